/*
 * Builds the home screen from three grids: one icon per search form, four action links, and the
 * featured listings. A tap on a search icon or a featured listing stores that item in AppSession
 * before opening the next screen, which reads it from there. Action links open their screens
 * through the menu item's own onClick. The featured grid and its caption are hidden when there are
 * no featured listings.
 */
package com.bravaza.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.galnevel.ilister.R;
import com.bravaza.adapters.FeaturedListingsAdapter;
import com.bravaza.adapters.MainScreenLinksAdapter;
import com.bravaza.adapters.SearchFormLinksAdapter;
import com.bravaza.backend.AppSession;
import com.bravaza.data_classes.Listing;
import com.bravaza.menu_items.MainScreenMenuItem;
import com.bravaza.utils.Utils;

import java.util.ArrayList;

public class MainScreenActivity extends AppActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.main_screen_activity);
        GridView searchIcons = (GridView)findViewById(R.id.search_icons);
        // All three grids are set up by the same helper, whose returned column width is handed to
        // each grid's adapter.
        int columnWidth = Utils.configureGridViewAndReturnColumnWidth(searchIcons, 4, 5);
        final Activity activity = this;
        searchIcons.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView parent, View v, int position, long id) {
                // The tap position indexes AppSession.searchForms directly, so the adapter must
                // list the forms in that same order.
                AppSession.currentSearchForm = AppSession.searchForms.get(position);
                Intent intent = new Intent(activity, SearchFormActivity.class);
                activity.startActivity(intent);
            }
        });
        SearchFormLinksAdapter searchFormLinksAdapter = new SearchFormLinksAdapter(this, columnWidth);
        searchIcons.setAdapter(searchFormLinksAdapter);

        GridView actionIcons = (GridView)findViewById(R.id.action_icons);
        columnWidth = Utils.configureGridViewAndReturnColumnWidth(actionIcons, 4, 5);
        ArrayList<MainScreenMenuItem> items = new ArrayList<MainScreenMenuItem>();
        // These four items fix the order of the action grid; a tap finds the item by its position
        // and calls its onClick.
        items.add(new MainScreenMenuItem(this, getResources().getString(R.string.menu_add_listing), R.drawable.ic_menu_add_listing, true, AddListingMetadataActivity.class));
        items.add(new MainScreenMenuItem(this, getResources().getString(R.string.menu_my_listings), R.drawable.ic_menu_my_listings, true, MyListingsActivity.class));
        items.add(new MainScreenMenuItem(this, getResources().getString(R.string.menu_saved_listings), R.drawable.ic_menu_saved_listings, true, SavedListingsActivity.class));
        items.add(new MainScreenMenuItem(this, getResources().getString(R.string.menu_contact_us), R.drawable.ic_menu_contact_us, false, ContactUsActivity.class));
        actionIcons.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MainScreenMenuItem menuItem = (MainScreenMenuItem) parent.getItemAtPosition(position);
                menuItem.onClick();
            }
        });
        MainScreenLinksAdapter mainScreenLinksAdapter = new MainScreenLinksAdapter(this, columnWidth, items);
        actionIcons.setAdapter(mainScreenLinksAdapter);

        GridView featuredListings = (GridView)findViewById(R.id.featured_listings);
        // A null or empty list hides both the grid and its caption, and no adapter or listener is
        // set for the grid.
        if (AppSession.featuredListings == null || AppSession.featuredListings.isEmpty()) {
            findViewById(R.id.featured_listings_caption).setVisibility(View.GONE);
            featuredListings.setVisibility(View.GONE);
        } else {
            columnWidth = Utils.configureGridViewAndReturnColumnWidth(featuredListings, 4, 5);
            featuredListings.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The listing is stored in AppSession because ListingDetailsActivity reads
                    // currentListing rather than an intent extra.
                    AppSession.currentListing = (Listing) parent.getItemAtPosition(position);
                    Intent intent = new Intent(activity, ListingDetailsActivity.class);
                    startActivity(intent);
                }
            });
            FeaturedListingsAdapter featuredListingsAdapter = new FeaturedListingsAdapter(this, columnWidth, AppSession.featuredListings);
            featuredListings.setAdapter(featuredListingsAdapter);
        }
	}
}
