/*
 * Header row in the left menu, with a caption only and no icon or target activity.
 */
package com.bravaza.menu_items;

import android.content.Context;

public class LeftMenuHeader extends LeftMenuItem {

    public LeftMenuHeader(Context context, String caption) {
        super(context, caption, true, null, 0, null);
    }

}
