/*
 * Shows the summary of one finished rental: rider, vehicle type and name, distance, duration, and
 * either the amount charged or a free-rental notice. The layout is inflated into the view once at
 * construction. bindSummary then fills it from a LockDevice and the first rental item of a
 * RentalStatusResponse.
 */
package app.plan

import android.content.Context
import android.text.Html
import android.util.AttributeSet
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView

import app.api.RentalStatusResponse
import app.device.LockDevice
import app.util.CardBrandNames
import com.veldelia.bloom.App
import com.veldelia.yosemite.R
import ui.ViewIds

/*
 * Custom view for displaying the final rental summary.
 */
class RentalSummaryView(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : RelativeLayout(context, attrs, defStyle) {

    /**
     * Inflating directly into this view means the ids used by bindSummary exist as soon as the
     * view is constructed.
     */
    init {
        inflate(context, R.layout.list_item_multi_rental_summary, this)
        this.background = null
    }

    /**
     * Only the first rental entry is shown. The rental list must be non-null and non-empty,
     * or the !! or the [0] access throws.
     */
    fun bindSummary(bike: LockDevice, summaryData: RentalStatusResponse) {
        val item = summaryData.rentalItems!![0]
        // Update UI using bike and summaryData...
        val riderNameTextView = findViewById<AppCompatTextView>(ViewIds.txtSummaryRiderName)
        riderNameTextView.text = bike.riderName

        val bikeTypeTextView = findViewById<AppCompatTextView>(ViewIds.txtSummaryAssetType)
        // Same e-scooter substitution as the rental list row, so both views show the same type
        // label.
        bikeTypeTextView.text = CardBrandNames
            .brandFor(if (bike.assetType!!.contains("e-scooter")) App.settings?.escooter!!.escooter else bike.assetType!!)

        val bikeNameTextView = findViewById<AppCompatTextView>(ViewIds.txtSummaryBikeName)
        bikeNameTextView.text = bike.name

        // Update values
        val distanceTextView = findViewById<AppCompatTextView>(ViewIds.txtSummaryDistance)
        distanceTextView.text = item.distance

        val durationTextView = findViewById<AppCompatTextView>(ViewIds.txtSummaryDuration)
        // Formatting with %s turns the duration into its string form; a null value would show as
        // "null".
        durationTextView.text = String.format("%s", item.duration)

        val preferences = App.prefs

        // Unpaid systems show the free label and the free-rental message; a null prefs throws
        // through !!.
        if (!preferences!!.isCurrentSystemIsPaid) {

            val rideAmountTextView = findViewById<AppCompatTextView>(ViewIds.txtSummaryAmount)
            rideAmountTextView.text =
                App.settings?.common!!.textFree

            val rentalAmountTextView = findViewById<TextView>(ViewIds.txtSummaryPayment)
            rentalAmountTextView.text =
                App.settings?.multiRental!!.multiFreeRental
        } else {

            val rideAmountTextView = findViewById<AppCompatTextView>(ViewIds.txtSummaryAmount)


            var htmlFormattedAmount = String.format(
                getContext().getString(R.string.history_rent_text),
                item.chargeAmount
            )
            // Html.fromHtml removes the markup from the formatted resource text, then every "$" is
            // swapped for the stored currency; for instance "$2.50" with currency "EUR" becomes
            // "EUR2.50".
            htmlFormattedAmount = Html.fromHtml(htmlFormattedAmount).toString()
            htmlFormattedAmount = htmlFormattedAmount.replace(
                "$",
                App.prefs!!.currency
            )

            rideAmountTextView.text = htmlFormattedAmount

            val rentalAmountTextView = findViewById<TextView>(ViewIds.txtSummaryPayment)
            // A missing payment or message leaves the text empty.
            rentalAmountTextView.text =summaryData.payment?.message
        }
    }
}
