/*
 * Renders one rental bike as a card. bindBike stores the session, styles the card as selected or
 * not, and fills in the name, asset type and location label at once. It then computes the distance
 * and place name in the background and writes them back on the UI thread. View lookups go through
 * findCachedView, which keeps each child it finds in the views map, so rebinding does not search
 * the tree again. The unit factor and suffix are read from the app's unit preference each time
 * they are accessed, so a change to that preference applies at the next bind.
 */
package app.plan

import android.content.Context
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import com.veldelia.bloom.App
import com.veldelia.yosemite.R
import units.UnitSystem
import ui.ViewIds
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread
import app.rental.RentalSession
import app.util.GeoUtils
import app.util.LocationUtils
import app.util.DpConverter
import util.AssetLabels

class BikeClusterItemView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : CardView(context, attrs, defStyleAttr) {

    /**
     * Child views keyed by id, filled lazily by findCachedView and kept for the life of the card.
     */
    private val views = mutableMapOf<Int, View?>()
    var bike: RentalSession? = null

    @Suppress("UNCHECKED_CAST")
    private fun <T : View> findCachedView(id: Int): T {
        // getOrPut calls findViewById only when the id has no entry or maps to null, so a child
        // that is missing is searched for again on every call. The unchecked cast relies on the
        // caller naming the right view type.
        return views.getOrPut(id){ findViewById(id) } as T
    }

    init {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // attachToRoot is true, so the layout's children become children of this card and
        // findViewById on the card reaches them.
        inflater.inflate(R.layout.view_cluster_detail_item, this, true)
        // CardView's compat padding leaves room for the card's shadow inside its bounds.
        useCompatPadding = true
    }


    // Factor turning metres into kilometres (metric) or feet (otherwise).
    private val unitConversionValue: Double
        get() = if (UnitSystem.valueOf(App.accessor.prefs!!.systemUnit) == UnitSystem.METRIC) {
            // With 1500 metres, metric gives 1.5, which the display truncates to 1 km; otherwise
            // 1500 × 3.28084 ≈ 4921, shown as 4921 ft.
            0.001
        } else 3.28084

    /**
     * Suffix matched to unitConversionValue; it is also the word that buildHighlightSpan resizes.
     */
    private val unitDisplayText: String
        get() = if (UnitSystem.valueOf(App.accessor.prefs!!.systemUnit) == UnitSystem.METRIC) {
            "km"
        } else "ft"

    /**
     * Sets the first occurrence of wordToSpan to size pixels. For "1 km" and "km", indexOfFirst is
     * 2, so the span covers indices 2 to 4 and the number keeps its default size.
     */
    private fun buildHighlightSpan(s: String, wordToSpan: String, size: Int): SpannableString {
        val indexOfFirst = s.indexOf(wordToSpan, ignoreCase = false)
        val spannable = SpannableString(s)
        spannable.setSpan(AbsoluteSizeSpan(size), indexOfFirst, indexOfFirst + wordToSpan.length, 0)
        return spannable
    }


    /**
     * The field is set first because the background result compares against it to decide whether
     * it still applies.
     */
    fun bindBike(bike: RentalSession, isSelectedBike: Boolean) {
        this.bike = bike

        // Both branches set the same six views, so a card rebound with the other state loses its
        // previous colours and icon.
        if (isSelectedBike) {
            (findCachedView(ViewIds.layoutClusterItem) as RelativeLayout).setBackgroundColor(ContextCompat.getColor(context, R.color.colorAccent))
            (findCachedView(ViewIds.txtLocationLabel) as TextView).setTextColor(ContextCompat.getColor(context, R.color.colorPrimary))
            (findCachedView(ViewIds.txtLocation) as TextView).setTextColor(ContextCompat.getColor(context, R.color.colorPrimary))
            (findCachedView(ViewIds.txtBikeName) as AppCompatTextView).setTextColor(ContextCompat.getColor(context, R.color.colorBlack))
            (findCachedView(ViewIds.txtAssetType) as AppCompatTextView).setTextColor(ContextCompat.getColor(context, R.color.colorBlack))
            (findCachedView(ViewIds.imgClusterItem) as ImageView).setImageResource(R.drawable.cluster_item_selected)

        } else {
            (findCachedView(ViewIds.layoutClusterItem) as RelativeLayout).setBackgroundColor(ContextCompat.getColor(context, android.R.color.darker_gray))
            (findCachedView(ViewIds.txtLocationLabel) as TextView).setTextColor(ContextCompat.getColor(context, android.R.color.darker_gray))
            (findCachedView(ViewIds.txtLocation) as TextView).setTextColor(ContextCompat.getColor(context, android.R.color.darker_gray))
            (findCachedView(ViewIds.imgClusterItem) as ImageView).setImageResource(R.drawable.cluster_item_normal)
            (findCachedView(ViewIds.txtBikeName) as AppCompatTextView).setTextColor(ContextCompat.getColor(context, R.color.colorWhite))
            (findCachedView(ViewIds.txtAssetType) as AppCompatTextView).setTextColor(ContextCompat.getColor(context, R.color.colorWhite))
        }

        (findCachedView(ViewIds.txtDistance) as TextView).text = "~ ft"
        (findCachedView(ViewIds.txtBikeName) as AppCompatTextView).text = bike.bike.name
        (findCachedView(ViewIds.txtAssetType) as AppCompatTextView).text = "${bike.bike.assetType?.let { AssetLabels.label(it) }} : "
        (findCachedView(ViewIds.txtLocationLabel) as TextView).text = "${App.accessor.settings?.common!!.locationLabel} : "

        // Distance and place-name lookup run off the main thread. Until they finish, the distance
        // shows the "~ ft" placeholder; a result for a bike this card no longer shows is dropped.
        doAsync {

            val lastKnownLatLng = App.accessor.locationPrefs!!.lastKnownLatLng

            // The distance is scaled by the unit factor read now, on the worker thread; the
            // matching suffix is read later, on the UI thread.
            val distanceToBike: Double = GeoUtils.distanceBetween(lastKnownLatLng?.latitude, lastKnownLatLng?.longitude, bike.bike.latitude, bike.bike.longitude, GeoUtils.earthRadius()) * unitConversionValue

            // A non-empty station name is used as it is; LocationUtils is asked for a place name
            // from the coordinates only when there is no station.
            val placeName = if (!bike.bike.station.isNullOrEmpty()) {
                bike.bike.station
            } else {
                LocationUtils.getPlaceName(context, bike.bike.latitude, bike.bike.longitude)
            }

            uiThread {
                // !== compares identity, so a distinct session object counts as a different bike
                // even if its contents are equal.
                if (this@BikeClusterItemView.bike !== bike) return@uiThread
                // toInt truncates toward zero, so 0.9 km shows as 0 km.
                val valueToDisplayInUI = "${distanceToBike.toInt()} $unitDisplayText"

                (findCachedView(ViewIds.txtLocation) as TextView).text = placeName
                (findCachedView(ViewIds.txtDistance) as TextView).text = buildHighlightSpan(valueToDisplayInUI, valueToDisplayInUI.split(" ")[1], DpConverter.toPixels(12))
            }
        }
    }
}
