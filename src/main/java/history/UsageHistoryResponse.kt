/*
 * Usage history reply: status number plus rental lists in data.
 */
package history

import com.google.gson.annotations.SerializedName

class UsageHistoryResponse {
    @SerializedName("status")
    val status: Int? = null

    @SerializedName("data")
    val data: RentalHistoryData? = null
}
