package app.network.messages

import com.google.gson.annotations.SerializedName

/**
 * The messages of a ticket that the user has now read.
 */
class MessageIdsBody {
    @SerializedName("message_ids")
    var messageIds: List<Int>? = null
}
