/*
 * Looks up each child view of a ticket row once, when the holder is created, so binding only sets
 * values on the stored references. Every ID must exist in the row layout, because every property
 * is non-null.
 */
package app.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.veldelia.yosemite.R

class IssueViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    val ticketNo: TextView = itemView.findViewById(R.id.ticket_no)
    val typeIcon: ImageView = itemView.findViewById(R.id.type_icon)
    val typeText: TextView = itemView.findViewById(R.id.type_text)
    val priorityIcon: ImageView = itemView.findViewById(R.id.priority)
    /**
     * If findViewById returns null, this non-null property throws.
     */
    val title: TextView = itemView.findViewById(R.id.title)

    val lastMessageText: TextView = itemView.findViewById(R.id.last_message_tv)
    val unreadBadge: ImageView = itemView.findViewById(R.id.unread_badge)

    // Card of the whole row
    val cardLayout: CardView = itemView.findViewById(R.id.card_layout)

    // Container of the last message
    val lastMessageLayout: CardView = itemView.findViewById(R.id.last_message_layout)
}
