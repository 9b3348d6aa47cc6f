/*
 * Renders one entry of a rental history list in one of three layouts. inflateLayout picks the
 * layout, then bind fills it according to history.kind: "rental", "multi_rental", or anything else
 * as a plan row. Labels and currency come from App.accessor settings and prefs, which bind
 * dereferences with !!, so they must be loaded first. Clicks go to the optional listener: the
 * button of a paid rental reports that single entry, and a click on the whole row reports its
 * nested rentals when there are any.
 */
package app.plan

import android.content.Context
import android.text.Html
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import history.RentalHistory
import ui.ViewIds
import app.util.AmountFormatter
import app.util.CardBrandNames
import app.util.DateFormatter
import com.veldelia.bloom.App
import com.veldelia.yosemite.R

class RentalHistoryView(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    interface OnHistoryActionListener {
        fun onMultiRentalSelected(rentals: List<RentalHistory>)
        fun onHistoryItemSelected(history: RentalHistory)
    }

    var listener: OnHistoryActionListener? = null

    /**
     * Must run before bind, with a viewType whose layout holds the views that bind's branch looks
     * up. Values other than 1, 2 or 3 inflate nothing and return before the background is cleared.
     */
    fun inflateLayout(viewType: Int) {
        when (viewType) {
            1 -> inflate(context, R.layout.free_system_item_history, this)
            2 -> inflate(context, R.layout.list_item_multi_rental_history, this)
            3 -> inflate(context, R.layout.layout_item_newplan, this)
            else -> return
        }
        this.background = null
    }

    fun bind(history: RentalHistory) {
        if (history.kind.equals("rental")) {
            findViewById<TextView>(ViewIds.n4).text = CardBrandNames.displayName(
                if (history.systemType.contains("e-scooter")) {
                    // Any system type containing "e-scooter" is shown as the configured e-scooter
                    // label instead of the raw type.
                    App.accessor.settings?.escooter!!.escooter
                } else history.systemType
            )
            findViewById<TextView>(ViewIds.B3).text = history.location
            // startedAtSeconds is multiplied by 1000 before formatting, e.g. 1,700,000,000 becomes
            // 1,700,000,000,000. The same value gives both the date and a 12-hour time with AM/PM.
            findViewById<TextView>(ViewIds.F3).text = DateFormatter.formatDate(history.startedAtSeconds * 1000, "dd-MM-yyyy")
            findViewById<TextView>(ViewIds.b4).text = DateFormatter.formatDate(history.startedAtSeconds * 1000, "hh:mm a")
            findViewById<TextView>(ViewIds.K3).text = history.title
            findViewById<TextView>(ViewIds.H3).text = history.subtitle

            // "0.00", "Free" and empty cost text all hide the cost, promo, status and payment
            // views. A null costText fails the first two comparisons and then throws at !!.
            if (history.costText == "0.00" || history.costText == "Free" || history.costText!!.isEmpty()) {
                findViewById<TextView>(ViewIds.v2).visibility = View.GONE
                findViewById<TextView>(ViewIds.s2).visibility = View.GONE
                findViewById<TextView>(ViewIds.U3).visibility = View.GONE
                findViewById<AppCompatButton>(ViewIds.y).visibility = View.GONE
            } else {
                // The string resource is rendered as HTML and flattened to plain text. Every "$"
                // in the result is then replaced with the stored currency.
                findViewById<TextView>(ViewIds.v2).text = Html.fromHtml(
                    resources.getString(R.string.history_rent_text, history.costText),
                    Html.FROM_HTML_MODE_LEGACY
                ).toString().replace("$", App.accessor.prefs!!.currency)
                findViewById<TextView>(ViewIds.s2).text = history.promoCode
                findViewById<TextView>(ViewIds.v2).visibility = View.VISIBLE
                findViewById<TextView>(ViewIds.s2).visibility = View.VISIBLE

                if (!history.cardLastFour.isNullOrEmpty()) {
                    findViewById<TextView>(ViewIds.T2).text = "xxxx ${history.cardLastFour}"
                    findViewById<TextView>(ViewIds.T2).visibility = View.VISIBLE
                }

                if (!history.status.isNullOrEmpty()) {
                    // Status "C" shows the success text and hides the button. Any other non-empty
                    // status shows the button with the pending-payment text. Either way, the
                    // button's click reports this entry.
                    if (history.status == "C" || history.status.isEmpty()) {
                        findViewById<TextView>(ViewIds.U3).text =
                            App.accessor.settings?.multiRental!!.multiPaymentSuccess
                        findViewById<TextView>(ViewIds.U3).visibility = View.VISIBLE
                        findViewById<AppCompatButton>(ViewIds.y).visibility = View.GONE
                    } else {
                        findViewById<AppCompatButton>(ViewIds.y).text =
                            App.accessor.settings?.multiRental!!.multiPendingPayment
                        findViewById<TextView>(ViewIds.U3).visibility = View.GONE
                        findViewById<AppCompatButton>(ViewIds.y).visibility = View.VISIBLE
                    }
                    findViewById<AppCompatButton>(ViewIds.y).setOnClickListener { view ->
                        onHistoryItemClicked(history, view)
                    }
                }
            }
        } else if (history.kind == "multi_rental") {
            findViewById<TextView>(ViewIds.n4).text = App.accessor.settings?.multiRental!!.textMultiRental
            findViewById<TextView>(ViewIds.c4).text = history.rentals?.size.toString()
            findViewById<TextView>(ViewIds.Q3).text = DateFormatter.formatDate(history.startedAtSeconds * 1000, "dd-MM-yyyy")
            findViewById<TextView>(ViewIds.S3).text = DateFormatter.formatDate(history.startedAtSeconds * 1000, "hh:mm a")
            findViewById<TextView>(ViewIds.R3).text = history.title
            // The marker image is visible only for status "P".
            findViewById<ImageView>(ViewIds.X0).visibility = if (history.status == "P") View.VISIBLE else View.GONE
        } else {
            findViewById<TextView>(ViewIds.o4).text = CardBrandNames.displayName(App.accessor.settings?.common!!.textPlan)
            findViewById<TextView>(ViewIds.Y3).text = history.vehicleModel
            findViewById<TextView>(ViewIds.X3).text = history.detail
            findViewById<TextView>(ViewIds.G3).text =
                DateFormatter.formatDate(history.startedAtSeconds * 1000, "dd-MM-yyyy")

            val currency = App.accessor.prefs!!.currency
            // The first matching case wins: free, then history.priceLabel, then a nonzero fixed
            // price, then a nonzero per-minute rate, else the estimate. Cent values are scaled by
            // 0.01, so priceCents 250.0 is formatted from 2.5, and a rate of 30.0 with
            // durationSeconds 600 gives the formatted 0.3 followed by " /10 min".
            val amountLabel = when {
                history.isFree -> App.accessor.settings?.common!!.textFree
                history.priceLabel != null -> history.priceLabel
                history.priceCents != 0.0 -> "$currency${AmountFormatter.format(history.priceCents * 0.01)}"
                history.perMinuteCents != 0.0 -> "$currency${AmountFormatter.format(history.perMinuteCents * 0.01)} /${history.durationSeconds / 60} min"
                else -> {
                    "$currency${AmountFormatter.format(history.estimatedCents * 0.01)}"
                }
            }

            findViewById<TextView>(ViewIds.w2).text = amountLabel
            findViewById<TextView>(ViewIds.Z).text = "xxxx ${history.cardLastFour}"
        }
        // This is set for every kind, but onRentalsListClicked calls the listener only for a
        // non-null, non-empty rentals list, so rows without nested rentals produce no callback.
        setOnClickListener { view -> onRentalsListClicked(history, view) }
    }

    private fun onHistoryItemClicked(history: RentalHistory, view: View) {
        listener?.onHistoryItemSelected(history)
    }

    private fun onRentalsListClicked(history: RentalHistory, view: View) {
        history.rentals?.let { rentals ->
            if (rentals.isNotEmpty()) {
                listener?.onMultiRentalSelected(rentals)
            }
        }
    }
}
