package app.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.plan.PromotionItemView
import promotion.Promotion

/**
 * Shows one PromotionItemView per promotion. Clicks go to the context, not to a listener passed
 * in.
 */
class CardListAdapter2(private val context: Context, private val cards: List<Promotion>) :
    RecyclerView.Adapter<CardListAdapter2.CardViewHolder>() {

    inner class CardViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The cast holds because onCreateViewHolder only creates PromotionItemView rows.
         */
        val cardView: PromotionItemView = itemView as PromotionItemView
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CardViewHolder {

        val cardView = PromotionItemView(context)
        cardView.layoutParams = RecyclerView.LayoutParams(parent.layoutParams).apply {
            width = ViewGroup.LayoutParams.MATCH_PARENT
            height = ViewGroup.LayoutParams.WRAP_CONTENT
        }
        return CardViewHolder(cardView)
    }

    override fun onBindViewHolder(holder: CardViewHolder, position: Int) {

        val card = cards[position]
        // The context must implement PromotionClickListener, or this cast throws on the first
        // bind.
        val listener = context as PromotionItemView.PromotionClickListener

        holder.cardView.bind(card, position, listener)
    }

    override fun getItemCount(): Int = cards.size
}
