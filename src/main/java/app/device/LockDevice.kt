/*
 * Models one lock device as read from JSON by Gson: annotated fields take their listed keys, and
 * the unannotated state flags use their own property names under Gson's default naming. Fields
 * keep their null, zero or false defaults when a key is missing. The raw lock_type text becomes a
 * LockType only when resolveLockType is called.
 */
package app.device

import java.util.Locale
import com.google.gson.annotations.SerializedName

class LockDevice {

    /**
     * The lock types a lock device can report
     */
    enum class LockType {
        /**
         * resolveLockType returns UNKNOWN for a null or unmatched lock_type, and each other
         * constant has exactly one normalized string there.
         */
        LINKA,
        MECHANICAL,
        REPUBLIC,
        NOKE,
        UNKNOWN,
        TOP,
        MECHANICAL_BLE,
        OMNI,
        BL_10,
        OMNI_CABLE,
        SCAN_ONLY,
        AXA,
        AXA_PIN,
        AXA_ERL1,
        AXA_ERL1_PIN,
        OMNI_4G;
    }

    @SerializedName("description")
    var description: String? = null

    @SerializedName("longitude")
    var longitude = 0.0

    @SerializedName("latitude")
    var latitude = 0.0

    @SerializedName("model")
    var model: String? = null

    @SerializedName("id")
    var id: Int? = null

    @SerializedName("name")
    var name: String? = null

    /**
     * Declared val, so Kotlin code cannot reassign it after construction.
     */
    @SerializedName("station")
    val station: String? = null

    @SerializedName("macAddress")
    var macAddress: String? = null

    @SerializedName("unlockCode")
    var unlockCode: String? = null

    @SerializedName("lock_type_version")
    var lockTypeVersion: String? = null

    @SerializedName("lock_type")
    var lockType: String? = null

    @SerializedName("asset_type")
    var assetType: String? = null

    @SerializedName("remaining_distance")
    var remainingDistance: String? = null

    @SerializedName("battery_percentage")
    var batteryPercentage = 0

    var enabled = false

    var locked = false

    var connected = false

    var charging = false

    var secured = false

    var tracked = false

    @SerializedName("rider_name")
    var riderName: String? = null

    /**
     * Stays "ble" when the JSON has no hardware_type key.
     */
    @SerializedName("hardware_type")
    var hardwareType = "ble"

    /**
     * Maps [lockType], ignoring underscores, dashes and case, to a [LockType]
     */
    fun resolveLockType(): LockType {
        // Strips underscores and dashes, then lowercases, so "AXA_v2-P" becomes "axav2p" and maps
        // to AXA_ERL1_PIN. A null lockType returns UNKNOWN before any matching.
        val type = lockType?.replace("_", "")?.replace("-", "")?.lowercase(Locale.getDefault()) ?: return LockType.UNKNOWN

        // Matches exact normalized text, so any unlisted value falls to UNKNOWN.
        return when (type) {
            "linka" -> LockType.LINKA
            "republic" -> LockType.REPUBLIC
            "mech" -> LockType.MECHANICAL
            "mechble" -> LockType.MECHANICAL_BLE
            "top" -> LockType.TOP
            "noke" -> LockType.NOKE
            "omni" -> LockType.OMNI
            "bl10" -> LockType.BL_10
            "scanonly" -> LockType.SCAN_ONLY
            "axa" -> LockType.AXA
            "axap" -> LockType.AXA_PIN
            "axav2" -> LockType.AXA_ERL1
            "axav2p" -> LockType.AXA_ERL1_PIN
            "bloomomni4g" -> LockType.OMNI_4G
            "bloom2omni" -> LockType.OMNI_CABLE
            else -> LockType.UNKNOWN
        }
    }
}
