package com.google.maps.android.clustering;

import com.google.android.gms.maps.model.LatLng;

/**
 * Stand-in for the maps utility library's ClusterItem (it links to the Maps SDK of Google Play
 * services): an item that a cluster manager places on the map by its position.
 */
public interface ClusterItem {
    LatLng getPosition();
}
