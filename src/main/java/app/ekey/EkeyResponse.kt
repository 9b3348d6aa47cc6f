package app.ekey

import com.google.gson.annotations.SerializedName as c_2

/**
 * result defaults to null, so the ekey data may be absent entirely.
 */
data class EkeyResponse(
    @c_2("result")
    val result: EkeyData? = null
)
