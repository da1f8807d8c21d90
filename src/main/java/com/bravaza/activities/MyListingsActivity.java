/*
 * Shows the signed-in user's own listings and lets the user view, edit, deactivate or delete each
 * one. The list lives in AppSession.currentUser.listings. onResume fetches it from the API only
 * while it is null, and initListView wraps it in a ListingsAdapter. A long press opens a context
 * menu, and a click on a row view that has this activity as its listener opens a popup.
 * addItemsToMenu fills both menus, and both route the choice to handleMenuItemClick with the row
 * position. Actions that change a listing update the shared list in place, then refresh the
 * adapter and, where the count changes, the subtitle.
 */
package com.bravaza.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.PopupMenu;
import android.view.ContextMenu;
import android.view.Menu;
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
import com.bravaza.backend.EditListingGetFieldsResponseHandler;
import com.bravaza.backend.SearchResponseHandler;
import com.bravaza.data_classes.InputForm;
import com.bravaza.data_classes.Listing;
import com.bravaza.data_classes.SearchResult;

import org.apache.http.Header;

public class MyListingsActivity extends AppActivity implements View.OnClickListener {
	
	/**
	 * Item ids for the menus that addItemsToMenu builds in code; handleMenuItemClick matches them
	 * in its switch.
	 */
	private static final int VIEW = 0;
	private static final int EDIT = 1;
	private static final int DEACTIVATE = 2;
	private static final int DELETE = 3;
	
	/**
	 * Replaced on each initListView call; the menu methods look up listings through it by
	 * position.
	 */
	ListingsAdapter listingsAdapter;

	@Override
	protected CharSequence getActivityTitle() {
		return getResources().getString(R.string.my_listings_title);
	}

