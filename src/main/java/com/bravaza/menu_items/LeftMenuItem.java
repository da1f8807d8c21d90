/*
 * Models one left side menu entry: a caption, icon, bottom border flag, header flag and the
 * activity it opens. A click first sends a broadcast with a fixed action string. It then starts
 * the target activity with an extra marking the launch as coming from the menu drawer. Subclasses
 * override onClick or getCaption to change this.
 */
package com.bravaza.menu_items;

import android.content.Context;
import android.content.Intent;

public class LeftMenuItem {
    public int icon = 0;

    /**
     * Only subclasses can set isHeader; the public constructor always passes false.
     */
    protected LeftMenuItem(Context context, String caption, Boolean isHeader,
                           Boolean showBottomBorder, int icon,
                           Class<?> targetActivityClass) {
        this.context             = context;
        this.caption             = caption;
        this.isHeader            = isHeader;
        this.targetActivityClass = targetActivityClass;
        this.showBottomBorder    = showBottomBorder;
        this.icon = icon;
    }

    public LeftMenuItem(Context context, String caption, Boolean showBottomBorder,
                        int icon, Class<?> targetActivityClass) {
        this(context, caption, false, showBottomBorder, icon, targetActivityClass);
    }

    public String getCaption() {
        return this.caption;
    }

    public Boolean isHeader() {
        return this.isHeader;
    }

    public void onClick() {
        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction("com.bravaza.LEFT_MENU_CLICKED_MESSAGE");
        context.sendBroadcast(broadcastIntent);

        // A target activity class is needed here; header items are built with null.
        Intent intent = new Intent(context, targetActivityClass);
        intent.putExtra("com.bravaza.MENU_DRAWER_MESSAGE", true);
        context.startActivity(intent);
    }

    public Boolean showBottomBorder;

    protected Context   context;
    protected String    caption;
    protected Boolean   isHeader;
    private Class<?> targetActivityClass;
}
