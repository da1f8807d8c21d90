/*
 * Stand-in for Google Play services' maps (stubs/): nothing to set up here.
 */
package com.google.android.gms.maps;

import android.content.Context;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;

public class MapsInitializer {
    public static void initialize(Context context) throws GooglePlayServicesNotAvailableException {
    }
}
