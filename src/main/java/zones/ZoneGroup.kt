package zones

import com.google.android.gms.maps.model.LatLng
import com.google.gson.annotations.SerializedName

/**
 * An area drawn on the map: a polygon of points with a marker at lat/lng. Zones carry a
 * speedLevel ("1" low to "3" high); parking stations carry hidden and availability ("0" medium,
 * "-1" full, anything else available).
 */
class ZoneGroup {
    @SerializedName("lat")
    val lat: Double = 0.0

    @SerializedName("lng")
    val lng: Double = 0.0

    @SerializedName("points")
    val points: List<Point>? = null

    @SerializedName("speed_level")
    val speedLevel: String? = null

    @SerializedName("hidden")
    val hidden: Boolean = false

    @SerializedName("availability")
    val availability: String? = null

    class Point {
        @SerializedName("lat")
        val lat: Double = 0.0

        @SerializedName("lng")
        val lng: Double = 0.0

        val latLng: LatLng
            get() = LatLng(lat, lng)
    }
}
