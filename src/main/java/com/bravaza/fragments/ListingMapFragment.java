/*
 * Shows the current listing's location on an embedded MapView. onCreateView checks Play Services
 * availability; on success it sets up the map, lets a tap toggle scroll gestures, and places the
 * camera and a marker, fetching the position first if the listing has none cached. Other results
 * show an error text instead. The remaining lifecycle overrides forward resume, pause, destroy and
 * low-memory events to the MapView, which needs its host to pass them on.
 */
package com.bravaza.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.galnevel.ilister.R;
import com.bravaza.backend.AppSession;
import com.bravaza.backend.ListingLocationDataResponseHandler;

public class ListingMapFragment extends Fragment {

	/**
	 * Stays null when Play Services is unavailable; setUserVisibleHint checks this before touching
	 * the map.
	 */
	MapView mapView;
	GoogleMap map;
	View fragmentView;

	/**
	 * Starts false so a drag does not move the map until the user taps it.
	 */
	Boolean scrollEnabled = false;

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        fragmentView = inflater.inflate(R.layout.listing_map_fragment, container, false);

        final TextView errorMessage = (TextView) fragmentView.findViewById(R.id.map_error);
        final View loading = fragmentView.findViewById(R.id.loading);
        final View hint = fragmentView.findViewById(R.id.hint);

        mapView = (MapView) fragmentView.findViewById(R.id.map);

        //initialize google play services
        try {
            // Needed before CameraUpdateFactory is used in showMapWithPosition; a failure is only
            // logged.
            MapsInitializer.initialize(getActivity());
        } catch (GooglePlayServicesNotAvailableException e) {
            Log.e("Address Map", "Could not initialize google play", e);
        }

        // Gets to GoogleMap from the MapView and does initialization stuff
        switch(GooglePlayServicesUtil.isGooglePlayServicesAvailable(getActivity())){
            // Only this branch creates the map and shows the location.
            case ConnectionResult.SUCCESS:

                // The MapView must receive onCreate before getMap is called.
                mapView.onCreate(savedInstanceState);
                if (mapView != null) {
                    map = mapView.getMap();
                    // The location dot is turned on while its button stays hidden.
                    map.getUiSettings().setMyLocationButtonEnabled(false);
                    map.getUiSettings().setScrollGesturesEnabled(scrollEnabled);
                    map.setMyLocationEnabled(true);
                    map.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                        @Override
                        public void onMapClick(LatLng latLng) {
                            // Each tap flips the state: false becomes true, scrolling is enabled
                            // and the hint hidden; the next tap reverses both.
                            scrollEnabled = !scrollEnabled;
                            map.getUiSettings().setScrollGesturesEnabled(scrollEnabled);
                            hint.setVisibility(scrollEnabled ? View.GONE : View.VISIBLE);
                        }
                    });
                }

                // A null position means it has not been fetched yet; it is cached on the shared
                // listing after the first success.
                if (AppSession.currentListing.position == null) {
                    AppSession.apiClient.listingLocationData(AppSession.currentListing.getSid(), new ListingLocationDataResponseHandler(getActivity()) {
                        @Override
                        public void onSuccess(LatLng position) {
                            AppSession.currentListing.position = position;
                            showMapWithPosition();
                            // The hint follows the scroll state, which a tap during loading may
                            // already have changed.
                            hint.setVisibility(scrollEnabled ? View.GONE : View.VISIBLE);
                            loading.setVisibility(View.GONE);
                        }

                        @Override
                        public void onFailure() {
                            // On failure the map and hint are hidden and only the message stays
                            // visible.
                            errorMessage.setText(ListingMapFragment.this.getActivity().getResources().getString(R.string.listing_details_no_map));
                            errorMessage.setVisibility(View.VISIBLE);
                            mapView.setVisibility(View.GONE);
                            hint.setVisibility(View.GONE);
                            loading.setVisibility(View.GONE);
                        }
                    });
                }
                else {
                    showMapWithPosition();
                    hint.setVisibility(scrollEnabled ? View.GONE : View.VISIBLE);
                    loading.setVisibility(View.GONE);
                }
                break;
            // The error branches leave map null and never make the map visible.
            case ConnectionResult.SERVICE_MISSING:
                errorMessage.setText("Google Play Services is missing on your device. Please install it first in order to see the map.");
                errorMessage.setVisibility(View.VISIBLE);
                loading.setVisibility(View.GONE);
                break;

            case ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED:
                errorMessage.setText("Google Play Services is out of date. Please upgrade it first in order to see the map.");
                errorMessage.setVisibility(View.VISIBLE);
                loading.setVisibility(View.GONE);
                break;
            default:
                errorMessage.setText("Google Play Services is not available on your device.");
                errorMessage.setVisibility(View.VISIBLE);
                loading.setVisibility(View.GONE);
                break;
        }

		return fragmentView;
	}

	private void showMapWithPosition() {

        // Centers on the cached position at zoom level 10 and marks it with the listing caption.
        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(AppSession.currentListing.position, 10);
        map.moveCamera(cameraUpdate);

        map.addMarker(new MarkerOptions()
                .position(AppSession.currentListing.position)
                .title(AppSession.currentListing.getCaption()));

        // The map becomes visible only here; setUserVisibleHint relies on this visibility.
        mapView.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// Each time the page becomes visible with a shown map, scrolling is reset to off and the
		// hint shown again.
		if (isVisibleToUser && this.map != null && mapView.getVisibility() == View.VISIBLE) {
			scrollEnabled = false;
			map.getUiSettings().setScrollGesturesEnabled(scrollEnabled);
			if (fragmentView != null) {
				fragmentView.findViewById(R.id.hint).setVisibility(View.VISIBLE);	
			}
		}
		super.setUserVisibleHint(isVisibleToUser);
	}
	
	@Override
	public void onResume() {
		// The null checks cover events arriving when onCreateView has not set the MapView.
		if (this.mapView != null) {
			this.mapView.onResume();	
		}
		super.onResume();
	}

	@Override
	public void onPause() {
		if (this.mapView != null) {
			this.mapView.onPause();
		}
		super.onPause();
	}

	@Override
	public void onDestroy() {
		// Forwarded after the fragment's own destroy, unlike resume and pause, which forward
		// before calling super.
		super.onDestroy();
		if (this.mapView != null) {
			this.mapView.onDestroy();	
		}
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		if (this.mapView != null) {
			this.mapView.onLowMemory();	
		}
	}
}
