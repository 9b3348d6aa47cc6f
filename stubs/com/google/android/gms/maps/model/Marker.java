package com.google.android.gms.maps.model;

import android.widget.ImageView;
import com.google.android.gms.maps.GoogleMap;

/** Stand-in for the Maps SDK's Marker (Google Play services): a marker on the map. */
public final class Marker {
    private final GoogleMap map;
    private LatLng position;
    private BitmapDescriptor icon;
    public float anchorU;
    public float anchorV;
    private float zIndex;
    private boolean visible;
    private String title;

    /**
     * The options' draggable flag is not copied, so no marker here can be dragged, unlike the SDK,
     * where a long press moves a draggable marker.
     */
    public Marker(GoogleMap map, MarkerOptions options) {
        this.map = map;
        position = options.position;
        icon = options.icon;
        anchorU = options.anchorU;
        anchorV = options.anchorV;
        zIndex = options.zIndex;
        visible = options.visible;
        title = options.title;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
        map.redraw();
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
        map.redraw();
    }

    /** Shows this marker's image in the map's view of it. */
    public void applyTo(ImageView view) {
        BitmapDescriptor.applyTo(icon, view);
    }

    public void setAnchor(float u, float v) {
        anchorU = u;
        anchorV = v;
        map.redraw();
    }

    public float getZIndex() {
        return zIndex;
    }

    public void setZIndex(float zIndex) {
        this.zIndex = zIndex;
        map.redraw();
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        map.redraw();
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
        map.redraw();
    }

    public void remove() {
        map.remove(this);
    }
}
