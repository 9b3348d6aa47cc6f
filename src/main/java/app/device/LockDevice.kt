package app.device

import java.util.Locale
import com.google.gson.annotations.SerializedName as c_2

class LockDevice {

    /**
     * The lock types a lock device can report
     */
    enum class LockType {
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

    @c_2("description")
    var description: String? = null

    @c_2("longitude")
    var longitude = 0.0

    @c_2("latitude")
    var latitude = 0.0

    @c_2("model")
    var model: String? = null

    @c_2("id")
    var id: Int? = null

    @c_2("name")
    var name: String? = null

    /**
     * Declared val, so nothing in this class reassigns station after construction.
     */
    @c_2("station")
    val station: String? = null

    @c_2("macAddress")
    var macAddress: String? = null

    @c_2("unlockCode")
    var unlockCode: String? = null

    @c_2("lock_type_version")
    var lockTypeVersion: String? = null

    @c_2("lock_type")
    var lockType: String? = null

    @c_2("asset_type")
    var assetType: String? = null

    @c_2("remaining_distance")
    var remainingDistance: String? = null

    @c_2("battery_percentage")
    var batteryPercentage = 0

    var enabled = false

    var locked = false

    var connected = false

    var charging = false

    var secured = false

    var tracked = false

    @c_2("rider_name")
    var riderName: String? = null

    /**
     * Defaults to "ble" rather than null, unlike most string fields here.
     */
    @c_2("hardware_type")
    var hardwareType = "ble"

    /**
     * Maps [lockType], ignoring underscores, dashes and case, to a [LockType]
     */
    fun resolveLockType(): LockType {
        // Strips every underscore and dash before lowercasing, so "AXA-V2_P" becomes "axav2p" and
        // maps to AXA_ERL1_PIN; a null lockType returns UNKNOWN.
        val type = lockType?.replace("_", "")?.replace("-", "")?.lowercase(Locale.getDefault()) ?: return LockType.UNKNOWN

        // Only these exact normalized strings match; anything else, such as "mechanical", yields
        // UNKNOWN.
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
