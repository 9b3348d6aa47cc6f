package promotion

import com.google.gson.annotations.SerializedName

/**
 * Every field has a default, so Kotlin also generates a no-argument constructor. Only isDefault,
 * active and isPurchased are non-null; the rest are nullable and need null checks even though
 * they start at 0, 0.0 or an empty string.
 */
data class Promotion(
    @field:SerializedName("total_duration_per_offer")
    var total_duration_per_offer : Double? = 0.0,
    @field:SerializedName("description")
    var description : String? = "",
    @field:SerializedName("offer_duration_unit")
    var offerDurationUnit : String? = "",
    @field:SerializedName("is_completely_free")
    var is_completely_free : Boolean? = false,
    @field:SerializedName("free_duration_per_trip")
    var freeDurationPerTrip : Int? = 0,
    @field:SerializedName("name")
    var name : String? = "",
    @field:SerializedName("free_cost_per_trip")
    var free_cost_per_trip : Double? = 0.0,
    @field:SerializedName("no_of_rides")
    var noOfRides : Int? = 0,
    @field:SerializedName("rentals_remaining")
    var rentalsRemaining : Int? = 0,
    @field:SerializedName("is_default")
    var isDefault : Boolean = false,
    @field:SerializedName("id")
    var id : Int? = 0,
    @field:SerializedName("expiration_date")
    var expiration_date : String? = "",
    @field:SerializedName("duration")
    var duration : Double? = 0.0,
    @field:SerializedName("created")
    var created : String? = "",
    @field:SerializedName("active")
    var active : Boolean = false,
    @field:SerializedName("is_purchased")
    var isPurchased : Boolean = false,
    @field:SerializedName("created_formatted")
    var created_formatted : String? = "",
    @field:SerializedName("total_cost_per_offer")
    var total_cost_per_offer : Double? = 0.0,
    @field:SerializedName("offer_duration")
    var offer_duration : Int? = 0,
    @field:SerializedName("order")
    var order : Int? = 0,
    @field:SerializedName("expiration_date_read")
    var expirationDateRead : String? = "",
    @field:SerializedName("promocode")
    var promocode : String? = ""
)
