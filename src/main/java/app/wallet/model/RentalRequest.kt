package app.wallet.model

import com.google.gson.annotations.SerializedName

/**
 * Pays a pending rental.
 */
data class RentalRequest(
    @SerializedName("rental_id")
    val rentalId: String
)
