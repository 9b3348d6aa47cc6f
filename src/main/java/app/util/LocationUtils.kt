package app.util

import android.content.Context
import android.location.Geocoder
import java.util.Locale

/**
 * Reverse geocoding of a position into a readable place.
 */
object LocationUtils {

    /**
     * The first address line found for the position, or "" when none is found.
     */
    fun getPlaceName(context: Context, latitude: Double, longitude: Double): String {
        return try {
            Geocoder(context, Locale.getDefault()).getFromLocation(latitude, longitude, 1)
                ?.firstOrNull()?.getAddressLine(0) ?: ""
        } catch (e: Exception) {
            ""
        }
    }
}
