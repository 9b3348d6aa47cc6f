/*
 * Shows rental sessions as BikeClusterItemView rows, with a single selected position that is drawn
 * differently. Tapping a row only reports its position to the optional listener; the highlight
 * moves only when the caller passes that position to setSelectedPosition, which redraws every row.
 * setItems replaces the list, resets the selection to 0 and marks the first session selected.
 */
package app.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import app.plan.BikeClusterItemView
import app.rental.RentalSession

class SelectableListAdapter(private val context: Context, private var items: MutableList<RentalSession>?) : RecyclerView.Adapter<SelectableListAdapter.SelectableViewHolder>() {
    /**
     * Optional; when null, row taps do nothing.
     */
    private var listener: OnItemSelectedListener? = null

    /**
     * Not checked against the list size; selectedItem returns null when it is out of range.
     */
    private var selectedPosition: Int = 0

    interface OnItemSelectedListener {
        fun onItemSelected(position: Int)
    }

    inner class SelectableViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        val bikeView: BikeClusterItemView

        init {
            bikeView = itemView as BikeClusterItemView
        }

        override fun onClick(v: View) {
            (context as AppCompatActivity).runOnUiThread {

            }
        }
    }

    /**
     * Null when items is null or holds no session at selectedPosition.
     */
    val selectedItem: RentalSession?
        get() = items?.getOrNull(selectedPosition)

    override fun onBindViewHolder(holder: SelectableViewHolder, position: Int) {
        // The selection flag is worked out per bind, which is why a selection change has to redraw
        // all rows.
        holder.bikeView.bindBike(items!![position], position == selectedPosition)
        // The position is captured at bind time and is refreshed by the next full redraw.
        holder.bikeView.setOnClickListener { listener?.onItemSelected(position) }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SelectableViewHolder {
        val clusterItem = BikeClusterItemView(context)
        val layoutParams = RecyclerView.LayoutParams(parent.layoutParams)
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        clusterItem.layoutParams = layoutParams
        return SelectableViewHolder(clusterItem)
    }


    fun setListener(listener: OnItemSelectedListener?) {
        this.listener = listener
    }

    override fun getItemCount(): Int {
        if (items == null)
            return 0
        return items!!.size
    }

    /**
     * Marks the first session selected when the new list is non-empty, and always refreshes.
     */
    fun setItems(items: MutableList<RentalSession>) {
        // Reset before the new list is installed, so selectedItem points at the first session of
        // that list.
        this.selectedPosition = 0
        this.items = items
        if (items.isNotEmpty()) {
            // Only the session object is flagged here; it is not cleared on previously selected
            // sessions.
            items[0].setSelected(true)
        }
        this.notifyDataSetChanged()
    }

    fun setSelectedPosition(position: Int) {
        // Any value is accepted; the list is redrawn in full, so both the old and new rows update.
        this.selectedPosition = position
        notifyDataSetChanged()
    }
}
