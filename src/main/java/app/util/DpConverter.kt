package app.util

import android.content.res.Resources

/**
 * Converts sizes in density-independent pixels for the screen's density.
 */
object DpConverter {
    fun toPixels(dp: Int): Int {
        return (dp * Resources.getSystem().displayMetrics.density).toInt()
    }
}
