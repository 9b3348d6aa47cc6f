package com.google.android.gms.maps.model;

import android.graphics.Bitmap;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.widget.ImageView;

/** Stand-in for the Maps SDK's BitmapDescriptor (Google Play services): a marker's image. */
public final class BitmapDescriptor {
    private final int resourceId;
    private final Bitmap bitmap;

    BitmapDescriptor(int resourceId, Bitmap bitmap) {
        this.resourceId = resourceId;
        this.bitmap = bitmap;
    }

    /** Shows the image; a marker without one is drawn as a small red dot, as the SDK's default pin is red. */
    public static void applyTo(BitmapDescriptor icon, ImageView view) {
        if (icon != null && icon.bitmap != null) {
            view.setImageBitmap(icon.bitmap);
        } else if (icon != null) {
            view.setImageResource(icon.resourceId);
        } else {
            ShapeDrawable dot = new ShapeDrawable(new OvalShape());
            dot.getPaint().setColor(0xFFE53935);
            dot.setIntrinsicWidth(24);
            dot.setIntrinsicHeight(24);
            view.setImageDrawable(dot);
        }
    }
}
