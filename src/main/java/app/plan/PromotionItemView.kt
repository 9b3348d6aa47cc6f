/*
 * Shows one promotion as a card and reports taps on its apply button. bind copies the promotion's
 * name, description, rental count, free minutes and expiry into text views, prefixing each with a
 * label from App.accessor.settings. It also switches the apply text, the default badge and the
 * purchased tag according to the isDefault and isPurchased flags. onClick briefly disables the
 * tapped view and passes the promotion id to the listener given to bind, skipping default
 * promotions.
 */
package app.plan

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import promotion.Promotion
import com.veldelia.bloom.App
import com.veldelia.yosemite.R
import ui.ViewIds

class PromotionItemView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : CardView(context, attrs, defStyleAttr), View.OnClickListener {


    /**
     * Found child views keyed by id, filled by findCachedView.
     */
    private val views = mutableMapOf<Int, View?>()
    /**
     * Set by bind and read by onClick; until bind has run, a click only disables the view and
     * re-enables it later.
     */
    private var promotion: Promotion? = null
    private var clickListener: PromotionClickListener? = null


    private fun enableView(view: View) {
        view.isEnabled = true
    }

    @Suppress("UNCHECKED_CAST")
    private fun <T : View> findCachedView(id: Int): T {
        return views.getOrPut(id){ findViewById(id) } as T
    }

    /**
     * Every view is set on every call, so rebinding to another promotion replaces all earlier text
     * and visibility. The free duration is divided by 60 before display. The expiry shows the
     * duration with its unit when duration is above zero and the expiration date text otherwise;
     * duration must not be null.
     */
    fun bind(promotion: Promotion, position: Int, clickListener: PromotionClickListener) {
        this.promotion = promotion
        this.clickListener = clickListener
        (findCachedView(ViewIds.txtPromotionName) as AppCompatTextView).text = promotion.name
        (findCachedView(ViewIds.txtPromotionDescription) as AppCompatTextView).text = promotion.description
        (findCachedView(ViewIds.txtPromotionRentals) as AppCompatTextView).text = "${App.accessor.settings?.appPromotions!!.noOfRentals} ${promotion.noOfRides}"
        (findCachedView(ViewIds.txtPromotionFreeMinutes) as AppCompatTextView).text = "${App.accessor.settings?.appPromotions!!.freeMinutesPerRental} ${promotion.freeDurationPerTrip?.div(60)}"
        (findCachedView(ViewIds.txtPromotionExpiry) as AppCompatTextView).text = "${App.accessor.settings?.appPromotions!!.expiry} ${
        if (promotion.duration!! > 0) {
            "${promotion.duration} ${promotion.offerDurationUnit}"
        } else {
            promotion.expirationDateRead
        }}"
        (findCachedView(ViewIds.btnApplyPromotion) as TextView).setOnClickListener(this)
        (findCachedView(ViewIds.btnApplyPromotion) as TextView).text = if (promotion.isDefault) "" else App.accessor.settings?.appPromotions!!.apply
        (findCachedView(ViewIds.imgDefaultPromotion) as AppCompatImageView).visibility = if (promotion.isDefault) View.VISIBLE else View.GONE
        (findCachedView(ViewIds.txtPurchased) as TextView).visibility = if (promotion.isPurchased && !promotion.isDefault) View.VISIBLE else View.GONE
        // Appends the remaining rentals to the rentals text set above by reading it back from the
        // view, so this step must come after that line.
        if (promotion.isDefault) {
            (findCachedView(ViewIds.txtPromotionRentals) as AppCompatTextView).text = "${(findCachedView(ViewIds.txtPromotionRentals) as AppCompatTextView).text}  ( ${App.accessor.settings?.appPromotions!!.remaining} ${promotion.rentalsRemaining} )"
        }
    }

    override fun onClick(view: View) {
        // The tapped view stays disabled for 1000 ms, which blocks repeated taps. Re-enabling is
        // posted before the listener check, so it happens even when no listener is set.
        view.isEnabled = false
        handler.postDelayed({ enableView(view) }, 1000)
        if (clickListener == null)
            return
        // Only the apply button of a non-default promotion reaches the listener.
        if (view.id == (findCachedView(ViewIds.btnApplyPromotion) as TextView).id && promotion != null && !promotion!!.isDefault) {
            clickListener?.onPromotionClick(promotion?.id)
        }
    }

    /**
     * Implemented by the owner of the card; receives the promotion's id, which may be null.
     */
    interface PromotionClickListener {
        fun onPromotionClick(id: Int?)
    }

    init {
        // View.inflate with this as root attaches the layout's children to the card; clearing the
        // background removes the card's own background drawable.
        inflate(context, R.layout.view_list_item_promotion, this)
        background = null
    }
}
