/*
 * Shows a fixed list of cards in a RecyclerView, with one CardListItemView per holder. Each bind
 * fills the view with a card and its position and attaches the shared action listener.
 */
package app.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.plan.CardListItemView
import app.wallet.model.CardItem

class CardListAdapter(
    private val context: Context,
    private val cards: List<CardItem>,
    private val listener: CardListItemView.OnCardActionListener
) : RecyclerView.Adapter<CardListAdapter.CardViewHolder>() {

    override fun onBindViewHolder(holder: CardViewHolder, position: Int) {
        holder.cardView.bind(cards[position], position)
        // The listener is set on every bind rather than at creation, so each bound view always
        // carries this adapter's listener.
        holder.cardView.listener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CardViewHolder {
        val cardView = CardListItemView(context)
        // Starts from a copy of the parent's layout params, then forces full width and content
        // height.
        val layoutParams = RecyclerView.LayoutParams(parent.layoutParams)
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        cardView.layoutParams = layoutParams
        return CardViewHolder(cardView)
    }

    override fun getItemCount() = cards.size

    inner class CardViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val cardView: CardListItemView = itemView as CardListItemView
    }
}
