/*
 * Shows lock devices as rental cards in a RecyclerView. Each BikeRentalItemView gets the shared
 * action listener once when it is created, and on each bind it receives only the device, without
 * its position.
 */
package app.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.device.LockDevice
import app.plan.BikeRentalItemView

class RentalCardAdapter(
    private val context: Context,
    private val items: List<LockDevice>,
    private val listener: BikeRentalItemView.OnBikeActionListener
) : RecyclerView.Adapter<RentalCardAdapter.RentalCardViewHolder>() {

    fun getListener(): BikeRentalItemView.OnBikeActionListener = listener

    override fun onBindViewHolder(holder: RentalCardViewHolder, position: Int) {
        // Only the device is passed; the view is not told its row index.
        holder.bikeView.bind(items[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RentalCardViewHolder {
        val itemView = BikeRentalItemView(context)
        // Wired once per view, so recycled views keep the same listener.
        itemView.listener = getListener()
        val layoutParams = RecyclerView.LayoutParams(parent.layoutParams)
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        // Full width and content height override whatever the parent's params specified.
        itemView.layoutParams = layoutParams
        return RentalCardViewHolder(itemView)
    }

    override fun getItemCount(): Int = items.size

    inner class RentalCardViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val bikeView: BikeRentalItemView = itemView as BikeRentalItemView
    }
}
