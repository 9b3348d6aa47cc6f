package payment

import com.google.gson.annotations.SerializedName

/**
 * id is the HyperPay checkout id that the payment screen opens.
 */
data class CheckoutData(
    @SerializedName("id")
    val id: String?
)
