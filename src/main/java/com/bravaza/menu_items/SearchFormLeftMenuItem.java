/*
 * Left menu entry tied to one search form by its position in AppSession.searchForms. A click makes
 * that form current, then opens SearchFormActivity through the base click; index must be within
 * the list.
 */
package com.bravaza.menu_items;

import android.content.Context;

import com.bravaza.activities.SearchFormActivity;
import com.bravaza.backend.AppSession;

public class SearchFormLeftMenuItem extends LeftMenuItem {

    public SearchFormLeftMenuItem(Context context, String caption,
                                  Boolean showBottomBorder, int icon, int index) {
        super(context, caption, showBottomBorder, icon, SearchFormActivity.class);
        this.index = index;
    }

    @Override
    public void onClick() {
        AppSession.currentSearchForm = AppSession.searchForms.get(index);

        super.onClick();
    }

    private int index;

}
