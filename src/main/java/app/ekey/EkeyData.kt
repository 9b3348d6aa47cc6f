package app.ekey

import com.google.gson.annotations.SerializedName as c_2

/**
 * Both fields stay null unless given; callers must handle either missing.
 */
data class EkeyData(
    @c_2("ekey")
    val ekey: String? = null,

    @c_2("passkey")
    val passkey: String? = null
)
