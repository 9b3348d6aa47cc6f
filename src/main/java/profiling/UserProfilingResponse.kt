package profiling

import com.google.gson.annotations.SerializedName
import formdata.Form

/**
 * Reply to system/get_user_profiling/: the demographic form the user is asked to fill in.
 */
class UserProfilingResponse {
    @SerializedName("status")
    val status: Int? = null

    @SerializedName("data")
    val data: Form? = null
}
