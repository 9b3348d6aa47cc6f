/*
 * A user's rentals grouped three ways. Each list is null, not empty, when its key is absent.
 */
package history

import com.google.gson.annotations.SerializedName

class RentalHistoryData {
    @SerializedName("active_rentals")
    val activeRentals: List<RentalHistory>? = null

    @SerializedName("pending_rentals")
    val pendingRentals: List<RentalHistory>? = null

    @SerializedName("past_rentals")
    val pastRentals: List<RentalHistory>? = null
}
