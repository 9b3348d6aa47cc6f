/*
 * Shows one bike of a multi-rental as a row and chooses between a status text and an action button
 * from the bike's charging, enabled, secured and tracked flags. bind fills the labels, picks that
 * state and sets two click paths: the whole row goes to onPrimaryAction and the action button goes
 * to onSecondaryAction. Child views are cached by id in viewCache.
 */
package app.plan

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import app.device.LockDevice
import app.util.CardBrandNames
import com.veldelia.bloom.App
import com.veldelia.yosemite.R
import ui.ViewIds
import log.Logger

/**
 * Reusable bike row inside the list of multi-rentals
 */
class BikeRentalItemView constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr) {

    val viewCache = mutableMapOf<Int, View>()

    var listener: OnBikeActionListener? = null

    interface OnBikeActionListener {
        fun onPrimaryAction(bike: LockDevice)
        fun onSecondaryAction(bike: LockDevice)
    }

    init {
        View.inflate(context, R.layout.list_item_multi_rental_in_rental, this)
        // Clearing the background leaves the row with no drawable of its own, whatever the
        // inflated layout or style set.
        background = null
    }

    fun findCachedView(id: Int): View? = viewCache.getOrPut(id) { findViewById(id) ?: return null }

    private fun onPrimaryClick(item: BikeRentalItemView, bike: LockDevice, view: View) {
        item.listener?.onPrimaryAction(bike)
    }

    private fun onSecondaryClick(item: BikeRentalItemView, bike: LockDevice, view: View) {
        item.listener?.onSecondaryAction(bike)
    }

    fun bind(bike: LockDevice) {
        findCachedView(ViewIds.riderNameText)!!.also { (it as AppCompatTextView).text = bike.riderName }
        Logger.debug("rider name", bike.name + " " + (bike.riderName ?: "No name"))
        // assetType must not be null here or the !! throws. A type containing e-scooter is
        // replaced by the scooter label from settings before display.
        val assetType = bike.assetType!!
        (findCachedView(ViewIds.assetTypeText)!! as AppCompatTextView).text = CardBrandNames
                .displayName(if (assetType.contains("e-scooter")) {
                    App.accessor.settings?.escooter!!.escooter
                } else bike.assetType!!)
        findCachedView(ViewIds.bikeNameText)!!.also { (it as AppCompatTextView).text = bike.name }
        // This writes charging on the passed bike object itself. For iot or scan-only locks the
        // not-charging branch below is therefore never taken, and the change stays on that object
        // after bind.
        if (bike.hardwareType == "iot" || bike.resolveLockType() == LockDevice.LockType.SCAN_ONLY) {
            bike.charging = true
        }

        // Not charging shows the connecting text with no button. Charging but not both enabled and
        // secured shows a button. Charging, enabled and secured together show the rental ended
        // text.
        if (!bike.charging) {
            findCachedView(ViewIds.rentalActionButton)!!.visibility = View.GONE
            findCachedView(ViewIds.rentalStatusText)!!.also {
                it as TextView
                it.text = App.accessor.settings?.multiRental!!.multiConnectingToLock
            }
            findCachedView(ViewIds.rentalStatusText)!!.visibility = View.VISIBLE
        } else if (!bike.enabled || !bike.secured) {
            // Resume needs enabled, not secured and tracked together. Every other case here gets
            // End, for example enabled false with secured true, or enabled true, secured false and
            // tracked false.
            if (bike.enabled && !bike.secured && bike.tracked) {
                findCachedView(ViewIds.rentalActionButton)!!.visibility = View.VISIBLE
                findCachedView(ViewIds.rentalActionButton)!!.also {
                    it as TextView
                    it.text = App.accessor.settings?.multiRental!!.resume
                    it.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_multi_rental_start, 0)
                }
            } else {
                // show end rental
                findCachedView(ViewIds.rentalActionButton)!!.visibility = View.VISIBLE
                findCachedView(ViewIds.rentalActionButton)!!.also {
                    it as TextView
                    it.text = App.accessor.settings?.multiRental!!.end
                    it.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_multi_rental_end, 0)
                }
            }
            findCachedView(ViewIds.rentalStatusText)!!.visibility = View.GONE
        } else {
            findCachedView(ViewIds.rentalStatusText)!!.also {
                it as TextView
                it.text = App.accessor.settings?.multiRental!!.rentalEnded
            }
            findCachedView(ViewIds.rentalActionButton)!!.visibility = View.GONE
            findCachedView(ViewIds.rentalStatusText)!!.visibility = View.VISIBLE
        }
        // Both listeners are set on every bind and capture that bike, so a reused row reports the
        // bike it was last bound to.
        setOnClickListener { onPrimaryClick(this, bike, it) }
        findCachedView(ViewIds.rentalActionButton)!!.setOnClickListener { onSecondaryClick(this, bike, it) }
    }
}
