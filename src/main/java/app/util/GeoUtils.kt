package app.util

import com.google.android.gms.maps.model.LatLng
import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * Great-circle distances on a sphere of the given radius, in the radius's unit.
 */
object GeoUtils {

    /** The Earth's mean radius in metres. */
    fun earthRadius(): Double = 6_371_000.0

    /** Distance between two places; 0 when either is unknown. */
    fun distance(from: LatLng?, to: LatLng?, radius: Double): Double =
        if (to == null) 0.0 else distanceBetween(from?.latitude, from?.longitude, to.latitude, to.longitude, radius)

    /** Haversine distance; 0 when the first place is unknown. */
    fun distanceBetween(latitude1: Double?, longitude1: Double?, latitude2: Double, longitude2: Double, radius: Double): Double {
        if (latitude1 == null || longitude1 == null) return 0.0
        val dLat = Math.toRadians(latitude2 - latitude1)
        val dLng = Math.toRadians(longitude2 - longitude1)
        val h = sin(dLat / 2) * sin(dLat / 2) +
            cos(Math.toRadians(latitude1)) * cos(Math.toRadians(latitude2)) * sin(dLng / 2) * sin(dLng / 2)
        return 2 * radius * asin(sqrt(h.coerceIn(0.0, 1.0)))
    }
}
