package com.google.maps.android;

import com.google.android.gms.maps.model.LatLng;
import java.util.List;

/**
 * Stand-in for the maps utility library's PolyUtil (it links to the Maps SDK of Google Play
 * services): whether a place lies inside a polygon. Edges are taken as rhumb lines, which are
 * straight on a Mercator map, so the test counts edge crossings there; geodesic edges are
 * treated the same way.
 */
public final class PolyUtil {
    private PolyUtil() {
    }

    public static boolean containsLocation(LatLng point, List<LatLng> polygon, boolean geodesic) {
        if (point == null || polygon.isEmpty()) return false;
        double x = point.longitude;
        double y = mercator(point.latitude);
        boolean inside = false;
        for (int i = 0, j = polygon.size() - 1; i < polygon.size(); j = i++) {
            double xi = polygon.get(i).longitude, yi = mercator(polygon.get(i).latitude);
            double xj = polygon.get(j).longitude, yj = mercator(polygon.get(j).latitude);
            if ((yi > y) != (yj > y) && x < (xj - xi) * (y - yi) / (yj - yi) + xi) inside = !inside;
        }
        return inside;
    }

    private static double mercator(double latitude) {
        double sin = Math.sin(Math.toRadians(latitude));
        return 0.5 * Math.log((1 + sin) / (1 - sin));
    }
}
