package app.system

import com.google.gson.annotations.SerializedName

/**
 * Asks the server to open the tailbox of the NIU scooter in this rental.
 */
data class NiuTailboxRequest(
    @SerializedName("rental_id")
    val rentalId: String?
)
