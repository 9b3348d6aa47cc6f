/*
 * Holds a promotion id and promocode that Gson writes as promotion_id and promocode.
 */
package promotion

import com.google.gson.annotations.SerializedName

data class ActivatePromotionRequest(
    @field:SerializedName("promotion_id")
    var promotion_id : Int? = 0,
    @field:SerializedName("promocode")
    var promocode : String? = null
)
