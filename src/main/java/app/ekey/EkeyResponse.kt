/*
 * Wraps the JSON "result" object as EkeyData, which stays null when that key is missing.
 */
package app.ekey

import com.google.gson.annotations.SerializedName

data class EkeyResponse(
    @SerializedName("result")
    val result: EkeyData? = null
)
