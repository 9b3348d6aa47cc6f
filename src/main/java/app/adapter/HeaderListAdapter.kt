/*
 * Lists companies below one leading header row, and SystemMessageView draws both kinds. The item
 * count is the list size plus one. onBindViewHolder maps position 0 to the header, bound with
 * null, and any other position p to items[p - 1]. setItems swaps the list and redraws everything.
 * The click listener is stored here and handed to each row when it is bound.
 */
package app.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import api.model.Company
import app.plan.SystemMessageView

class HeaderListAdapter(private val context: Context, private var items: List<Company>?) :
    RecyclerView.Adapter<HeaderListAdapter.HeaderViewHolder>() {

    private var listener: OnItemClickListener? = null

    interface OnItemClickListener {
        fun onItemClick(company: Company?)
    }

    fun setItems(items: List<Company>?) {
        this.items = items
        notifyDataSetChanged()
    }

    fun setItemClickListener(listener: OnItemClickListener?) {
        // Rows already on screen keep their old listener until they are bound again, because
        // nothing is refreshed here.
        this@HeaderListAdapter.listener = listener
    }

    inner class HeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val messageView: SystemMessageView = itemView as SystemMessageView
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HeaderViewHolder {

        val messageView = SystemMessageView(context)
        messageView.layoutParams = RecyclerView.LayoutParams(parent.layoutParams).apply {
            width = ViewGroup.LayoutParams.MATCH_PARENT
            height = ViewGroup.LayoutParams.WRAP_CONTENT
        }
        return HeaderViewHolder(messageView)
    }

    /**
     * A null list still yields one row, the header; three companies give four rows.
     */
    override fun getItemCount(): Int = 1 + (items?.size ?: 0)

    override fun onBindViewHolder(holder: HeaderViewHolder, position: Int) {

        if (position == 0) {
            // Header
            holder.messageView.bind(null)
            holder.messageView.setOnItemClickListener(null)
        } else {
            // Item, shifted by the header row
            val data = items!![position - 1]
            holder.messageView.bind(data)
        }
        holder.messageView.setOnItemClickListener(listener)
    }
}
