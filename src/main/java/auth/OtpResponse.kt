package auth

import com.google.gson.annotations.SerializedName

/**
 * Reply to user/verify-otp/. An empty email in data marks a user who has not signed up yet.
 */
class OtpResponse {
    @SerializedName("status")
    val status: Int? = null

    @SerializedName("data")
    val data: UserData? = null

    class UserData {
        @SerializedName("access_token")
        val accessToken: String? = null

        @SerializedName("email")
        val email: String? = null

        @SerializedName("first_name")
        val firstName: String? = null

        @SerializedName("last_name")
        val lastName: String? = null

        @SerializedName("licence_number")
        val licenceNumber: String? = null

        @SerializedName("licence_front")
        val licenceFront: String? = null

        @SerializedName("licence_back")
        val licenceBack: String? = null
    }
}
