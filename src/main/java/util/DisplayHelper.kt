package util

import android.content.Context
import android.content.res.Resources
import android.util.TypedValue

/**
 * Screen sizes and scaled text sizes in pixels.
 */
object DisplayHelper {
    fun screenHeight(context: Context): Int = context.resources.displayMetrics.heightPixels

    fun spToPx(sp: Int): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp.toFloat(), Resources.getSystem().displayMetrics).toInt()
}
