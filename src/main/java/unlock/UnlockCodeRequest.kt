package unlock

import com.google.gson.annotations.SerializedName

/**
 * Body of system/rental/generate_unlock_code/: the bike, the lock's BLE scan record, and
 * unlockType "unlock" for a locked lock or "cable" otherwise.
 */
class UnlockCodeRequest {
    @SerializedName("bike_id")
    var bikeId: String? = null

    @SerializedName("scan_record")
    var scanRecord: String? = null

    @SerializedName("unlock_type")
    var unlockType: String? = null
}
