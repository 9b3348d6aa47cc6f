/*
 * Promotion list reply; as a data class, equality compares both fields.
 */
package promotion

import com.google.gson.annotations.SerializedName

data class PromotionListResponse(
    @SerializedName("status")
    val status: Int?,
    @SerializedName("data")
    val promotions: List<Promotion>?
)
