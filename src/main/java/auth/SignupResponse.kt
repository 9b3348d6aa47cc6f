package auth

import com.google.gson.annotations.SerializedName

/**
 * Reply to the signup; data is the same user record that OtpResponse carries.
 */
class SignupResponse {
    @SerializedName("status")
    val status: Int? = null

    @SerializedName("data")
    val data: OtpResponse.UserData? = null
}
