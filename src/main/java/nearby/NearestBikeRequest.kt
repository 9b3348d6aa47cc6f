package nearby

import com.google.gson.annotations.SerializedName

/**
 * Body of system/bikes/nearest/: the point to search around.
 */
data class NearestBikeRequest(
    @SerializedName("latitude")
    val latitude: Double?,
    @SerializedName("longitude")
    val longitude: Double?
)
