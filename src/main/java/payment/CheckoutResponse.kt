package payment

import com.google.gson.annotations.SerializedName as c_2

data class CheckoutResponse(
    @c_2("status")
    val status : Int,
    @c_2("data")
    val data : CheckoutData
)
