/*
 * Holds an ekey string and its passkey, each null when absent.
 */
package app.ekey

import com.google.gson.annotations.SerializedName

data class EkeyData(
    @SerializedName("ekey")
    val ekey: String? = null,

    @SerializedName("passkey")
    val passkey: String? = null
)
