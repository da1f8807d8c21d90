/*
 * Left menu entry captioned from the menu_logout string. It ends the session through
 * AppSession.logout, then runs the base click, which broadcasts the menu-click action and opens
 * MainScreenActivity.
 */
package com.bravaza.menu_items;

import android.content.Context;

import com.galnevel.ilister.R;
import com.bravaza.activities.MainScreenActivity;
import com.bravaza.backend.AppSession;

public class LogoutLeftMenuItem extends LeftMenuItem {

    public LogoutLeftMenuItem(Context context, int icon) {
        super(context, context.getResources().getString(R.string.menu_logout),
                false, icon, MainScreenActivity.class);
    }

    @Override
    public void onClick() {
        AppSession.logout();
        super.onClick();
    }

}
