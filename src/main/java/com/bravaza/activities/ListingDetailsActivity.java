/*
 * Shows the listing held in AppSession.currentListing as a swipeable pager with a row of five icon
 * tabs, and offers saving the listing and sharing it as text. Pager and tabs stay in step both
 * ways: a page change selects the tab at the same position, and a tab selection moves the pager.
 * Each pause calls cancelAllRequests on the shared API client, and leaving by back plays the
 * custom closing animation.
 */
package com.bravaza.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.fasterxml.jackson.databind.JsonNode;
import com.galnevel.ilister.R;
import com.bravaza.Action;
import com.bravaza.adapters.ListingDetailsPagerAdapter;
import com.bravaza.backend.ApiResponseHandler;
import com.bravaza.backend.AppSession;
import com.bravaza.data_classes.Listing;

import org.apache.http.Header;

public class ListingDetailsActivity extends BackActivity {

    @Override
    protected CharSequence getActivityTitle() {
        // The title comes from the listing set in AppSession, so currentListing must be set before
        // this activity starts.
        return AppSession.currentListing.getCaption();
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.listing_details_activity);

		ListingDetailsPagerAdapter listingDetailsPagerAdapter = new ListingDetailsPagerAdapter(getSupportFragmentManager());
		final ViewPager viewPager = (ViewPager) findViewById(R.id.pager);
		viewPager.setAdapter(listingDetailsPagerAdapter);
		// One page on either side of the current one is kept built.
		viewPager.setOffscreenPageLimit(1);
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Tab positions follow the order in which the tabs are added below, so page n
				// selects tab n.
				getSupportActionBar().setSelectedNavigationItem(position);
			}
		});

		ActionBar actionBar = getSupportActionBar();
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        ActionBar.TabListener tabListener = new ActionBar.TabListener() {
            @Override
            public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
                viewPager.setCurrentItem(tab.getPosition());
            }
            @Override
            public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
            }
            @Override
            public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
            }
        };
		// Tab n opens page n, so this order must match the pages of the pager adapter.
		actionBar.addTab(actionBar.newTab().setIcon(R.drawable.ic_listing_info).setTabListener(tabListener));
		actionBar.addTab(actionBar.newTab().setIcon(R.drawable.ic_listing_pictures).setTabListener(tabListener));
		actionBar.addTab(actionBar.newTab().setIcon(R.drawable.ic_listing_map).setTabListener(tabListener));
		actionBar.addTab(actionBar.newTab().setIcon(R.drawable.ic_listing_seller_info).setTabListener(tabListener));
        actionBar.addTab(actionBar.newTab().setIcon(R.drawable.ic_listing_comments).setTabListener(tabListener));
	}

    @Override
    protected void onPause() {
        super.onPause();
        // cancelAllRequests on the shared client is called on every pause, including when another
        // screen opens on top of this one.
        AppSession.apiClient.cancelAllRequests();
        if (AppSession.backPressed) {
            overridePendingTransition(R.anim.activity_open_scale,R.anim.activity_close_translate);
        }
    }

    @Override
	 public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.listing_details_menu, menu);
		// Returning true makes the inflated menu show.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
        // Items handled here report true; any other item is passed to the superclass, which gives
        // the result.
        boolean handled = true;
        switch (item.getItemId()) {
            case R.id.save_listing:
                saveListing();
                break;
            case R.id.tell_friend:
                tellFriend();
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
	}

    private void saveListing() {
        final Context activity = this;
        // The save request runs inside an Action handed to performAuthorizedAction rather than
        // being sent directly.
        AppSession.performAuthorizedAction(this, new Action() {
            @Override
            public void perform() {
                AppSession.apiClient.saveListing(AppSession.currentListing.getSid(), new ApiResponseHandler(activity, R.string.dialog_saving_listing) {
                    @Override
                    public void onSuccess(JsonNode resultNode, Header[] headers) {
                        // Once the server accepts the save, the user's cached saved listings are
                        // set to null, since that set has just changed.
                        AppSession.currentUser.savedListings = null;
                        Toast.makeText(context, context.getResources().getString(R.string.toast_listing_saved), Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    private void tellFriend() {
        final View tellFriendDialogView = getLayoutInflater().inflate(R.layout.tell_friend_dialog, null);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setView(tellFriendDialogView);
        alertDialogBuilder
                .setCancelable(false)
                .setPositiveButton(getResources().getString(R.string.tell_a_friend_send),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                String comments = ((EditText) tellFriendDialogView.findViewById(R.id.comments)).getText().toString();
                                Intent sendIntent = new Intent(Intent.ACTION_SEND);

                                Listing listing = AppSession.currentListing;
                                // Builds a plain-text summary. A listing with sid 7 and caption
                                // Flat gives Listing ID: 7 "Flat" on the first line, then the URL,
                                // then the poster with the activation_date value. The poster is
                                // Administrator when the listing has no user.
                                String listingInfoText = "Listing ID: " + listing.getSid() +
                                        " \"" + listing.getCaption() + "\"" + "\n"  +
                                        "Listing URL: " + listing.getUrl() + "\n"  +
                                        "Posted by: " + (listing.user==null ? "Administrator" : listing.user.getFullName()) +
                                                " on " + listing.getStringValue("activation_date") + "\n";
                                // The recommender line is added only when AppSession.currentUser
                                // is set.
                                if (AppSession.currentUser != null) {
                                    listingInfoText = listingInfoText + "Recommended by: " + AppSession.currentUser.getFullName() + "\n";
                                }
                                String text = listingInfoText + "\nComments:\n" + comments;
                                sendIntent.putExtra(Intent.EXTRA_TEXT, text);
                                sendIntent.setType("text/plain");
                                // A chooser lets the user pick any app that accepts plain text to
                                // send the message.
                                startActivity(Intent.createChooser(sendIntent, getString(R.string.tell_a_friend)));
                            }
                        })
                .setNegativeButton(getResources().getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }
}
