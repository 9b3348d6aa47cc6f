/*
 * Unlike the library, which clusters on a background thread, cluster() here groups the items and
 * renders them synchronously on the caller's thread.
 */
package com.google.maps.android.clustering;

import android.content.Context;
import android.graphics.Point;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Stand-in for the maps utility library's ClusterManager (it links to the Maps SDK of Google Play
 * services). Items closer on screen than 100 dp to an item not yet grouped join its cluster,
 * which sits at that item's place; the renderer then puts one marker per cluster or per item.
 * Clustering runs again on cluster() and when the camera stops at another zoom.
 */
public class ClusterManager<T extends ClusterItem> implements GoogleMap.OnMarkerClickListener, GoogleMap.OnCameraIdleListener {
    public interface OnClusterClickListener<T extends ClusterItem> {
        boolean onClusterClick(Cluster<T> cluster);
    }

    public interface OnClusterItemClickListener<T extends ClusterItem> {
        boolean onClusterItemClick(T item);
    }

    private final Context context;
    private final GoogleMap map;
    private final List<T> items = new ArrayList<>();
    private DefaultClusterRenderer<T> renderer;
    private OnClusterClickListener<T> clusterClickListener;
    private OnClusterItemClickListener<T> itemClickListener;
    private boolean animate = true;
    private float clusteredZoom = -1f;

    public ClusterManager(Context context, GoogleMap map) {
        this.context = context;
        this.map = map;
        renderer = new DefaultClusterRenderer<>(context, map, this);
    }

    public void setRenderer(DefaultClusterRenderer<T> renderer) {
        this.renderer.clear();
        // The library's setRenderer also clusters again onto the new renderer; here the new one
        // shows nothing until cluster() runs again.
        this.renderer = renderer;
    }

    public void setAnimation(boolean animate) {
        // Nothing reads this flag, so markers never animate here, while the library's renderer
        // animates cluster changes unless this is turned off.
        this.animate = animate;
    }

    public void setOnClusterClickListener(OnClusterClickListener<T> listener) {
        clusterClickListener = listener;
    }

    public void setOnClusterItemClickListener(OnClusterItemClickListener<T> listener) {
        itemClickListener = listener;
    }

    public boolean addItem(T item) {
        return items.add(item);
    }

    public boolean addItems(Collection<T> items) {
        return this.items.addAll(items);
    }

    public boolean removeItem(T item) {
        return items.remove(item);
    }

    public void clearItems() {
        items.clear();
    }

    public void cluster() {
        if (map == null) return;
        clusteredZoom = map.getCameraPosition().zoom;
        Projection projection = map.getProjection();
        double reach = 100 * context.getResources().getDisplayMetrics().density;
        List<T> left = new ArrayList<>(items);
        List<Cluster<T>> clusters = new ArrayList<>();
        while (!left.isEmpty()) {
            T first = left.get(0);
            Point center = projection.toScreenLocation(first.getPosition());
            List<T> members = new ArrayList<>();
            for (T item : left) {
                Point point = projection.toScreenLocation(item.getPosition());
                if (Math.abs(point.x - center.x) < reach && Math.abs(point.y - center.y) < reach) members.add(item);
            }
            left.removeAll(members);
            clusters.add(new Group<>(first.getPosition(), members));
        }
        renderer.render(clusters);
    }

    @Override
    public void onCameraIdle() {
        if (map != null && map.getCameraPosition().zoom != clusteredZoom) cluster();
    }

    @Override
    @SuppressWarnings("unchecked")
    public boolean onMarkerClick(Marker marker) {
        Object shown = renderer.shownBy(marker);
        if (shown instanceof Group) {
            return clusterClickListener != null && clusterClickListener.onClusterClick((Cluster<T>) shown);
        }
        return shown != null && itemClickListener != null && itemClickListener.onClusterItemClick((T) shown);
    }

    private static final class Group<T extends ClusterItem> implements Cluster<T> {
        private final LatLng position;
        private final List<T> items;

        Group(LatLng position, List<T> items) {
            this.position = position;
            this.items = items;
        }

        @Override
        public LatLng getPosition() {
            return position;
        }

        @Override
        public Collection<T> getItems() {
            return items;
        }

        @Override
        public int getSize() {
            return items.size();
        }
    }
}
