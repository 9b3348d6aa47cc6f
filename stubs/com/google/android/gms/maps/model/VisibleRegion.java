package com.google.android.gms.maps.model;

/** Stand-in for the Maps SDK's VisibleRegion (Google Play services): the part of the world in view. */
public final class VisibleRegion {
    public final LatLngBounds latLngBounds;

    public VisibleRegion(LatLngBounds latLngBounds) {
        this.latLngBounds = latLngBounds;
    }
}
