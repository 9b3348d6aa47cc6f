package com.google.android.gms.maps.model;

/** Stand-in for the Maps SDK's CircleOptions (Google Play services): a new circle's centre and size. */
public final class CircleOptions {
    LatLng center;
    double radius;
    float zIndex;

    public CircleOptions center(LatLng center) {
        this.center = center;
        return this;
    }

    public CircleOptions radius(double radius) {
        this.radius = radius;
        return this;
    }

    public CircleOptions zIndex(float zIndex) {
        this.zIndex = zIndex;
        return this;
    }
}
