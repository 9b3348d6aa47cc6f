package app.network.messages

import com.google.gson.annotations.SerializedName

/**
 * The user's reply on a ticket; the server names the ticket id issue_id, as in getIssueReply.
 */
class IssueReplyRequest {
    @SerializedName("issue_id")
    var ticketId: String? = null

    @SerializedName("message")
    var message: String? = null
}
