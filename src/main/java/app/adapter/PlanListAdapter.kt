/*
 * Lists rental plans in code-built PlanItemView rows that all share the listener given at
 * construction. The listener is attached once per created view rather than on every bind, because
 * recycled views keep it. A null list gives zero rows, so onBindViewHolder is not called and the
 * non-null assertion holds.
 */
package app.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.plan.PlanItemView
import app.plans.api.RentalPlan

class PlanListAdapter(
    private val context: Context,
    private var items: List<RentalPlan>?,
    val listener: PlanItemView.Listener
) : RecyclerView.Adapter<PlanListAdapter.PlanViewHolder>() {

    inner class PlanViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val planView: PlanItemView = itemView as PlanItemView
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PlanViewHolder {

        val planView = PlanItemView(context).apply {
            this.listener = this@PlanListAdapter.listener
        }

        // Copies the parent's params, then sets full width and content height so each plan row
        // spans the list.
        planView.layoutParams = RecyclerView.LayoutParams(parent.layoutParams).apply {
            width = ViewGroup.LayoutParams.MATCH_PARENT
            height = ViewGroup.LayoutParams.WRAP_CONTENT
        }

        return PlanViewHolder(planView)
    }

    override fun getItemCount(): Int = items?.size ?: 0

    override fun onBindViewHolder(holder: PlanViewHolder, position: Int) {

        val plan = items!![position]

        holder.planView.bind(plan)
    }
}
