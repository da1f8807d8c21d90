/*
 * Left menu entry captioned from the menu_login string that calls performAuthorizedAction with no
 * follow-up action and then closes the menu, instead of opening an activity.
 */
package com.bravaza.menu_items;

import android.content.Context;

import com.galnevel.ilister.R;
import com.bravaza.activities.AppActivity;
import com.bravaza.backend.AppSession;

public class LoginLeftMenuItem extends LeftMenuItem {

    public LoginLeftMenuItem(Context context, int icon) {
        super(context, context.getResources().getString(R.string.menu_login),
                false, icon, null);
    }

    @Override
    public void onClick() {
        // Both casts require the item's context to be an AppActivity.
        AppSession.performAuthorizedAction((AppActivity)super.context, null);
        ((AppActivity)super.context).closeLeftMenu();
    }

}
