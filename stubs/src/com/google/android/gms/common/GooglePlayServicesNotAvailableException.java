/*
 * Stand-in for Google Play services (stubs/).
 */
package com.google.android.gms.common;

public class GooglePlayServicesNotAvailableException extends Exception {
}
