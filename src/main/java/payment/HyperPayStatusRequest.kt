package payment

import com.google.gson.annotations.SerializedName as c_2

data class HyperPayStatusRequest(
    @c_2("resource_url")
    val resource_url: String? = "",
    @c_2("is_mada")
    val is_mada: Boolean? = false,
    @c_2("rental_id")
    val rental_id: String? = null
)
