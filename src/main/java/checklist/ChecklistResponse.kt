package checklist

import od.c_2

data class ChecklistResponse(
    @c_2("data")
    val `data`: ChecklistResponseData,
    @c_2("status")
    val status: Int
)
