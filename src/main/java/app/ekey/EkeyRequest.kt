package app.ekey

import java.util.Calendar
import com.google.gson.annotations.SerializedName as c_2

/**
 * Each instance defaults tag to its own creation time in epoch milliseconds.
 */
data class EkeyRequest(
    @c_2("hours")
    val hours: Int = 1,

    @c_2("nr_of_passkeys")
    val nr_of_passkeys: Int = 32,

    @c_2("passkey_type")
    val passkey_type: String = "otp",

    @c_2("segmented")
    val segmented: Boolean = true,

    @c_2("tag")
    val tag: String = Calendar.getInstance().timeInMillis.toString()
)
