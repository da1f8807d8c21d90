/*
 * Lists the results of AppSession.currentSearch, lets the user change the sort order from the
 * options menu, and offers view and save actions on each listing. onCreate builds the list from
 * the stored result and reads the category's sorting fields. Choosing a sorting field updates the
 * current search, reruns it through the API and rebuilds the list from the new result. A progress
 * bar footer appears while the result does not report all listings loaded, and a
 * MoreListingsListener is attached to the list's scrolling. Saving a listing clears the cached
 * saved listings so that SavedListingsActivity fetches them again.
 */
package com.bravaza.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.PopupMenu;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.fasterxml.jackson.databind.JsonNode;
import com.galnevel.ilister.R;
import com.bravaza.Action;
import com.bravaza.adapters.ListingsAdapter;
import com.bravaza.backend.ApiResponseHandler;
import com.bravaza.backend.AppSession;
import com.bravaza.backend.SearchResponseHandler;
import com.bravaza.data_classes.Listing;
import com.bravaza.data_classes.SearchResult;
import com.bravaza.data_classes.SortingField;
import com.bravaza.listeners.MoreListingsListener;

import java.util.ArrayList;

import org.apache.http.Header;

public class SearchResultsActivity extends AppActivity implements View.OnClickListener {
	
	/**
	 * A single instance is reused as the list footer across initListView calls; removing it before
	 * re-adding keeps it from appearing twice.
	 */
	public ProgressBar progressBar;
	ListingsAdapter listingsAdapter;
	/**
	 * Indexed the same way as the sort submenu, so the item with id i maps to
	 * sortingFields.get(i).
	 */
	ArrayList<SortingField> sortingFields;

	@Override
	protected CharSequence getActivityTitle() {
		return getResources().getString(R.string.search_results_title);
	}

