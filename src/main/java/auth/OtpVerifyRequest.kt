package auth

import com.google.gson.annotations.SerializedName

/**
 * Body of user/verify-otp/. system/update-token/ sends it with only the push token set; Gson
 * leaves the null fields out.
 */
class OtpVerifyRequest {
    @SerializedName("mobile")
    var mobile: String? = null

    @SerializedName("otp")
    var otp: String? = null

    @SerializedName("device_id")
    var deviceId: String? = null

    @SerializedName("token")
    var token: String? = null
}
