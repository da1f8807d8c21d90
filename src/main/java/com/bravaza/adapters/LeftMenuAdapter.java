/*
 * Builds the side navigation menu as two fixed item lists, one for signed-in users and one for
 * guests, both at construction. Every getCount and getView call re-reads AppSession.loggedIn() to
 * pick the list, so a change of session state selects the other list without rebuilding. Both
 * lists end with the same search and feedback section, built from the search forms passed in.
 * Because items are created once, later changes to those forms are not reflected. Clicks are
 * handled by each item's own onClick rather than through the adapter's item lookup.
 */
package com.bravaza.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galnevel.ilister.R;
import com.bravaza.activities.AddListingMetadataActivity;
import com.bravaza.activities.ContactUsActivity;
import com.bravaza.activities.MainScreenActivity;
import com.bravaza.activities.MyListingsActivity;
import com.bravaza.activities.SavedListingsActivity;
import com.bravaza.backend.AppSession;
import com.bravaza.data_classes.SearchForm;
import com.bravaza.menu_items.LeftMenuHeader;
import com.bravaza.menu_items.LeftMenuItem;
import com.bravaza.menu_items.LeftMenuUserHeader;
import com.bravaza.menu_items.LoginLeftMenuItem;
import com.bravaza.menu_items.LogoutLeftMenuItem;
import com.bravaza.menu_items.SearchFormLeftMenuItem;

import java.util.ArrayList;

public class LeftMenuAdapter extends BaseAdapter {
    Context context;
    LayoutInflater layoutInflater;
    ArrayList<LeftMenuItem> loggedMenuItems;
    ArrayList<LeftMenuItem> notLoggedMenuItems;
    ArrayList<SearchForm> searchForms;

    public LeftMenuAdapter(Context context, ArrayList<SearchForm> searchForms) {
        this.context = context;
        this.searchForms = searchForms;
        layoutInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        loggedMenuItems = getLoggedInMenuItems();
        notLoggedMenuItems = getNotLoggedInMenuItems();
    }

    @Override
    public int getCount() {
        // Must use the same login check as getView so that positions stay within the list being
        // shown.
        return AppSession.loggedIn() ? loggedMenuItems.size() : notLoggedMenuItems.size();
    }

    @Override
    public Object getItem(int i) {
        // No item or id is exposed, so callers cannot resolve positions through the adapter; the
        // listeners set in getView handle clicks instead.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        final LeftMenuItem item = AppSession.loggedIn() ? loggedMenuItems.get(i) : notLoggedMenuItems.get(i);
        final TextView textView;

        // Rows are never recycled, because headers and items use different layouts and a new
        // TextView is inflated on each call.
        if (item.isHeader()) {
            textView = (TextView) layoutInflater.inflate(R.layout.left_menu_header, viewGroup, false);
        } else {
            textView = (TextView) layoutInflater.inflate(R.layout.left_menu_item, viewGroup, false);

            // Only non-header rows are clickable, and each click is handed to that row's own item.
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    item.onClick();
                }
            });

            // Rows marked without a bottom border get the left_menu_item_last background instead
            // of the default one.
            if (!item.showBottomBorder) {
                textView.setBackgroundResource(R.drawable.left_menu_item_last);
            }

            // An icon of 0 means none; otherwise the drawable is drawn at the left of the text.
            if (item.icon != 0) {
                textView.setCompoundDrawablesWithIntrinsicBounds(item.icon, 0, 0, 0);
            }
        }

        textView.setText(item.getCaption());

        return textView;
    }

    /**
     * Guest order is main screen, login, then the shared search and feedback section.
     */
    private ArrayList<LeftMenuItem> getNotLoggedInMenuItems() {
        ArrayList<LeftMenuItem> menuItems = new ArrayList<>();

        menuItems.add(new LeftMenuItem(context,
                context.getResources().getString(R.string.menu_main_screen),
                true,
                R.drawable.ic_menu_main_screen,
                MainScreenActivity.class));

        menuItems.add(new LoginLeftMenuItem(context, R.drawable.ic_menu_login));

        addCommonItems(menuItems);

        return menuItems;
    }

    /**
     * Signed-in order is main screen, user header, add listing, my listings, saved listings,
     * logout, then the shared section.
     */
    private ArrayList<LeftMenuItem> getLoggedInMenuItems() {
        ArrayList<LeftMenuItem> menuItems = new ArrayList<>();

        // The bottom border is off here, since the user header comes directly after this item.
        menuItems.add(new LeftMenuItem(context,
                context.getResources().getString(R.string.menu_main_screen),
                false,
                R.drawable.ic_menu_main_screen,
                MainScreenActivity.class));

        menuItems.add(new LeftMenuUserHeader(context));

        menuItems.add(new LeftMenuItem(context,
                context.getResources().getString(R.string.menu_add_listing),
                true,
                R.drawable.ic_menu_add_listing,
                AddListingMetadataActivity.class));

        menuItems.add(new LeftMenuItem(context,
                context.getResources().getString(R.string.menu_my_listings),
                true,
                R.drawable.ic_menu_my_listings,
                MyListingsActivity.class));

        menuItems.add(new LeftMenuItem(context,
                context.getResources().getString(R.string.menu_saved_listings),
                true,
                R.drawable.ic_menu_saved_listings,
                SavedListingsActivity.class));

        menuItems.add(new LogoutLeftMenuItem(context, R.drawable.logout_icon));

        addCommonItems(menuItems);

        return menuItems;
    }

    /**
     * Appends a search header, one item per search form, a feedback header, and the contact item.
     */
    private void addCommonItems(ArrayList<LeftMenuItem> menuItems) {
        menuItems.add(new LeftMenuHeader(context, context.getResources().getString(R.string.menu_search)));

        // pos is the form's index and is passed to the item. Only the last form gets no border:
        // with 3 forms, positions 0 and 1 get true and 2 gets false.
        int pos = 0;
        for (SearchForm searchForm : searchForms) {
            // Each search item's icon comes from the configuration of that form's category.
            int icon = AppSession.getConfig(searchForm.categoryId).getSearchIcon();
            menuItems.add(new SearchFormLeftMenuItem(context, searchForm.name, pos < searchForms.size() - 1, icon, pos));
            pos++;
        }

        menuItems.add(new LeftMenuHeader(context, context.getResources().getString(R.string.menu_feedback)));

        menuItems.add(new LeftMenuItem(context,
                context.getResources().getString(R.string.menu_contact_us),
                false,
                R.drawable.ic_menu_contact_us,
                ContactUsActivity.class));
    }
}
