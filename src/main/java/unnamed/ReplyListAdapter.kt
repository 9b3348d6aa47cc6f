/*
 * Shows the messages of one support ticket, one row each, from a list fixed when the adapter is
 * built. onCreateViewHolder inflates list_item_reply, ReplyHolder looks its three text views up
 * once per row, and onBindViewHolder fills them from the message at that position.
 */
package unnamed

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import api.model.MessageListResponse
import com.veldelia.yosemite.R

/** The messages of one support ticket: who wrote each, what, and when. */
class ReplyListAdapter(private val context: Context, private val messages: List<MessageListResponse.Message>) :
    RecyclerView.Adapter<ReplyListAdapter.ReplyHolder>() {

    /**
     * The findViewById lookups happen once, when a row is created. Recycled rows reuse these
     * references instead of searching again.
     */
    class ReplyHolder(view: View) : RecyclerView.ViewHolder(view) {
        val sender: TextView = view.findViewById(R.id.replySender)
        val message: TextView = view.findViewById(R.id.replyMessage)
        val time: TextView = view.findViewById(R.id.replyTime)
    }

    /**
     * Passing parent with attachToRoot false gives the row its layout params, and RecyclerView
     * attaches the row itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ReplyHolder =
        ReplyHolder(LayoutInflater.from(context).inflate(R.layout.list_item_reply, parent, false))

    /**
     * The count comes straight from the list, so the list must not change without the adapter
     * being told.
     */
    override fun getItemCount(): Int = messages.size

    override fun onBindViewHolder(holder: ReplyHolder, position: Int) {
        val message = messages[position]
        // When the message has no user, the sender text is set to null, and a TextView shows that
        // as empty.
        holder.sender.text = message.user?.email
        holder.message.text = message.message
        // created is shown as it comes in, with no date formatting.
        holder.time.text = message.created
    }
}
