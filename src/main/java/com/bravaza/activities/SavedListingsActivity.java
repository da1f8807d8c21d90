/*
 * Shows the user's saved listings and offers view and remove actions on each. The list lives in
 * AppSession.currentUser.savedListings, and onCreate fetches it only while it is null. Because the
 * search results screen sets it to null after saving a listing, the next creation of this screen
 * fetches it again. The long-press context menu and each row's popup are inflated from the same
 * menu resource, and both route the choice to handleMenuItemClick with the row position.
 */
package com.bravaza.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.PopupMenu;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.fasterxml.jackson.databind.JsonNode;
import com.galnevel.ilister.R;
import com.bravaza.adapters.ListingsAdapter;
import com.bravaza.backend.ApiResponseHandler;
import com.bravaza.backend.AppSession;
import com.bravaza.backend.SearchResponseHandler;
import com.bravaza.data_classes.Listing;
import com.bravaza.data_classes.SearchResult;

import org.apache.http.Header;

public class SavedListingsActivity extends AppActivity implements View.OnClickListener {
	
	ListingsAdapter listingsAdapter;

	@Override
	protected CharSequence getActivityTitle() {
		return getResources().getString(R.string.saved_listings_title);
	}

	@Override
	protected CharSequence getActivitySubtitle() {
		// Null until the saved listings are loaded, so no count is available before the fetch
		// completes.
		return AppSession.currentUser.savedListings != null ?
				getResources().getString(R.string.search_results_listings_found) + ": " + AppSession.currentUser.savedListings.size() :
					null;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.saved_listings_activity);
        // Loading happens once per creation, not on resume, so returning from the details screen
        // shows the cached list without a new request.
        if (AppSession.currentUser.savedListings == null) {
    		// Get the listings
    		AppSession.apiClient.savedListings(new SearchResponseHandler(this, R.string.dialog_loading_saved_listings) {
    			@Override
    			public void onSuccess(SearchResult searchResult) {
    				AppSession.currentUser.savedListings = searchResult.listings;
    				// Display the listings
    				initListView();
    				// The count is unknown before the response arrives, so the subtitle is set
    				// again here.
    				getSupportActionBar().setSubtitle(getActivitySubtitle());
    			}
			});
        } else {
        	initListView();
        }
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reset the list view's selection state
		ListView listView = (ListView) findViewById(R.id.listingsList);
	    // onResume also runs right after onCreate, while the list may still be loading; the layout
	    // is already set, so the ListView lookup still finds the view.
	    listView.clearChoices();
	    listView.requestLayout();
	}
	
	private void initListView() {        
        // Initialize the adapter
		listingsAdapter = new ListingsAdapter(this, AppSession.currentUser.savedListings, false);
        // Make the list
        ListView listView = (ListView) findViewById(R.id.listingsList);
        listView.setAdapter(listingsAdapter);
        listView.setItemsCanFocus(true);
        // Enables the long-press menu built in onCreateContextMenu from the shared menu resource.
        registerForContextMenu(listView);
        final SavedListingsActivity activity = this;
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                view.setSelected(true);
                AppSession.currentListing = (Listing)parent.getItemAtPosition(position);
                Intent intent = new Intent(activity, ListingDetailsActivity.class);
                activity.startActivity(intent);
            }
        });
	}
	
	@Override
	public void onCreateContextMenu(android.view.ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		menu.setHeaderTitle(getResources().getString(R.string.listing_actions));
		getMenuInflater().inflate(R.menu.saved_listings_context_menu, menu);
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		// Ids not handled here are passed to super.onContextItemSelected inside
		// handleMenuItemClick, not in this method.
		return handleMenuItemClick(item, info.position);
	}
	
	@Override
	public void onClick(View view) {
		// The row view's tag must hold its Integer position, because a null tag would throw on
		// unboxing.
		final int position = (Integer)view.getTag();
		PopupMenu popup = new PopupMenu(this, view);
	    popup.getMenuInflater().inflate(R.menu.saved_listings_context_menu, popup.getMenu());
	    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
            	return handleMenuItemClick(item, position);
            }
        });
        popup.show();
	}
	
	private boolean handleMenuItemClick(MenuItem item, final int position) {
		boolean handled = true;
		final Listing selectedListing = (Listing) listingsAdapter.getItem(position);
		switch (item.getItemId()) {
			case R.id.view_listing: {
				viewListing(selectedListing);
				break;
			}
			case R.id.delete: {
    			// Removes without a confirmation dialog; the local list changes only in the
    			// success callback.
    			AppSession.apiClient.deleteSavedListing(selectedListing.getSid(), new ApiResponseHandler(this, R.string.dialog_deleting) {
					
					@Override
					public void onSuccess(JsonNode resultNode, Header[] headers) {
						// Removes by index through the int overload, then refreshes the adapter
						// and recomputes the subtitle count from the shorter list.
						AppSession.currentUser.savedListings.remove(position);
						listingsAdapter.notifyDataSetChanged();
						getSupportActionBar().setSubtitle(getActivitySubtitle());
						Toast.makeText(context, context.getResources().getString(R.string.toast_saved_listing_deleted), Toast.LENGTH_SHORT).show();
					}
				});
				break;
			}
			default: {
	        	handled = super.onContextItemSelected(item);
	        	break;
	        }
		}
		return handled;		
	}
	
	private void viewListing(Listing listing) {
		AppSession.currentListing = listing;
		Intent intent = new Intent(this, ListingDetailsActivity.class);
        startActivity(intent);
	}
	
}
