package com.bravaza.activities;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.location.LocationClient;
import com.galnevel.ilister.R;
import com.bravaza.backend.AppSession;
import com.bravaza.backend.SearchResponseHandler;
import com.bravaza.data_classes.Search;
import com.bravaza.data_classes.SearchResult;
import com.bravaza.fields.Field;
import com.bravaza.utils.GeocodeTask;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Builds a search form from the session's current search form fields and can fill location fields
 * from the device position.
 */
public class SearchFormActivity extends AppActivity implements GooglePlayServicesClient.ConnectionCallbacks, GooglePlayServicesClient.OnConnectionFailedListener {

	private LocationClient mLocationClient;

	@Override
	protected CharSequence getActivityTitle() {		
		return AppSession.currentSearchForm.name;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.search_form_activity);
        // Add fields to the form
 	    ViewGroup form = (ViewGroup) findViewById(R.id.search_form);
 	    // The index keeps the field views in list order in front of any views already in the
 	    // layout.
 	    int i = 0;
 	    Boolean locationFieldPresent = false;
 	    ArrayList<Field> fields = AppSession.currentSearchForm.fields;
        for (Field field : fields) {
        	form.addView(field.getSearchView(this, form), i++);
			// These exact field ids are the ones the geocoded location can fill; any other id
			// leaves the my location button hidden.
			if (field.id.equals("City") || field.id.equals("State") || field.id.equals("ZipCode")) {
				locationFieldPresent = true;
			}
		}
        // Hide "my location" button if there are no relevant location fields
        if (!locationFieldPresent) {
        	findViewById(R.id.my_location_button).setVisibility(View.GONE);
        }
		// Create a new location client, using the enclosing class to handle callbacks.
		mLocationClient = new LocationClient(this, this, this);
	}
	
    // Called when the activity is made visible
    @Override
    protected void onStart() {
        super.onStart();
        // Connect the client.
        mLocationClient.connect();
    }
    
    // Called when the activity is stopped
    @Override
    protected void onStop() {
        // Disconnect the client before stopping.
        mLocationClient.disconnect();
        super.onStop();
    }

	public void search(View view) {
		// Set up the search
		HashMap<String, String> criteria = new HashMap<String, String>();
		// Each field adds its own entries to criteria; fields may add none.
		for (Field field : AppSession.currentSearchForm.fields) {
			field.addFieldSearchCriterion(this, criteria);
		}
		Search search = new Search();
		search.category = AppSession.currentSearchForm.categorySid;
		// A new search always starts at page 1, newest activation date first.
		search.page = 1;
		search.criteria = criteria;
		search.sortingField = "activation_date";
		search.sortingOrder = "DESC";
		// Save the search for later
		AppSession.currentSearch = search;
		// Perform the search
		AppSession.apiClient.search(AppSession.currentSearch, new SearchResponseHandler(this, R.string.dialog_searching) {					
			@Override
			public void onSuccess(SearchResult searchResult) {
				AppSession.currentSearch.result = searchResult;
				// If nothing found, show a toast
				if (AppSession.currentSearch.result.totalFound == 0) {
					Toast.makeText(context, context.getResources().getString(R.string.toast_nothing_found), Toast.LENGTH_SHORT).show();
				// Otherwise present the results form
				} else {
					Intent intent = new Intent(context, SearchResultsActivity.class);
					context.startActivity(intent);
				}
			}
		});	
	}
	
	public void myLocation(View view) {
		// The client throws when it is not connected, as it can be just after onStart or after a
		// failed connection, so that case is taken as no location; null also means no fix is known.
		Location location = mLocationClient.isConnected() ? mLocationClient.getLastLocation() : null;	
		if (location != null) {
			ViewGroup searchForm = (ViewGroup) findViewById(R.id.search_form);
			(new GeocodeTask(this, searchForm)).execute(location);			
		} else {
			Toast.makeText(this, "The app could not get the current location. Please make sure your GPS is turned on.", Toast.LENGTH_SHORT).show();
		}
	}
	
	// Implementation of GooglePlayServicesClient.ConnectionCallbacks
	@Override
	public void onConnected(Bundle dataBundle) {}
	   
	// Implementation of GooglePlayServicesClient.ConnectionCallbacks
	@Override
	public void onDisconnected() {}
	
	// Implementation of GooglePlayServicesClient.OnConnectionFailedListener
	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {}

}