	@Override
	protected CharSequence getActivitySubtitle() {
		// Requires currentSearch.result to be set; the number shown is totalFound, a field
		// separate from the listings list held in the result.
		return getResources().getString(R.string.search_results_listings_found) +
				": " + AppSession.currentSearch.result.totalFound.toString();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.search_results_activity);
        progressBar = new ProgressBar(this);
        // sortingFields is set after initListView, but the options menu methods read it, so it
        // must be assigned before the menu is built.
        initListView();
        sortingFields = AppSession.getConfig(AppSession.currentSearchForm.categoryId).getSortingFields();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reset the list view's selection state
		ListView listView = (ListView) findViewById(R.id.listingsList);
	    listView.clearChoices();
	    listView.requestLayout();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.search_results_menu, menu);
		MenuItem menuItem = menu.findItem(R.id.sort_by);
		SubMenu subMenu = menuItem.getSubMenu();
		// Fill the sorting fields submenu
	    for (int i = 0; i < sortingFields.size(); i++) {
            // The item id and order are both the list index; onPrepareOptionsMenu and
            // onOptionsItemSelected use that id to find the field again.
            subMenu.add(Menu.NONE, i, i, sortingFields.get(i).caption);
        }
		return true;
	}
	
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
		// Set the selected sorting field marker
	    for (int i = 0; i < sortingFields.size(); i++) {
            MenuItem menuItem = menu.findItem(i);
            // Example: with fields A and B, sorting by B in DESC gives the titles "   A" and the
            // down triangle followed by " B"; the three spaces pad unmarked captions toward the
            // width of marked ones.
            if (AppSession.currentSearch.sortingField.equals(sortingFields.get(i).field)) {
                // Unicode code points 25B2 (black up-pointing triangle) and 25BC (black down-pointing triangle)
            	menuItem.setTitle((AppSession.currentSearch.sortingOrder.equals("ASC") ? "\u25B2" : "\u25BC") + " " + sortingFields.get(i).caption);
            } else {
            	menuItem.setTitle("   " + sortingFields.get(i).caption);
            }
        }
	    return super.onPrepareOptionsMenu(menu);
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
       	for (int i = 0; i < sortingFields.size(); i++) {
            // Any other id, such as that of the sort_by parent item, matches no index and falls
            // through to the base class after the loop.
            if (item.getItemId() == i) {
            	// Save the selected to the current search
            	AppSession.currentSearch.setOrToggleSortingField(sortingFields.get(i).field);
            	// This causes the system to call the onPrepareOptionsMenu() of this activity
            	// so that the submenu will be redrawn with the correct title markers
            	ActivityCompat.invalidateOptionsMenu(this);
            	// Initiate sorting of the listings
            	sortListings();
    			return true;
            }
        }
		return super.onOptionsItemSelected(item);
	}
    
    public void sortListings() {
    	// Reruns the whole search with the updated sort; on success the new result replaces the
    	// old one and the list is rebuilt from its listings alone.
    	AppSession.apiClient.search(AppSession.currentSearch, new SearchResponseHandler(this, R.string.dialog_sorting) {
			
			@Override
			public void onSuccess(SearchResult searchResult) {
    			AppSession.currentSearch.result = searchResult;
    			initListView();
			}
		});
    }
	
	public void initListView() {        
        // Initialize the adapter
		listingsAdapter = new ListingsAdapter(this, AppSession.currentSearch.result.listings, false);
        // Make the list
        ListView listView = (ListView) findViewById(R.id.listingsList);
        // initListView runs again after each sort, so any footer left from the previous build is
        // taken off first.
        listView.removeFooterView(progressBar);
        if (!AppSession.currentSearch.result.allListingsLoaded()) {
        	// The footer is added before setAdapter, because older ListView versions reject
        	// footers added after an adapter is set. It is not selectable, so a tap on it opens
        	// no listing.
        	listView.addFooterView(progressBar, null, false);
        }
        listView.setAdapter(listingsAdapter);
        listView.setItemsCanFocus(true);
        listView.setOnScrollListener(new MoreListingsListener());
        registerForContextMenu(listView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                view.setSelected(true);
                viewListing((Listing)parent.getItemAtPosition(position));
            }
        });
	}
	
	@Override
	public void onCreateContextMenu(android.view.ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		menu.setHeaderTitle(getResources().getString(R.string.listing_actions));
		getMenuInflater().inflate(R.menu.search_results_context_menu, menu);
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		// This is the long-press path; onClick sends popup choices to the same handler.
		return handleMenuItemClick(item, info.position);
	}
	
	private void viewListing(Listing listing) {
		AppSession.currentListing = listing;
		Intent intent = new Intent(this, ListingDetailsActivity.class);
        startActivity(intent);
	}
	
	@Override
	public void onClick(View view) {
		// The row view's tag must hold its Integer position, because a null tag would throw on
		// unboxing.
		final int position = (Integer)view.getTag();
		PopupMenu popup = new PopupMenu(this, view);
	    popup.getMenuInflater().inflate(R.menu.search_results_context_menu, popup.getMenu());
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
			case R.id.save_listing: {
				final SearchResultsActivity activity = this;
				AppSession.performAuthorizedAction(this, new Action() {
					@Override
					public void perform() {
						AppSession.apiClient.saveListing(selectedListing.getSid(), new ApiResponseHandler(activity, R.string.dialog_saving_listing) {					
							@Override
							public void onSuccess(JsonNode resultNode, Header[] headers) {
								// Clearing the cache makes SavedListingsActivity fetch the list on
								// its next onCreate, so the newly saved listing appears there.
								AppSession.currentUser.savedListings = null;
								Toast.makeText(context, context.getResources().getString(R.string.toast_listing_saved), Toast.LENGTH_SHORT).show();
							}
						});						
					}
				});
				break;
			}
			case R.id.view_listing: {
				viewListing(selectedListing);
				break;
			}
			default: {
	        	// Items outside this menu go to the base context handler, and its return value
	        	// becomes the result.
	        	handled = super.onContextItemSelected(item);
	        	break;
	        }
		}
		return handled;		
	}
    
}
