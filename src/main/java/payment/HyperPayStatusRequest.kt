/*
 * Gson request body for a HyperPay status check; without arguments it holds an empty resource_url,
 * is_mada false and a null rental_id.
 */
package payment

import com.google.gson.annotations.SerializedName

data class HyperPayStatusRequest(
    @SerializedName("resource_url")
    val resource_url: String? = "",
    @SerializedName("is_mada")
    val is_mada: Boolean? = false,
    @SerializedName("rental_id")
    val rental_id: String? = null
)
