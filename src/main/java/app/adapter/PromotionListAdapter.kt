/*
 * Shows each promotion in a PromotionItemView built in code. Every row fills the list's width, and
 * binding hands the row its promotion, its position and the context as its click listener, so that
 * context must implement PromotionItemView.PromotionClickListener.
 */
package app.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.plan.PromotionItemView
import promotion.Promotion

class PromotionListAdapter(private val context: Context, private val promotions: List<Promotion>) :
    RecyclerView.Adapter<PromotionListAdapter.PromotionViewHolder>() {

    inner class PromotionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The cast holds because onCreateViewHolder only creates PromotionItemView rows.
         */
        val promotionView: PromotionItemView = itemView as PromotionItemView
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PromotionViewHolder {

        val promotionView = PromotionItemView(context)
        promotionView.layoutParams = RecyclerView.LayoutParams(parent.layoutParams).apply {
            width = ViewGroup.LayoutParams.MATCH_PARENT
            height = ViewGroup.LayoutParams.WRAP_CONTENT
        }
        return PromotionViewHolder(promotionView)
    }

    override fun onBindViewHolder(holder: PromotionViewHolder, position: Int) {

        val promotion = promotions[position]
        // Throws ClassCastException when the context does not implement the listener.
        val listener = context as PromotionItemView.PromotionClickListener

        holder.promotionView.bind(promotion, position, listener)
    }

    override fun getItemCount(): Int = promotions.size
}
