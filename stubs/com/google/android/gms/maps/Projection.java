package com.google.android.gms.maps;

import android.graphics.Point;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

/**
 * Stand-in for the Maps SDK's Projection (Google Play services): between points on the map view
 * and places, by the Web Mercator projection at the camera's zoom, 256 dp per world at zoom 0.
 */
public final class Projection {
    private final GoogleMap map;

    Projection(GoogleMap map) {
        this.map = map;
    }

    public Point toScreenLocation(LatLng latLng) {
        double scale = map.worldSize();
        double[] center = map.centerPixel();
        return new Point((int) Math.round(center[0] + (x(latLng.longitude) - x(map.position.target.longitude)) * scale),
                (int) Math.round(center[1] + (y(latLng.latitude) - y(map.position.target.latitude)) * scale));
    }

    public LatLng fromScreenLocation(Point point) {
        double scale = map.worldSize();
        double[] center = map.centerPixel();
        double x = x(map.position.target.longitude) + (point.x - center[0]) / scale;
        double y = y(map.position.target.latitude) + (point.y - center[1]) / scale;
        double latitude = Math.toDegrees(2 * Math.atan(Math.exp((0.5 - y) * 2 * Math.PI)) - Math.PI / 2);
        return new LatLng(latitude, x * 360.0 - 180.0);
    }

    public VisibleRegion getVisibleRegion() {
        LatLng southwest = fromScreenLocation(new Point(0, map.view.getHeight()));
        LatLng northeast = fromScreenLocation(new Point(map.view.getWidth(), 0));
        return new VisibleRegion(new LatLngBounds(southwest, northeast));
    }

    /** Longitude as a fraction of the world's width. */
    static double x(double longitude) {
        return (longitude + 180.0) / 360.0;
    }

    /** Latitude as a fraction of the world's height, north at 0. */
    static double y(double latitude) {
        double sin = Math.sin(Math.toRadians(Math.max(-85.05, Math.min(85.05, latitude))));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }
}
