package promotion

import json.JsonKey

/**
 * Every field has a default, so Kotlin also generates a no-argument constructor. Only is_default,
 * active and is_purchased are non-null; the rest are nullable and need null checks even though
 * they start at 0, 0.0 or an empty string.
 */
data class Promotion(
    @field:JsonKey("total_duration_per_offer")
    var total_duration_per_offer : Double? = 0.0,
    @field:JsonKey("description")
    var description : String? = "",
    @field:JsonKey("offer_duration_unit")
    var offer_duration_unit : String? = "",
    @field:JsonKey("is_completely_free")
    var is_completely_free : Boolean? = false,
    @field:JsonKey("free_duration_per_trip")
    var free_duration_per_trip : Int? = 0,
    @field:JsonKey("name")
    var name : String? = "",
    @field:JsonKey("free_cost_per_trip")
    var free_cost_per_trip : Double? = 0.0,
    @field:JsonKey("no_of_rides")
    var no_of_rides : Int? = 0,
    @field:JsonKey("rentals_remaining")
    var rentals_remaining : Int? = 0,
    @field:JsonKey("is_default")
    var is_default : Boolean = false,
    @field:JsonKey("id")
    var id : Int? = 0,
    @field:JsonKey("expiration_date")
    var expiration_date : String? = "",
    @field:JsonKey("duration")
    var duration : Double? = 0.0,
    @field:JsonKey("created")
    var created : String? = "",
    @field:JsonKey("active")
    var active : Boolean = false,
    @field:JsonKey("is_purchased")
    var is_purchased : Boolean = false,
    @field:JsonKey("created_formatted")
    var created_formatted : String? = "",
    @field:JsonKey("total_cost_per_offer")
    var total_cost_per_offer : Double? = 0.0,
    @field:JsonKey("offer_duration")
    var offer_duration : Int? = 0,
    @field:JsonKey("order")
    var order : Int? = 0,
    @field:JsonKey("expiration_date_read")
    var expiration_date_read : String? = "",
    @field:JsonKey("promocode")
    var promocode : String? = ""
)
