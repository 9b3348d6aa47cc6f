/*
 * Lists lock devices in a RecyclerView where a null entry is allowed and gets its own view type.
 * The type decides which layout each RentalBikeView inflates at creation, and binding passes the
 * device, possibly null, and its position.
 */
package app.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.device.LockDevice
import app.plan.RentalBikeView

class MultiRentalAdapter(
    private val context: Context,
    private val items: List<LockDevice?>,
    private val listener: RentalBikeView.Listener
) : RecyclerView.Adapter<MultiRentalAdapter.MultiRentalViewHolder>() {

    fun getListener(): RentalBikeView.Listener = listener

    override fun onBindViewHolder(holder: MultiRentalViewHolder, position: Int) {
        // The device may be null here; such rows were created with view type 2.
        holder.bikeView.bindBike(items[position], position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MultiRentalViewHolder {
        val itemView = RentalBikeView(context)
        itemView.listener = getListener()
        // The layout is chosen once per view, so a view created for one type is reused only for
        // rows of that same type.
        itemView.inflateLayout(viewType)
        val layoutParams = RecyclerView.LayoutParams(parent.layoutParams)
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        itemView.layoutParams = layoutParams
        return MultiRentalViewHolder(itemView)
    }

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int {
        // A device gives type 1 and a null entry gives type 2, for example [device, null] gives 1,
        // 2.
        return if (items[position] != null) 1 else 2
    }

    inner class MultiRentalViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val bikeView: RentalBikeView = itemView as RentalBikeView
    }
}
