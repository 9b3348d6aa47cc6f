/*
 * Shows one RentalSummaryView per lock device, pairing each device with the status response at the
 * same index. The row count follows rentals alone, so summaries must hold at least as many entries
 * as rentals, and any extra summaries are ignored.
 */
package app.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.api.RentalStatusResponse
import app.device.LockDevice
import app.plan.RentalSummaryView

class RentalSummaryAdapter(
    private val context: Context, private val rentals: List<LockDevice>,
    private val summaries: List<RentalStatusResponse>
) : RecyclerView.Adapter<RentalSummaryAdapter.RentalViewHolder>() {

    inner class RentalViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val rentalView: RentalSummaryView = itemView as RentalSummaryView
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RentalViewHolder {

        val rentalView = RentalSummaryView(context)
        rentalView.layoutParams = RecyclerView.LayoutParams(parent.layoutParams).apply {
            width = ViewGroup.LayoutParams.MATCH_PARENT
            height = ViewGroup.LayoutParams.WRAP_CONTENT
        }
        return RentalViewHolder(rentalView)
    }

    override fun getItemCount(): Int = rentals.size

    override fun onBindViewHolder(holder: RentalViewHolder, position: Int) {

        val rental = rentals[position]
        // Pairing is by position only: row 2 shows rentals[2] with summaries[2], and no matching
        // by id takes place.
        val summary = summaries[position]

        holder.rentalView.bindSummary(rental, summary)
    }
}
