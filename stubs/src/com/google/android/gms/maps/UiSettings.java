/*
 * Stand-in for Google Play services' maps (stubs/): the map's gesture settings.
 */
package com.google.android.gms.maps;

public class UiSettings {
    private boolean scrollGesturesEnabled = true;

    public void setMyLocationButtonEnabled(boolean enabled) {
    }

    public void setScrollGesturesEnabled(boolean enabled) {
        scrollGesturesEnabled = enabled;
    }

    public boolean isScrollGesturesEnabled() {
        return scrollGesturesEnabled;
    }
}
