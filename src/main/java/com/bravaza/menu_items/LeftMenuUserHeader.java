/*
 * Header row showing the current session user's full name, read again on every getCaption call, so
 * AppSession.currentUser must be set.
 */
package com.bravaza.menu_items;

import android.content.Context;

import com.bravaza.backend.AppSession;

public class LeftMenuUserHeader extends LeftMenuItem {

    public LeftMenuUserHeader(Context context) {
        super(context, null, true, null, 0, null);
    }

    @Override
    public String getCaption() {
        return AppSession.currentUser.getFullName();
    }

}
