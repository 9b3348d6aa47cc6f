/*
 * Fills one wallet transaction row. The transaction type picks an icon and a label from the
 * app-wallet settings, the description and amount are shown as given, and the row position
 * alternates the background color.
 */
package app.plan

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import ui.ViewIds
import app.wallet.model.WalletTransaction
import com.veldelia.bloom.App
import com.veldelia.yosemite.R

class WalletTransactionView(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    init {
        inflate(context, R.layout.list_item_wallet_transactions, this)
    }

    fun bind(transaction: WalletTransaction, position: Int) {
        // The type is lowercased and tested for "s" before "p". So "Spent" gets the spent icon and
        // label, while "Promo" gets the promotion label with the added icon. A null type throws at
        // !!.
        findViewById<ImageView>(ViewIds.c1).setImageResource(
            if (transaction.type?.lowercase()!!.contains("s")) R.drawable.coin_spent else R.drawable.coin_added
        )

        findViewById<TextView>(ViewIds.N5).text = if (transaction.type?.lowercase()!!.contains("s"))
            App.accessor.settings?.appWallet!!.textCreditSpent
        else if (transaction.type?.lowercase()!!.contains("p"))
            App.accessor.settings?.appWallet!!.textPromotionCredit
        else App.accessor.settings?.appWallet!!.textCreditAdded

        findViewById<TextView>(ViewIds.M5).text = transaction.description
        findViewById<TextView>(ViewIds.L5).text = transaction.amount.toString()

        // Even positions such as 0 use colorHistoryBackOne, and odd positions use
        // colorHistoryBackTwo.
        val backgroundColor = if (position % 2 == 0) {
            context.resources.getColor(R.color.colorHistoryBackOne)
        } else {
            context.resources.getColor(R.color.colorHistoryBackTwo)
        }
        findViewById<ConstraintLayout>(ViewIds.W1).apply {
            setBackgroundColor(backgroundColor)
        }
    }
}
