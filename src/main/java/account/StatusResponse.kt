package account

import com.google.gson.annotations.SerializedName
import model.OrderSummary

/**
 * Reply to system/user-system-status/. Callers read data also as orderSummary.
 */
class StatusResponse {
    @SerializedName("status")
    val status: Int? = null

    @SerializedName("data")
    val data: OrderSummary? = null

    val orderSummary: OrderSummary?
        get() = data
}
