package app.plan

import android.animation.LayoutTransition
import android.content.Context
import android.os.Handler
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import app.util.AmountFormatter
import app.util.GeoUtils
import com.facebook.drawee.view.SimpleDraweeView
import com.google.android.gms.maps.model.LatLng
import com.veldelia.bloom.App
import com.veldelia.yosemite.R
import units.UnitSystem
import ui.ViewIds
import ads.AdModels.AdItem

class AllAdsItemView constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    val viewCache = mutableMapOf<Int, View>()

    var adClickEvents : AllAdsListener? = null

    private var card : AdItem? = null

    init {
        View.inflate(context, R.layout.list_item_all_ads, this)
        gravity = Gravity.CENTER
    }

    fun findCachedView(id: Int): View? = viewCache.getOrPut(id) { findViewById(id) ?: return null }

    internal var handler = Handler()

    interface AllAdsListener {
        fun onLocationClick(latLng: LatLng)
        fun onExpand(position: Int)
    }

    /**
     * Expanded state is tracked here, not through orientation as in AdCardView. bind() leaves it
     * unchanged.
     */
    private var expanded = false

    private fun onItemClick(item: AllAdsItemView, position: Int, view: View) {
        if (item.expanded) {
            // is expanded
            item.collapse()
        } else {
            item.expand(position)
        }
    }

    private fun onLocationClick(item: AllAdsItemView, card: AdItem, view: View) {
        item.adClickEvents?.onLocationClick(LatLng(card.latitude() ?: .0,card.longitude() ?: .0))
    }

    /**
     * Position is captured by the header listener, so the row must be rebound whenever its
     * position changes.
     */
    fun bind(card : AdItem, position: Int){
        this.card = card
        findCachedView(ViewIds.navigateButton)!!.also {
            it as AppCompatButton
            it.text = App.accessor.settings?.common!!.navigate
        }
        findCachedView(ViewIds.adTitle)!!.also { (it as TextView).text = card.getTitle() }
        findCachedView(ViewIds.adSubtitle)!!.also { (it as TextView).text = card.subtitle() }
        findCachedView(ViewIds.adImage)!!.also { (it as SimpleDraweeView).setImageURI(card.imageUrl()) }
        findCachedView(ViewIds.adDescription)!!.also { (it as TextView).text = card.description() }

        // Only the header toggles; there is no separate close button in this row.
        findCachedView(ViewIds.adHeader)!!.also { it.setOnClickListener { onItemClick(this, position, it) } }
        findCachedView(ViewIds.navigateButton)!!.also { it.setOnClickListener { onLocationClick(this, card, it) } }

        findCachedView(ViewIds.adDistance)!!.also {
            // calculate the distance
            val destLat = card.latitude()
            val destLng = card.longitude()
            val distanceInMeters = GeoUtils.distanceBetween(
                    App.accessor.locationPrefs!!.lastKnownLatLng?.latitude, App.accessor.locationPrefs!!.lastKnownLatLng?.longitude,
                    destLat, destLng, GeoUtils.earthRadius())
            // Same conversion as AdCardView: meters to km or feet, switching to miles at 500 of
            // the chosen unit.
            var distance = distanceInMeters * unitConversionValue
            var units = unitDisplayText
            if(distance >= 500 ){
                // from 500 units up, show the distance in miles
                distance = distanceInMeters * 0.000621371
                units = "mi"
            }
            it as TextView
            // Unlike AdCardView, there is no "away" suffix, only the number, unit and a trailing
            // space.
            it.text = String.format("%s %s ",  AmountFormatter.formatDecimal(distance, 1), units)
        }

        findCachedView(ViewIds.adValidFrom)!!.also {
            it as TextView
            // Validity dates are shown as validFrom()/validTo() return them, after the configured
            // labels.
            it.text = "${App.accessor.settings?.ads!!.adsValidFrom}: ${card.validFrom()}"
        }
        findCachedView(ViewIds.adValidTo)!!.also {
            it as TextView
            it.text = "${App.accessor.settings?.ads!!.adsValidTo}: ${card.validTo()}"
        }

    }

    /**
     * Private, because only the header click expands a row; others can only collapse it.
     */
    private fun expand(position: Int){
        (findCachedView(ViewIds.adContainer)!! as LinearLayout).layoutTransition.enableTransitionType(LayoutTransition.CHANGING)
        (findCachedView(ViewIds.adContent)!! as LinearLayout).layoutTransition.enableTransitionType(LayoutTransition.CHANGING)

        findCachedView(ViewIds.adDescription)!!.also { (it as TextView).visibility = VISIBLE }
        findCachedView(ViewIds.navigateButton)!!.also { (it as AppCompatButton).visibility = VISIBLE }
        findCachedView(ViewIds.adValidFrom)!!.also { (it as TextView).visibility = VISIBLE }
        findCachedView(ViewIds.adValidTo)!!.also { (it as TextView).visibility = VISIBLE }
        findCachedView(ViewIds.adSubtitle)!!.also { (it as TextView).isSingleLine = false }
        findCachedView(ViewIds.adTitle)!!.also { (it as TextView).isSingleLine = false }
        // The flag is set before the callback, so a listener sees this row as already expanded.
        expanded = true
        adClickEvents?.onExpand(position)
    }

    fun collapse(){
        (findCachedView(ViewIds.adContainer)!! as LinearLayout).layoutTransition.enableTransitionType(LayoutTransition.CHANGING)
        (findCachedView(ViewIds.adContent)!! as LinearLayout).layoutTransition.enableTransitionType(LayoutTransition.CHANGING)

        findCachedView(ViewIds.adDescription)!!.also { (it as TextView).visibility = GONE }
        findCachedView(ViewIds.navigateButton)!!.also { (it as AppCompatButton).visibility = GONE }
        findCachedView(ViewIds.adValidFrom)!!.also { (it as TextView).visibility = GONE }
        findCachedView(ViewIds.adValidTo)!!.also { (it as TextView).visibility = GONE }
        findCachedView(ViewIds.adSubtitle)!!.also { (it as TextView).setSingleLine(true) }
        findCachedView(ViewIds.adTitle)!!.also { (it as TextView).setSingleLine(true) }
        // No callback on collapse; only expanding reports the position.
        expanded = false
    }

    private val unitConversionValue: Double
        get() = if (UnitSystem.valueOf(App.accessor.prefs!!.systemUnit) == UnitSystem.METRIC) .001 else 3.28084

    private val unitDisplayText: String
        get() = if (UnitSystem.valueOf(App.accessor.prefs!!.systemUnit) == UnitSystem.METRIC) "km" else "ft"

    fun getAd(): AdItem? {
        return card
    }
}
