package com.google.android.gms.maps;

import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Maps SDK's GoogleMap (Google Play services, a host program on a phone, whose
 * renderer is not rebuilt here). It keeps the camera, markers, polygons and circles, draws no
 * tiles, and shows each visible marker as its icon on the map view at the place the camera puts
 * it; tapping a marker or the map calls the listeners as the SDK would. Camera moves report
 * move-started, move and idle on the main thread afterwards.
 */
public final class GoogleMap {
    public interface OnCameraMoveListener {
        void onCameraMove();
    }

    public interface OnCameraMoveStartedListener {
        int REASON_GESTURE = 1;
        int REASON_DEVELOPER_ANIMATION = 3;

        void onCameraMoveStarted(int reason);
    }

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    final FrameLayout view;
    CameraPosition position = new CameraPosition(new LatLng(0, 0), 2f, 0f, 0f);
    private final int[] padding = new int[4];
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polygon> polygons = new ArrayList<>();
    private final List<Circle> circles = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MapStyleOptions style;
    private OnCameraMoveListener moveListener;
    private OnCameraMoveStartedListener moveStartedListener;
    private OnCameraIdleListener idleListener;
    private OnMapClickListener mapClickListener;
    private OnMarkerClickListener markerClickListener;

    GoogleMap(FrameLayout view) {
        this.view = view;
        view.addOnLayoutChangeListener((v, l, t, r, b, ol, ot, or, ob) -> redraw());
        // Every finger lift counts as a map click, even at the end of a drag. Unlike in the SDK,
        // drags and pinches never pan or zoom the camera.
        view.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP && mapClickListener != null) {
                mapClickListener.onMapClick(getProjection().fromScreenLocation(new Point((int) event.getX(), (int) event.getY())));
            }
            return true;
        });
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public boolean setMapStyle(MapStyleOptions style) {
        this.style = style;
        return style != null;
    }

    public void setOnCameraMoveListener(OnCameraMoveListener listener) {
        moveListener = listener;
    }

    public void setOnCameraMoveStartedListener(OnCameraMoveStartedListener listener) {
        moveStartedListener = listener;
    }

    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
        idleListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void moveCamera(CameraUpdate update) {
        position = update.position;
        redraw();
        handler.post(() -> {
            if (moveStartedListener != null) moveStartedListener.onCameraMoveStarted(OnCameraMoveStartedListener.REASON_DEVELOPER_ANIMATION);
            if (moveListener != null) moveListener.onCameraMove();
            if (idleListener != null) idleListener.onCameraIdle();
        });
    }

    public CameraPosition getCameraPosition() {
        return position;
    }

    /**
     * This is a fixed ceiling. The SDK's maximum zoom varies with the map type and the place under
     * the camera.
     */
    public float getMaxZoomLevel() {
        return 21f;
    }

    public void setPadding(int left, int top, int right, int bottom) {
        padding[0] = left;
        padding[1] = top;
        padding[2] = right;
        padding[3] = bottom;
        redraw();
    }

    public Projection getProjection() {
        return new Projection(this);
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options);
        markers.add(marker);
        redraw();
        return marker;
    }

    /**
     * Polygons and circles are kept here but never drawn, so adding one does not redraw; the SDK
     * draws both.
     */
    public Polygon addPolygon(PolygonOptions options) {
        Polygon polygon = new Polygon(this, options);
        polygons.add(polygon);
        return polygon;
    }

    public Circle addCircle(CircleOptions options) {
        Circle circle = new Circle(this, options);
        circles.add(circle);
        return circle;
    }

    /** Removes every marker, polygon and circle. */
    public void clear() {
        markers.clear();
        polygons.clear();
        circles.clear();
        redraw();
    }

    /** Called by a marker, polygon or circle that is removed. */
    public void remove(Object shape) {
        markers.remove(shape);
        polygons.remove(shape);
        circles.remove(shape);
        redraw();
    }

    double worldSize() {
        return 256.0 * view.getResources().getDisplayMetrics().density * Math.pow(2, position.zoom);
    }

    /** The view point the camera target is drawn at: the middle of the area inside the padding. */
    double[] centerPixel() {
        return new double[] {(padding[0] + view.getWidth() - padding[2]) / 2.0, (padding[1] + view.getHeight() - padding[3]) / 2.0};
    }

    /** Puts the visible markers on the map view, in the order of their z-index. */
    public void redraw() {
        for (int i = view.getChildCount() - 1; i >= 0; i--) {
            if (view.getChildAt(i).getTag() instanceof Marker) view.removeViewAt(i);
        }
        List<Marker> shown = new ArrayList<>();
        for (Marker marker : markers) if (marker.isVisible()) shown.add(marker);
        shown.sort((a, b) -> Float.compare(a.getZIndex(), b.getZIndex()));
        Projection projection = getProjection();
        for (Marker marker : shown) {
            ImageView image = new ImageView(view.getContext());
            marker.applyTo(image);
            image.setTag(marker);
            image.setContentDescription(marker.getTitle());
            image.setOnClickListener(v -> {
                // The listener's return value is ignored. In the SDK, returning false lets the
                // default happen: the camera moves to the marker and its info window opens.
                if (markerClickListener != null) markerClickListener.onMarkerClick(marker);
            });
            image.measure(0, 0);
            Point point = projection.toScreenLocation(marker.getPosition());
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.leftMargin = point.x - Math.round(marker.anchorU * image.getMeasuredWidth());
            params.topMargin = point.y - Math.round(marker.anchorV * image.getMeasuredHeight());
            view.addView(image, params);
        }
    }
}
