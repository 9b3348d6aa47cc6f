package checklist

import com.google.gson.annotations.SerializedName as c_2

data class ChecklistResponse(
    @c_2("data")
    val `data`: ChecklistResponseData,
    @c_2("status")
    val status: Int
)
