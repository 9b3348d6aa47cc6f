package com.google.android.gms.location;

/**
 * Stand-in for Play services' answer that the location settings satisfy a request.
 */
public final class LocationSettingsResponse {
}
