/*
 * Shows one saved payment card as a list row. bind fills a brand icon, a masked number ending in
 * the card's last four digits and a radio button from the CardItem, then wires two click handlers.
 * Both handlers call listener only for cards that are not selected, so the selected card can be
 * neither deleted nor selected again.
 */
package app.plan

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import ui.ViewIds
import app.util.CardBrandNames
import app.wallet.model.CardItem
import com.veldelia.yosemite.R
import com.stripe.android.model.CardBrand

class CardListItemView(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    interface OnCardActionListener {
        fun onCardDeleteRequested(card: CardItem, position: Int)
        fun onCardSelected(card: CardItem, position: Int)
    }

    /**
     * Must be assigned before any click reaches delete or select, since reading it unset throws
     * UninitializedPropertyAccessException.
     */
    lateinit var listener: OnCardActionListener

    init {
        inflate(context, R.layout.list_item_cards_new, this)
    }

    fun bind(card: CardItem, position: Int) {
        // The brand text is converted to a code first, and the Stripe CardBrand for that code
        // supplies the icon.
        val brand = CardBrand.fromCode(CardBrandNames.toCode(card.brand))
        findViewById<ImageView>(ViewIds.O0).setImageResource(brand.icon)
        findViewById<TextView>(ViewIds.N4).text = "xxxx xxxx xxxx ${card.lastFour}"

        // isSelected must be non-null here and in both handlers, because !! throws on null.
        findViewById<RadioButton>(ViewIds.G2).isChecked = card.isSelected!!

        findViewById<ImageView>(ViewIds.U0).visibility = if (card.isSelected!!) View.GONE else View.VISIBLE

        findViewById<ImageView>(ViewIds.U0).setOnClickListener { view ->
            delete(card, position, view)
        }

        findViewById<RadioButton>(ViewIds.G2).setOnClickListener { view ->
            select(card, position, view)
        }
    }

    private fun delete(card: CardItem, position: Int, view: View) {
        if (!card.isSelected!!) {
            listener.onCardDeleteRequested(card, position)
        }
    }

    private fun select(card: CardItem, position: Int, view: View) {
        if (!card.isSelected!!) {
            listener.onCardSelected(card, position)
        }
    }
}
