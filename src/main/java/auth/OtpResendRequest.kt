package auth

import com.google.gson.annotations.SerializedName

/**
 * Body of user/request-otp/: asks the server to send a new code to the mobile number.
 */
class OtpResendRequest {
    @SerializedName("mobile")
    var mobile: String? = null

    @SerializedName("device_tag")
    var deviceTag: String? = null
}
