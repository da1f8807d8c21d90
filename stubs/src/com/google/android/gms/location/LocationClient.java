/*
 * Stand-in for Google Play services' location client (stubs/): the device's last location comes
 * from Android's LocationManager.
 */
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.common.GooglePlayServicesClient;

/**
 * Calls onConnected synchronously inside connect, unlike Play services, which connects in the
 * background; getLastLocation returns the newest fix among enabled LocationManager providers,
 * ignoring the failure listener.
 */
public class LocationClient implements GooglePlayServicesClient {
    private final Context context;
    private final ConnectionCallbacks callbacks;
    private boolean connected;

    public LocationClient(Context context, ConnectionCallbacks callbacks, OnConnectionFailedListener failedListener) {
        this.context = context;
        this.callbacks = callbacks;
    }

    public void connect() {
        connected = true;
        callbacks.onConnected(null);
    }

    public void disconnect() {
        connected = false;
        callbacks.onDisconnected();
    }

    public boolean isConnected() {
        return connected;
    }

    /** The newest last known location of the device's providers, or null. */
    public Location getLastLocation() {
        if (!connected) return null;
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        for (String provider : manager.getProviders(true)) {
            Location location = manager.getLastKnownLocation(provider);
            if (location != null && (best == null || location.getTime() > best.getTime())) best = location;
        }
        return best;
    }
}
