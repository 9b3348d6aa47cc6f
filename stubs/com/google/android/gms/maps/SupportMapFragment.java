package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import androidx.fragment.app.Fragment;

/**
 * Stand-in for the Maps SDK's SupportMapFragment (Google Play services, a host program on a
 * phone): a plain light-grey map view holding the markers that GoogleMap shows and, top right,
 * the my-location button (tag "GoogleMapMyLocationButton"); it hands its map to getMapAsync
 * callers on the main thread.
 */
public class SupportMapFragment extends Fragment {
    private GoogleMap map;
    private final java.util.List<OnMapReadyCallback> waiting = new java.util.ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout view = new FrameLayout(inflater.getContext());
        view.setBackgroundColor(0xFFE8EAED);
        RelativeLayout controls = new RelativeLayout(inflater.getContext());
        // The SDK's other controls (compass, zoom, toolbar, level picker) come first; none is shown here.
        for (int i = 0; i < 4; i++) {
            View control = new View(inflater.getContext());
            control.setVisibility(View.GONE);
            controls.addView(control);
        }
        ImageView myLocation = new ImageView(inflater.getContext());
        myLocation.setTag("GoogleMapMyLocationButton");
        myLocation.setImageResource(android.R.drawable.ic_menu_mylocation);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        controls.addView(myLocation, params);
        view.addView(controls, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        map = new GoogleMap(view);
        for (OnMapReadyCallback callback : waiting) getMapAsync(callback);
        waiting.clear();
        return view;
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        if (map == null) {
            waiting.add(callback);
        } else {
            new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(map));
        }
    }
}
