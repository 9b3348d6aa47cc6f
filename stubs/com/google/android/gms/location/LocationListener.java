package com.google.android.gms.location;

import android.location.Location;

/**
 * Stand-in for Play services' location listener: receives each new fix.
 */
public interface LocationListener {
    void onLocationChanged(Location location);
}
