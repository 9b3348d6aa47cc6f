/*
 * Gson envelope for the checklist reply: a numeric status plus its ChecklistResponseData payload.
 */
package checklist

import com.google.gson.annotations.SerializedName

data class ChecklistResponse(
    @SerializedName("data")
    val `data`: ChecklistResponseData,
    @SerializedName("status")
    val status: Int
)
