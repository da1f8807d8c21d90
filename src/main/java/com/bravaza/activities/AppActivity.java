package com.bravaza.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.ListView;

import com.bravaza.adapters.LeftMenuAdapter;
import com.bravaza.backend.AppSession;

/**
 * Base of the screens that have the left menu: the content sits in a DrawerLayout whose left
 * drawer lists the LeftMenuAdapter's items, opened and closed by the action bar's home button.
 */
public abstract class AppActivity extends BackActivity {
    private DrawerLayout drawerLayout;
    private ListView leftMenu;

    // An item of the menu broadcasts this when it is clicked, so the drawer closes.
    private BroadcastReceiver leftMenuClickedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            closeLeftMenu();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerReceiver(leftMenuClickedReceiver, new IntentFilter("com.bravaza.LEFT_MENU_CLICKED_MESSAGE"));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Login and logout change the items, and the shared adapter is the one they notify.
        AppSession.leftMenuAdapter = (LeftMenuAdapter) leftMenu.getAdapter();
        AppSession.leftMenuAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(leftMenuClickedReceiver);
        super.onDestroy();
    }

    @Override
    public void setContentView(int layoutResID) {
        drawerLayout = new DrawerLayout(this);
        getLayoutInflater().inflate(layoutResID, drawerLayout, true);
        leftMenu = new ListView(this);
        leftMenu.setBackgroundColor(0xFFFAFAFA);
        leftMenu.setAdapter(new LeftMenuAdapter(this, AppSession.searchForms));
        int width = (int) (260 * getResources().getDisplayMetrics().density);
        drawerLayout.addView(leftMenu, new DrawerLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.START));
        super.setContentView(drawerLayout);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            if (drawerLayout.isDrawerOpen(leftMenu)) {
                closeLeftMenu();
            } else {
                drawerLayout.openDrawer(leftMenu);
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void closeLeftMenu() {
        drawerLayout.closeDrawer(leftMenu);
    }
}
