package auth

import com.google.gson.annotations.SerializedName

/**
 * Body that AuthApi.updateProfile sends when a new user signs up.
 */
class SignupRequest {
    @SerializedName("first_name")
    var firstName: String? = null

    @SerializedName("last_name")
    var lastName: String? = null

    @SerializedName("email")
    var email: String? = null
}
