package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;
import java.util.ArrayList;
import java.util.List;

/** Stand-in for the Maps SDK's Polygon (Google Play services): an area on the map; it is kept, not drawn. */
public final class Polygon {
    private final GoogleMap map;
    private final List<LatLng> points;
    private int fillColor;
    private int strokeColor = 0xFF000000;
    private int strokeJointType;
    private float strokeWidth = 10f;

    /**
     * Only the points are copied: the options' clickable flag is dropped, unlike the SDK, where a
     * clickable polygon reports its taps.
     */
    public Polygon(GoogleMap map, PolygonOptions options) {
        this.map = map;
        points = new ArrayList<>(options.points);
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public int getFillColor() {
        return fillColor;
    }

    public void setFillColor(int color) {
        fillColor = color;
    }

    public void setStrokeColor(int color) {
        strokeColor = color;
    }

    public void setStrokeJointType(int jointType) {
        strokeJointType = jointType;
    }

    public void setStrokeWidth(float width) {
        strokeWidth = width;
    }

    public void remove() {
        map.remove(this);
    }
}
