/*
 * A clickable menu entry, separate from the LeftMenuItem hierarchy, holding a caption, icon and
 * target activity. When needsAuth is true, the launch is wrapped in an Action handed to
 * AppSession.performAuthorizedAction, so the activity starts only when that method calls perform.
 * Otherwise the activity starts at once, without the drawer extra that left menu items add.
 */
package com.bravaza.menu_items;

import android.content.Context;
import android.content.Intent;

import com.bravaza.Action;
import com.bravaza.activities.AppActivity;
import com.bravaza.backend.AppSession;

public class MainScreenMenuItem {

    public String caption;
    public int icon = 0;

    public MainScreenMenuItem(Context context, String caption, int icon, Boolean needsAuth,
                              Class<?> cls) {
        this.context = context;
        this.caption = caption;
        this.targetActivityClass = cls;
        this.icon = icon;
        this.needsAuth = needsAuth;
    }

    public void onClick() {
        // needsAuth is a boxed Boolean, so a null passed to the constructor makes this check
        // throw.
        if (needsAuth) {
            // This cast requires the context to be an AppActivity whenever needsAuth is true.
            AppSession.performAuthorizedAction((AppActivity)this.context, new Action() {
                @Override
                public void perform() {
                    Intent intent = new Intent(MainScreenMenuItem.this.context, targetActivityClass);
                    MainScreenMenuItem.this.context.startActivity(intent);
                }
            });
        }
        else {
            Intent intent = new Intent(this.context, targetActivityClass);
            this.context.startActivity(intent);
        }
    }

    protected Context   context;

    private Class<?>    targetActivityClass;
    private Boolean needsAuth;

}
