package fleet

import com.google.android.gms.maps.model.LatLng
import com.google.gson.annotations.SerializedName

/**
 * One lock seen in a BLE scan: its id, the phone's last known position, the signal power and the
 * lock's omni id.
 */
class DeviceInfo(
    @SerializedName("id")
    val id: String,
    @SerializedName("latitude")
    val latitude: Double,
    @SerializedName("longitude")
    val longitude: Double,
    @SerializedName("power")
    val power: Int,
    @SerializedName("omni_id")
    val omniId: String?
) {
    /** Seen at [position]. */
    constructor(id: String, position: LatLng, power: Int, omniId: String?) : this(id, position.latitude, position.longitude, power, omniId)
}
