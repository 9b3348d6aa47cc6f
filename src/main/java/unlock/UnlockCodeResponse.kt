package unlock

import com.google.gson.annotations.SerializedName

class UnlockCodeResponse {
    @SerializedName("status")
    val status: Int? = null

    @SerializedName("data")
    val data: Data? = null

    class Data {
        /**
         * The code the app writes to the lock.
         */
        @SerializedName("unlock_code")
        val unlockCode: String? = null
    }
}
