package payment

import app.api.MessageResponse
import com.google.gson.annotations.SerializedName

/**
 * Reply to the HyperPay status and 3-D Secure updates; result.message is shown to the user.
 */
data class PaymentStatusResponse(
    @SerializedName("status")
    val status: Int?,
    @SerializedName("result")
    val result: MessageResponse?
)
