/*
 * Gson model of a checkout reply: a numeric status plus its CheckoutData payload.
 */
package payment

import com.google.gson.annotations.SerializedName

data class CheckoutResponse(
    @SerializedName("status")
    val status : Int,
    @SerializedName("data")
    val data : CheckoutData
)