	@Override
	protected CharSequence getActivitySubtitle() {
		// Null while the listings have not been fetched; otherwise, with 3 listings, the
		// found-label text is followed by ": 3".
		return AppSession.currentUser.listings != null ?
			getResources().getString(R.string.search_results_listings_found) + ": " + AppSession.currentUser.listings.size() :
				null;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.my_listings_activity);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Fetches only when nothing is cached. initListView runs on every resume, so the adapter
		// is rebuilt from whatever the shared list holds at that moment.
		if (AppSession.currentUser.listings == null) {
			AppSession.apiClient.myListings(new SearchResponseHandler(this, R.string.dialog_loading_my_listings) {				
				@Override
				public void onSuccess(SearchResult searchResult) {
					AppSession.currentUser.listings = searchResult.listings;
					// Display the listings
					initListView();
					// The count only exists once the list has arrived, so the subtitle is set
					// again here.
					getSupportActionBar().setSubtitle(getActivitySubtitle());
				}
			});
		} else {
			initListView();
		}
	}
	
	private void initListView() {        
        // Initialize the adapter
		listingsAdapter = new ListingsAdapter(this, AppSession.currentUser.listings, true);
        // Make the list
        ListView listView = (ListView) findViewById(R.id.listingsList);
        listView.setAdapter(listingsAdapter);
        listView.setItemsCanFocus(true);
        // Enables the long-press menu that onCreateContextMenu builds and onContextItemSelected
        // handles.
        registerForContextMenu(listView);
        final MyListingsActivity activity = this;
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                view.setSelected(true);
                // The chosen listing reaches the details screen through AppSession, not through
                // the intent.
                AppSession.currentListing = (Listing)parent.getItemAtPosition(position);
                Intent intent = new Intent(activity, ListingDetailsActivity.class);
                activity.startActivity(intent);
            }
        });
	}
	
	@Override
	public void onCreateContextMenu(android.view.ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		// For an AdapterView the info carries the pressed row's position, which selects the
		// listing whose state decides the menu items.
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		menu.setHeaderTitle(getResources().getString(R.string.listing_actions));
		addItemsToMenu(menu, info.position);
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		// Ids that handleMenuItemClick does not know make it return false, so they fall through to
		// the base class.
		return handleMenuItemClick(item, info.position) || super.onContextItemSelected(item);
	}
	
	@Override
	public void onClick(View view) {
		// The row view's tag must hold its Integer position, because a null tag would throw on
		// unboxing; it is final so the popup listener can capture it.
		final int position = (Integer)view.getTag();
		PopupMenu popup = new PopupMenu(this, view);
		addItemsToMenu(popup.getMenu(), position);
		popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
            	return handleMenuItemClick(item, position);
            }
        });
        popup.show();
	}
	
	private void addItemsToMenu(Menu menu, int position) {
		Listing selectedListing = (Listing) listingsAdapter.getItem(position);
		// The order argument keeps View, Edit, Deactivate and Delete in that sequence even when
		// Deactivate is left out.
		menu.add(Menu.NONE, VIEW, 0, getResources().getString(R.string.view_listing));
		menu.add(Menu.NONE, EDIT, 1, getResources().getString(R.string.my_listings_edit));
		// Only an active listing can be deactivated.
		if (selectedListing.isActive()) {
			menu.add(Menu.NONE, DEACTIVATE, 2, getResources().getString(R.string.my_listings_deactivate));
		}
		menu.add(Menu.NONE, DELETE, 3, getResources().getString(R.string.my_listings_delete));
	}
	
	private boolean handleMenuItemClick(MenuItem item, final int position) {
		boolean handled = true;
		final Listing selectedListing = (Listing) listingsAdapter.getItem(position);
		switch (item.getItemId()) {
			case VIEW: {
				viewListing(selectedListing);
				break;
			}
			case EDIT: {
				// The sid travels as the "listingSid" extra, alongside the input form stored in
				// AppSession, so the edit screen can tell which listing the form belongs to.
				final Integer listingSid = selectedListing.getSid();
				AppSession.apiClient.editListingGetFields(listingSid, new EditListingGetFieldsResponseHandler(this) {					
					@Override
					public void onSuccess(InputForm inputForm) {
						AppSession.currentInputForm = inputForm;
						Intent intent = new Intent(context, EditListingActivity.class);
						intent.putExtra("listingSid", listingSid);
						startActivity(intent);
					}
				});
				break;
			}
			case DEACTIVATE: {
				final MyListingsActivity activity = this;
				// Asks for confirmation first; only the positive button sends the request, and
				// Cancel just dismisses the dialog.
				new AlertDialog.Builder(this)
                    .setMessage(R.string.my_listings_deactivate_confirmation)
                    .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            Listing selectedListing = (Listing) listingsAdapter.getItem(position);
                			AppSession.apiClient.deactivateMyListing(selectedListing.getSid(), new ApiResponseHandler(activity, R.string.dialog_deactivating) {									
            					@Override
            					public void onSuccess(JsonNode resultNode, Header[] headers) {
            						// Changes the cached listing in place, so the next menu built
            						// for this row has no Deactivate item.
            						AppSession.currentUser.listings.get(position).setActive(false);
            						listingsAdapter.notifyDataSetChanged();
            						Toast.makeText(context, context.getResources().getString(R.string.toast_my_listing_deactivated), Toast.LENGTH_SHORT).show();
            					}
            				});
                        }
                    })
                    .setNegativeButton(R.string.cancel, null)
                    .show();
				break;
			}
			case DELETE: {
				final MyListingsActivity activity = this;
				new AlertDialog.Builder(this)
                    .setMessage(R.string.my_listings_delete_confirmation)
                    .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            Listing selectedListing = (Listing) listingsAdapter.getItem(position);
                			AppSession.apiClient.deleteMyListing(selectedListing.getSid(), new ApiResponseHandler(activity, R.string.dialog_deleting) {					
            					@Override
            					public void onSuccess(JsonNode resultNode, Header[] headers) {
            						// Removes by index through the int overload, which shifts
            						// later rows down one; the subtitle count is then recomputed
            						// from the shorter list.
            						AppSession.currentUser.listings.remove(position);
            						listingsAdapter.notifyDataSetChanged();
            						getSupportActionBar().setSubtitle(getActivitySubtitle());
            						Toast.makeText(context, context.getResources().getString(R.string.toast_my_listing_deleted), Toast.LENGTH_SHORT).show();
            					}
            				});
                        }
                    })
                    .setNegativeButton(R.string.cancel, null)
                    .show();
				break;				
			}
			default: {
	        	// Returning false lets onContextItemSelected pass the item on to the base class.
	        	handled = false;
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
