package app.wallet.model

import com.google.gson.annotations.SerializedName

/**
 * Saves a card by the id of the payment method created for it with the card processor.
 */
data class PaymentMethodRequest(
    @SerializedName("payment_method_id")
    val paymentMethodId: String
)
