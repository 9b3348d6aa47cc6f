/*
 * Renders support tickets from an inflated row layout held by IssueViewHolder, and opens a
 * ticket's chat when its card is tapped. onBindViewHolder fills the title, id, priority and type
 * icons, last message and unread badge. Each of these has an explicit else branch, so a recycled
 * row does not keep the previous ticket's values. Icons come from IconResolver, and the chat
 * screen receives the whole ticket through the intent.
 */
package app.adapter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import api.model.TicketListResponse
import com.veldelia.bloom.activity.ChatWindowReport
import com.veldelia.yosemite.R

class IssueListAdapter(private val context: Context, private val tickets: List<TicketListResponse.Ticket>) :
    RecyclerView.Adapter<IssueViewHolder>() {

    private val TAG = "IssueListAdapter"

    private fun openTicketChat(ticket: TicketListResponse.Ticket, view: View) {

        Log.i(TAG, "onBindViewHolder: ")
        val intent = Intent(context as Activity, ChatWindowReport::class.java)
        // The ticket travels as the MESSAGE_HEAD extra, so its type must be serializable or
        // parcelable for putExtra to accept it.
        intent.putExtra("MESSAGE_HEAD", ticket)
        context.startActivity(intent)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): IssueViewHolder {

        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.list_item_raised_tickets, parent, false)
        return IssueViewHolder(view)
    }

    override fun getItemCount(): Int = tickets.size

    override fun onBindViewHolder(holder: IssueViewHolder, position: Int) {

        val ticket = tickets[position]

        // Title
        holder.title.text = ticket.description

        // Ticket id
        holder.ticketNo.text = "Ticket: ${ticket.id}"

        // Priority icon
        val priority = ticket.priority
        // A null priority and an empty priority both take the else branch, which clears any icon
        // left from a recycled row.
        if (priority?.isNotEmpty() == true) {
            val speedIconRes = IconResolver.speedIcon(priority)
            holder.priorityIcon.setImageResource(speedIconRes)
        } else {
            holder.priorityIcon.setImageDrawable(null)
        }

        // Type icon
        val type = ticket.type
        if (type?.isNotEmpty() == true) {
            holder.typeIcon.setImageResource(IconResolver.categoryIcon(type))
            holder.typeText.text = type
        } else {
            holder.typeIcon.setImageDrawable(null)
            holder.typeText.text = ""
        }

        // Last message
        val lastMessage = ticket.lastMessage
        val longMessage = lastMessage?.let { it.message!! }
        // INVISIBLE hides the message box but keeps its space, so the row layout does not collapse
        // when a ticket has no message.
        if (longMessage?.isNotEmpty() == true) {
            holder.lastMessageLayout.visibility = View.VISIBLE
            holder.lastMessageText.text = longMessage
        } else {
            holder.lastMessageLayout.visibility = View.INVISIBLE
        }

        // Unread message
        val unreadCount = ticket.unreadCount
        // Only the presence of unread messages is shown; the count itself is not displayed.
        if (unreadCount > 0) {
            holder.unreadBadge.visibility = View.VISIBLE
        } else {
            holder.unreadBadge.visibility = View.INVISIBLE
        }

        // Resolved tickets are disabled
        val isResolved = ticket.fixed
        // A null fixed flag counts as unresolved, so the card stays enabled.
        holder.cardLayout.isEnabled = (isResolved != true)

        // Open the ticket chat
        holder.cardLayout.setOnClickListener { openTicketChat(ticket, it) }
    }
}
