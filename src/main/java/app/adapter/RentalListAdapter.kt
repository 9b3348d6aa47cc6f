/*
 * Lists rental history in a RecyclerView, where each entry's type string picks a view type. That
 * view type decides which layout a RentalHistoryView inflates when it is created, and binding then
 * fills it with the entry. A null list shows no rows.
 */
package app.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.plan.RentalHistoryView
import history.RentalHistory

class RentalListAdapter(
    private val context: Context,
    private val items: List<RentalHistory>?,
    private val listener: RentalHistoryView.OnHistoryActionListener
) : RecyclerView.Adapter<RentalListAdapter.RentalViewHolder>() {

    fun getListener(): RentalHistoryView.OnHistoryActionListener = listener

    override fun onBindViewHolder(holder: RentalViewHolder, position: Int) {
        // Only reached when getItemCount is above zero, so items is non-null here.
        holder.historyView.bind(items!![position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RentalViewHolder {
        val itemView = RentalHistoryView(context)
        itemView.listener = getListener()
        // The layout is fixed per view from the type, so a view is only recycled into rows of the
        // same type.
        itemView.inflateLayout(viewType)
        val layoutParams = RecyclerView.LayoutParams(parent.layoutParams)
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        itemView.layoutParams = layoutParams
        return RentalViewHolder(itemView)
    }

    override fun getItemCount(): Int = items?.size ?: 0

    override fun getItemViewType(position: Int): Int {
        // The match is exact and case-sensitive: "rental" gives 1, "multi_rental" gives 2, and any
        // other value, such as "Rental", gives 3.
        return when (items!![position].type) {
            "rental" -> 1
            "multi_rental" -> 2
            else -> 3
        }
    }

    inner class RentalViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val historyView: RentalHistoryView = itemView as RentalHistoryView
    }
}
