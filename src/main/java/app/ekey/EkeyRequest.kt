/*
 * Builds an ekey request whose defaults ask for one hour, 32 segmented "otp" passkeys and a tag of
 * the current epoch milliseconds, taken at each construction.
 */
package app.ekey

import java.util.Calendar
import com.google.gson.annotations.SerializedName

data class EkeyRequest(
    @SerializedName("hours")
    val hours: Int = 1,

    @SerializedName("nr_of_passkeys")
    val nr_of_passkeys: Int = 32,

    @SerializedName("passkey_type")
    val passkey_type: String = "otp",

    @SerializedName("segmented")
    val segmented: Boolean = true,

    @SerializedName("tag")
    val tag: String = Calendar.getInstance().timeInMillis.toString()
)
