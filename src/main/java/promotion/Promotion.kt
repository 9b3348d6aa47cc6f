package promotion

import com.google.gson.annotations.SerializedName as JsonKey

/**
 * Every field has a default, so Kotlin also generates a no-argument constructor. Only isDefault,
 * active and isPurchased are non-null; the rest are nullable and need null checks even though
 * they start at 0, 0.0 or an empty string.
 */
data class Promotion(
    @field:JsonKey("total_duration_per_offer")
    var total_duration_per_offer : Double? = 0.0,
    @field:JsonKey("description")
    var description : String? = "",
    @field:JsonKey("offer_duration_unit")
    var offerDurationUnit : String? = "",
    @field:JsonKey("is_completely_free")
    var is_completely_free : Boolean? = false,
    @field:JsonKey("free_duration_per_trip")
    var freeDurationPerTrip : Int? = 0,
    @field:JsonKey("name")
    var name : String? = "",
    @field:JsonKey("free_cost_per_trip")
    var free_cost_per_trip : Double? = 0.0,
    @field:JsonKey("no_of_rides")
    var noOfRides : Int? = 0,
    @field:JsonKey("rentals_remaining")
    var rentalsRemaining : Int? = 0,
    @field:JsonKey("is_default")
    var isDefault : Boolean = false,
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
    var isPurchased : Boolean = false,
    @field:JsonKey("created_formatted")
    var created_formatted : String? = "",
    @field:JsonKey("total_cost_per_offer")
    var total_cost_per_offer : Double? = 0.0,
    @field:JsonKey("offer_duration")
    var offer_duration : Int? = 0,
    @field:JsonKey("order")
    var order : Int? = 0,
    @field:JsonKey("expiration_date_read")
    var expirationDateRead : String? = "",
    @field:JsonKey("promocode")
    var promocode : String? = ""
)
