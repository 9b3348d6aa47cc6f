/*
 * Shows one ad as a card that switches between a compact row and an expanded view. bind fills the
 * card's child views from an AdItem and wires the header, navigate and close clicks. It also
 * writes the distance from the last known location in km, ft or mi. Children are found once
 * through findCachedView and reused. The expanded state lives only in the orientation of the
 * adContent layout: bind resets it to horizontal, expand sets it to vertical, and the header click
 * reads it to choose between expand and collapse.
 */
package app.plan

import android.animation.LayoutTransition
import android.content.Context
import android.os.Handler
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import app.location.BaseActivity
import app.util.AmountFormatter
import app.util.GeoUtils
import com.facebook.drawee.view.SimpleDraweeView
import com.google.android.gms.maps.model.LatLng
import com.veldelia.bloom.App
import com.veldelia.yosemite.R
import units.UnitSystem
import ui.ViewIds
import ads.AdModels.AdItem

class AdCardView constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    val viewCache = mutableMapOf<Int, View>()

    /**
     * Receives navigate clicks and expansion; while it is null, clicks still change the card but
     * nothing is reported.
     */
    var adClickEvents : AdCardListener? = null

    private val host: BaseActivity
    private var card : AdItem? = null

    init {
        View.inflate(context, R.layout.ad_view, this)
        // The context must be a BaseActivity; any other context makes this cast throw when the
        // view is created.
        host = context as BaseActivity
        gravity = Gravity.CENTER
    }

    /**
     * Looks a child up by id once and caches it. When findViewById gives null, the return leaves
     * findCachedView with null before getOrPut stores anything, so a missing id is looked up again
     * on every call.
     */
    fun findCachedView(id: Int): View? = viewCache.getOrPut(id) { findViewById(id) ?: return null }

    internal var handler = Handler()

    interface AdCardListener {
        fun onLocationClick(latLng: LatLng)
        fun onExpanded()
    }

    private fun onToggleClick(item: AdCardView, view: View) {
        // A vertical adContent means expanded, so this orientation check is the only expanded flag
        // the card has.
        if ((item.findCachedView(ViewIds.adContent)!! as LinearLayout).orientation == LinearLayout.VERTICAL) {
            // is expanded
            item.collapse()
        } else {
            item.expand()
        }
    }

    private fun onLocationClick(item: AdCardView, card: AdItem, view: View) {
        // A missing coordinate becomes 0.0, so an ad with no latitude and longitude 12.5 reports
        // LatLng(0.0, 12.5).
        item.adClickEvents?.onLocationClick(LatLng(card.latitude() ?: .0,card.longitude() ?: .0))
    }

    private fun onCloseClick(item: AdCardView, view: View) {
        item.collapse()
    }

    fun bind(card : AdItem){
        this.card = card
        findCachedView(ViewIds.navigateButton)!!.also {
            it as AppCompatButton
            it.text = App.accessor.settings?.common!!.navigate
        }
        findCachedView(ViewIds.adTitle)!!.also { (it as TextView).text = card.getTitle() }
        findCachedView(ViewIds.adSubtitle)!!.also { (it as TextView).text = card.subtitle() }
        findCachedView(ViewIds.adImage)!!.also { (it as SimpleDraweeView).setImageURI(card.imageUrl()) }
        findCachedView(ViewIds.adDescription)!!.also { (it as TextView).text = card.description() }

        // Resetting orientation and gravity on every bind makes the next header click treat a
        // reused card as collapsed and expand it.
        findCachedView(ViewIds.adContent)!!.also { (it as LinearLayout).orientation = LinearLayout.HORIZONTAL }
        findCachedView(ViewIds.adContainer)!!.also { (it as LinearLayout).gravity = Gravity.START }
        findCachedView(ViewIds.adHeader)!!.also { it.setOnClickListener { onToggleClick(this, it) } }
        findCachedView(ViewIds.navigateButton)!!.also { it.setOnClickListener { onLocationClick(this, card, it) } }
        findCachedView(ViewIds.adCloseButton)!!.also { it.setOnClickListener { onCloseClick(this, it) } }

        findCachedView(ViewIds.adDistance)!!.also {
            // calculate the distance
            val destLat = card.latitude()
            val destLng = card.longitude()
            // The start point is the last known location from locationPrefs, and either part of it
            // may be null; locationPrefs itself must be set or the !! throws.
            val distanceInMeters = GeoUtils.distanceBetween(
                    App.accessor.locationPrefs!!.lastKnownLatLng?.latitude, App.accessor.locationPrefs!!.lastKnownLatLng?.longitude,
                    destLat, destLng, GeoUtils.earthRadius())
            // Metric multiplies meters by 0.001 to give km, so 1500 m shows as 1.5 km; otherwise
            // meters are multiplied by 3.28084 to give feet, so 100 m stays 328.084 ft.
            var distance = distanceInMeters * unitConversionValue
            var units = unitDisplayText
            // Feet switch to miles from 500 ft, as on the map; metric stays in km. Example: 200 m
            // is 656.2 ft, so it becomes 200 × 0.000621371 ≈ 0.1 mi.
            if(units == "ft" && distance >= 500 ){
                // from 500 ft up, show the distance in miles
                distance = distanceInMeters * 0.000621371
                units = "mi"
            }
            it as TextView
            // The text is the formatted distance, then the unit, then the textAway setting, for
            // example 1.5 km followed by that label.
            it.text = String.format("%s %s " +
                    "${App.accessor.settings?.common!!.textAway}"  , AmountFormatter.formatDecimal(distance, 1), units)
        }

    }

    /**
     * Enabling CHANGING animates the size changes that follow. Both layouts must already carry a
     * LayoutTransition, since getLayoutTransition returns null when none is set.
     */
    fun expand(){
        (findCachedView(ViewIds.adContainer)!! as LinearLayout).layoutTransition.enableTransitionType(LayoutTransition.CHANGING)
        (findCachedView(ViewIds.adContent)!! as LinearLayout).layoutTransition.enableTransitionType(LayoutTransition.CHANGING)

        findCachedView(ViewIds.adContainer)!!.also { (it as LinearLayout).gravity = Gravity.CENTER }
        findCachedView(ViewIds.adContent)!!.also { (it as LinearLayout).orientation = LinearLayout.VERTICAL }
        findCachedView(ViewIds.adDescription)!!.also { (it as TextView).visibility = VISIBLE }
        findCachedView(ViewIds.navigateButton)!!.also { (it as AppCompatButton).visibility = VISIBLE }
        findCachedView(ViewIds.adCloseButton)!!.also { (it as ImageView).visibility = VISIBLE }
        findCachedView(ViewIds.adSubtitle)!!.also { (it as TextView).isSingleLine = false }
        findCachedView(ViewIds.adTitle)!!.also { (it as TextView).isSingleLine = false }
        // Only expand notifies the listener; collapse changes the views without any callback.
        adClickEvents?.onExpanded()

    }

    fun collapse(){
        (findCachedView(ViewIds.adContainer)!! as LinearLayout).layoutTransition.enableTransitionType(LayoutTransition.CHANGING)
        (findCachedView(ViewIds.adContent)!! as LinearLayout).layoutTransition.enableTransitionType(LayoutTransition.CHANGING)

        findCachedView(ViewIds.adContainer)!!.also { (it as LinearLayout).gravity = Gravity.START }
        findCachedView(ViewIds.adContent)!!.also { (it as LinearLayout).orientation = LinearLayout.HORIZONTAL }
        findCachedView(ViewIds.adDescription)!!.also { (it as TextView).visibility = GONE }
        findCachedView(ViewIds.navigateButton)!!.also { (it as AppCompatButton).visibility = GONE }
        findCachedView(ViewIds.adCloseButton)!!.also { (it as ImageView).visibility = GONE }
        findCachedView(ViewIds.adSubtitle)!!.also { (it as TextView).setSingleLine(true) }
        findCachedView(ViewIds.adTitle)!!.also { (it as TextView).setSingleLine(true) }
    }

    /**
     * Read from prefs on each access. Any systemUnit other than METRIC means imperial, and a value
     * that is not a UnitSystem name makes valueOf throw.
     */
    private val unitConversionValue: Double
        get() = if (UnitSystem.valueOf(App.accessor.prefs!!.systemUnit) == UnitSystem.METRIC) .001 else 3.28084

    private val unitDisplayText: String
        get() = if (UnitSystem.valueOf(App.accessor.prefs!!.systemUnit) == UnitSystem.METRIC) "km" else "ft"

    /**
     * Returns the item from the last bind, or null before the first one.
     */
    fun getAd(): AdItem? {
        return card
    }
}
