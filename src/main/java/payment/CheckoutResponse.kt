package payment

import od.c_2

data class CheckoutResponse(
    @c_2("status")
    val status : Int,
    @c_2("data")
    val data : CheckoutData
)
