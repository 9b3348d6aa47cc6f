package promotion

import com.google.gson.annotations.SerializedName as JsonKey

/**
 * promotion_id starts at 0 and promocode at null unless the caller sets them.
 */
data class ActivatePromotionRequest(
    @field:JsonKey("promotion_id")
    var promotion_id : Int? = 0,
    @field:JsonKey("promocode")
    var promocode : String? = null
)
