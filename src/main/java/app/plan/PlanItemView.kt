/*
 * Fills one inflated plan row from a RentalPlan each time bind is called, showing or hiding its
 * sections according to the plan type and its price fields. Money fields are divided by 100 before
 * formatting and prefixed with the stored currency. When a discounted value exists, it follows the
 * original, which is struck through, greyed and resized with spans. One private flag, expanded, is
 * read and written by bind, collapse, expand and the click handler, and the listener hears about
 * tap-driven expand and collapse and about unsubscribe taps. Label texts come from App.settings
 * through !!, so settings must be loaded before bind runs.
 */
package app.plan

import android.content.Context
import android.text.Spannable
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StrikethroughSpan
import android.util.AttributeSet
import android.view.View
import android.widget.HorizontalScrollView
import android.widget.RadioButton
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import app.plans.api.RentalPlan
import app.util.AmountFormatter
import com.veldelia.bloom.App
import com.veldelia.yosemite.R
import ui.ViewIds

class PlanItemView(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : RelativeLayout(context, attrs, defStyleAttr) {

    init {
        // Inflating with this as the root attaches the layout's children to this view, which is
        // why the findViewById calls below find them; the background is then cleared.
        inflate(context, R.layout.layout_item_plans, this)
        background = null
    }

    /**
     * Tracks whether expandedLayout is showing; setExpanded changes only this flag, not the views.
     */
    private var expanded = false

    /**
     * Each section sets its visibility and text in both branches, so a plan bound earlier leaves
     * nothing behind when the view is bound again.
     */
    fun bind(plan: RentalPlan) {
        // Later blocks set rentalRateLayout, freeMinutesLayout and basePriceLayout again from the
        // price fields, and the last assignment is the one that shows.
        if (plan.isTopUpPlan) {
            findViewById<RelativeLayout>(ViewIds.rentalRateLayout).visibility = View.GONE
            findViewById<RelativeLayout>(ViewIds.freeMinutesLayout).visibility = View.GONE
        }else{
            findViewById<RelativeLayout>(ViewIds.rentalRateLayout).visibility = View.VISIBLE
            findViewById<RelativeLayout>(ViewIds.freeMinutesLayout).visibility = View.VISIBLE
        }
        if(plan.category == "bike"){
            findViewById<RelativeLayout>(ViewIds.basePriceLayout).visibility = View.GONE
        }else {
                findViewById<RelativeLayout>(ViewIds.basePriceLayout).visibility = View.VISIBLE
            }
        // The same span instances are applied to several text views within one bind.
        val strikethroughSpan = StrikethroughSpan()
        val colorSpan = ForegroundColorSpan(context.resources.getColor(R.color.colorGrey2))
        // AbsoluteSizeSpan with a plain int takes pixels: 30 for the main price, 22 for the
        // smaller rate and base price texts.
        val sizeSpan = AbsoluteSizeSpan(30)
        val sizeSpan2 = AbsoluteSizeSpan(22)

        // A checked plan is expanded without notifying the listener. An unchecked plan collapses
        // only if the flag says it is expanded, and an unchecked, collapsed row is left as it is.
        if (!plan.isChecked && expanded) {
            collapse()
        } else if (plan.isChecked) {
            expand(plan)
        }
        findViewById<AppCompatTextView>(ViewIds.planNameText).text = plan.name

        // The radio button is hidden for the plan marked selected, and its checked state follows
        // isChecked.
        findViewById<RadioButton>(ViewIds.planRadioButton).visibility = if (plan.isSelected) View.GONE else View.VISIBLE
        findViewById<RadioButton>(ViewIds.planRadioButton).isChecked = plan.isChecked

        if (plan.description.isNullOrEmpty()) {
            findViewById<AppCompatTextView>(ViewIds.descriptionText).visibility = View.GONE
        } else {
            findViewById<AppCompatTextView>(ViewIds.descriptionText).text = plan.description
            findViewById<AppCompatTextView>(ViewIds.descriptionText).visibility = View.VISIBLE
        }

        findViewById<RelativeLayout>(ViewIds.planBackgroundLayout).setBackgroundResource(if (plan.isSelected)
            R.drawable.plan_view_bg_new
        else
            R.drawable.plan_view_bg_new_1)
        val tvExpiry = findViewById<TextView>(ViewIds.expiryText)
        // A positive expirationDate shows the readable date; otherwise the duration is shown with
        // ".0" removed, so "30.0" days becomes "30 days".
        tvExpiry.text =
            if (plan.expirationDate > 0) "${App.settings?.paymentsAndPlans!!.planExpiryForDate}: ${plan.expirationDateRead}"
            else " ${App.settings?.paymentsAndPlans!!.planExpiry}: ${plan.duration.replace(".0", "")} ${plan.durationUnit}"

        findViewById<HorizontalScrollView>(ViewIds.detailsScrollView).visibility = View.VISIBLE
        //Price
        if (plan.isCompletelyFree && !plan.isTopUpPlan) {
            findViewById<TextView>(ViewIds.priceText).text = App.settings?.common?.textFree
        } else if (plan.cost != 0.0) {
            if (plan.discountedCost == 0.0) {
                // Cost is in hundredths, e.g. 250.0 becomes 2.5 before it reaches the formatter.
                val usageFee = "${App.prefs!!.currency}${formatAmount((plan.cost / 100.0))}"
                findViewById<TextView>(ViewIds.priceText).text = usageFee
            } else {
                val amount =
                    "${App.prefs!!.currency}${formatAmount((plan.cost / 100.0))}"
                val discountedCost =
                    "${App.prefs!!.currency}${formatAmount((plan.discountedCost / 100.0))}"
                val prePostPrice = "$amount $discountedCost"
                // Setting the text with BufferType.SPANNABLE makes getText return a Spannable,
                // which the cast on the next line relies on. The spans cover only the range 0 to
                // amount.length, so only the original price is struck through.
                findViewById<TextView>(ViewIds.priceText).setText(prePostPrice, TextView.BufferType.SPANNABLE)
                val priceSpannable = findViewById<TextView>(ViewIds.priceText).text as Spannable
                priceSpannable.setSpan(strikethroughSpan, 0, amount.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                priceSpannable.setSpan(colorSpan, 0, amount.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                priceSpannable.setSpan(sizeSpan, 0, amount.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        } else {
            findViewById<TextView>(ViewIds.priceText).text = ""
        }
        //Rental Fee (Rate)
        if (plan.rentalRate != 0.0) {
            if (plan.discountedRentalRate == 0.0) {
                val amount = formatAmount((plan.rentalRate / 100.0))
                findViewById<AppCompatTextView>(ViewIds.rentalRateText).text =
                    "${App.prefs!!.currency}$amount"
                // rentalIncrement is divided by 60 to get minutes, and by 60 again once it reaches
                // an hour, using integer division. For example, 7200 gives 120, then 2 with the
                // hours label, while 5400 gives 90, then 1.
                var rentalIncrement = (plan.rentalIncrement / 60)
                val timeType = if (rentalIncrement >= 60) {
                    rentalIncrement /= 60
                    App.settings?.plansHomepage!!.hours
                } else "min"
                // A zero increment shows the per-unit label followed by "min" without a number.
                if (plan.rentalIncrement != 0L)
                    findViewById<AppCompatTextView>(ViewIds.rentalIncrementText).text =
                        "${App.settings?.plansHomepage!!.perUnit} $rentalIncrement $timeType"
                else
                    findViewById<AppCompatTextView>(ViewIds.rentalIncrementText).text =
                        "${App.settings?.plansHomepage!!.perUnit} min"
            } else {
                val amount = "${App.prefs!!.currency}${formatAmount(
                    (plan.rentalRate / 100.0)
                )}"
                val discountedRentalRate =
                    "${App.prefs!!.currency}${formatAmount((plan.discountedRentalRate / 100.0))}"
                val prePostPrice = "$amount $discountedRentalRate"
                // Same layout as the price: original, a space, then the discount, with the spans
                // on the original only.
                findViewById<AppCompatTextView>(ViewIds.rentalRateText)
                    .setText(prePostPrice, TextView.BufferType.SPANNABLE)
                val priceSpannable =
                    findViewById<AppCompatTextView>(ViewIds.rentalRateText).text as Spannable
                priceSpannable.setSpan(strikethroughSpan, 0, amount.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                priceSpannable.setSpan(colorSpan, 0, amount.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                priceSpannable.setSpan(sizeSpan2, 0, amount.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                var rentalIncrement = (plan.rentalIncrement / 60)
                val timeType = if (rentalIncrement >= 60) {
                    rentalIncrement /= 60
                    App.settings?.plansHomepage!!.hours
                } else "min"
                if (plan.rentalIncrement != 0L)
                    findViewById<AppCompatTextView>(ViewIds.rentalIncrementText).text =
                        "${App.settings?.plansHomepage!!.perUnit} $rentalIncrement $timeType"
                else
                    findViewById<AppCompatTextView>(ViewIds.rentalIncrementText).text =
                        "${App.settings?.plansHomepage!!.perUnit} min"
            }
            // Any non-zero rental rate shows this layout regardless of the top-up check above. A
            // zero rate hides it and leaves a currency-zero text behind.
            findViewById<RelativeLayout>(ViewIds.rentalRateLayout).visibility = View.VISIBLE
        }else {
            findViewById<AppCompatTextView>(ViewIds.rentalRateText).text =
                "${App.prefs!!.currency}0"
            findViewById<RelativeLayout>(ViewIds.rentalRateLayout).visibility = View.GONE
        }
        //Top Up Plan
        if (plan.topUpDuration.isNullOrEmpty() || plan.topUpDuration == "0.0" || !plan.isTopUpPlan) {
            findViewById<RelativeLayout>(ViewIds.topUpLayout).visibility = View.GONE
        } else {
            findViewById<AppCompatTextView>(ViewIds.topUpDurationText).text =
                "${plan.topUpDuration!!.replace(".0","")} ${plan.topUpDurationUnit}"
            findViewById<AppCompatTextView>(ViewIds.freeSpanLabelText).text = App.settings?.plansHomepage!!.freeSpan
            findViewById<RelativeLayout>(ViewIds.topUpLayout).visibility = View.VISIBLE
        }
        //Rate
        if (plan.postFreeSpanRate != 0.0 && plan.isTopUpPlan) {
            if (plan.discountedPostFreeSpanRate == 0.0) {
                val amt = formatAmount(plan.postFreeSpanRate / 100.0)
                findViewById<TextView>(ViewIds.postFreeSpanRateText).text =
                    "${App.prefs!!.currency}$amt ${App.settings?.plansHomepage!!.perUnit} ${plan.postFreeSpanDurationUnit}"
            } else {
                val amount = "${App.prefs!!.currency}${formatAmount((plan.postFreeSpanRate / 100.0))}"
                val discountedRentalRate = "${App.prefs!!.currency}${formatAmount((plan.discountedPostFreeSpanRate / 100.0))}"
                // The newline puts the per-unit text on a second line after both prices. The spans
                // still end at amount.length.
                val prePostPrice = "$amount $discountedRentalRate\n ${App.settings?.plansHomepage!!.perUnit} ${plan.postFreeSpanDurationUnit}"
                findViewById<AppCompatTextView>(ViewIds.postFreeSpanRateText).setText(prePostPrice, TextView.BufferType.SPANNABLE)
                val priceSpannable = findViewById<AppCompatTextView>(ViewIds.postFreeSpanRateText).text as Spannable
                priceSpannable.setSpan(strikethroughSpan, 0, amount.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                priceSpannable.setSpan(colorSpan, 0, amount.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                priceSpannable.setSpan(sizeSpan2, 0, amount.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            findViewById<AppCompatTextView>(ViewIds.postFreeSpanLabelText).text = App.settings?.plansHomepage!!.postFreeSpan
            findViewById<RelativeLayout>(ViewIds.postFreeSpanLayout).visibility = View.VISIBLE
        } else {
            findViewById<RelativeLayout>(ViewIds.postFreeSpanLayout).visibility = View.GONE
        }
        //Rental Base Price
        if (plan.rentalBasePrice != 0.0) {
            if (plan.discountedRentalBasePrice == 0.0) {
                val amount = formatAmount(plan.rentalBasePrice / 100.0)
                findViewById<AppCompatTextView>(ViewIds.basePriceText).text ="${App.prefs!!.currency}$amount"
            } else {
                val amount = "${App.prefs!!.currency}${
                    formatAmount((plan.rentalBasePrice / 100.0))
                }"
                val discountedRentalRate = "${App.prefs!!.currency}${
                    formatAmount((plan.discountedRentalBasePrice / 100.0))
                }"
                // The base price puts the discounted value on its own line instead of after a
                // space.
                val prePostPrice = "$amount\n$discountedRentalRate"
                findViewById<AppCompatTextView>(ViewIds.basePriceText).setText(prePostPrice, TextView.BufferType.SPANNABLE)
                val priceSpannable = findViewById<AppCompatTextView>(ViewIds.basePriceText).text as Spannable
                priceSpannable.setSpan(strikethroughSpan, 0, amount.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                priceSpannable.setSpan(colorSpan, 0, amount.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                priceSpannable.setSpan(sizeSpan2, 0, amount.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            // A non-zero base price shows this layout even for the bike category hidden earlier.
            findViewById<RelativeLayout>(ViewIds.basePriceLayout).visibility = View.VISIBLE
        } else {
            findViewById<AppCompatTextView>(ViewIds.basePriceText).text ="${App.prefs!!.currency}0"
            findViewById<RelativeLayout>(ViewIds.basePriceLayout).visibility = View.GONE
        }

        findViewById<AppCompatTextView>(ViewIds.unlockCostLabelText).text = App.settings?.plansHomepage!!.unlockCost
        //Free Unlock Minutes
        if (plan.freePeriodsPerTrip != 0) {
            // freePeriodsPerTrip gets the same minutes-to-hours conversion as the rental
            // increment, e.g. 1800 gives 30 min.
            var freePeriodsPerTrip = plan.freePeriodsPerTrip / 60
            val timeType = if (freePeriodsPerTrip >= 60) {
                freePeriodsPerTrip /= 60
                App.settings?.plansHomepage!!.hours
            } else "min"
            findViewById<AppCompatTextView>(ViewIds.freeMinutesText).text = "$freePeriodsPerTrip $timeType"
            findViewById<RelativeLayout>(ViewIds.freeMinutesLayout).visibility = View.VISIBLE
        } else {
            // In this branch freePeriodsPerTrip is already 0, so only a zero rental rate decides
            // that the unlimited label is shown.
            if (plan.rentalRate == 0.0 && plan.freePeriodsPerTrip == 0) {
                findViewById<AppCompatTextView>(ViewIds.freeMinutesText).text = App.settings?.plansHomepage!!.unlimitedMin
                findViewById<RelativeLayout>(ViewIds.freeMinutesLayout).visibility = View.VISIBLE
            } else {
                findViewById<AppCompatTextView>(ViewIds.freeMinutesText).text = "0 min"
                findViewById<RelativeLayout>(ViewIds.freeMinutesLayout).visibility = View.GONE
            }
        }

        findViewById<AppCompatTextView>(ViewIds.freePerRentalLabelText).text = App.settings?.plansHomepage!!.freePerRental

        findViewById<AppCompatTextView>(ViewIds.unsubscribeText).text = App.settings?.plansHomepage!!.unsubscribe
        // The unsubscribe text shows only when auto-renew is on and the plan is both purchased and
        // subscribed. Tapping it reports onPlanSelected.
        findViewById<AppCompatTextView>(ViewIds.unsubscribeText).visibility =
                if (plan.isAutoRenewEnabled && plan.purchased && plan.subscribed) View.VISIBLE else View.GONE
        findViewById<AppCompatTextView>(ViewIds.unsubscribeText).setOnClickListener {
            listener?.onPlanSelected(plan)
        }

        // A tap toggles the row. Collapsing calls onCollapsed first, and expanding passes
        // notifyListener so onPlanExpanded fires before the views change. Each bind replaces this
        // handler with one bound to the new plan.
        setOnClickListener {
            if (expanded) {
                listener?.onCollapsed()
                collapse()
            } else {
                expand(plan, true)
            }
        }
    }

    /**
     * Every call goes through ?., so nothing is reported while no listener is set.
     */
    var listener: Listener? = null

    /**
     * Only the flag changes here. The next bind uses it to decide whether an unchecked plan must
     * collapse.
     */
    fun setExpanded(expanded: Boolean) {
        this.expanded = expanded
    }

    interface Listener {
        fun onCollapsed()
        fun onPlanExpanded(plan: RentalPlan)
        fun onPlanSelected(plan: RentalPlan)
    }

    /**
     * Collapsing limits the name to one line, unchecks the radio button, clears the flag and hides
     * the details.
     */
    private fun collapse() {
        findViewById<AppCompatTextView>(ViewIds.planNameText).maxLines = 1
        findViewById<RadioButton>(ViewIds.planRadioButton).isChecked = false
        expanded = false
        findViewById<RelativeLayout>(ViewIds.expandedLayout).visibility = View.GONE
    }

    /**
     * Mirrors collapse: two name lines, a checked radio button and visible details. The listener
     * is called only when notifyListener is true.
     */
    private fun expand(plan: RentalPlan, notifyListener: Boolean = false) {
        if (notifyListener)
            listener?.onPlanExpanded(plan)
        findViewById<AppCompatTextView>(ViewIds.planNameText).maxLines = 2
        findViewById<RadioButton>(ViewIds.planRadioButton).isChecked = true
        expanded = true
        findViewById<RelativeLayout>(ViewIds.expandedLayout).visibility = View.VISIBLE
    }

    /**
     * Every price and rate string in bind goes through this single formatter after the division by
     * 100.
     */
    private fun formatAmount(amount: Double): String {
        return AmountFormatter.format(amount)
    }
}
