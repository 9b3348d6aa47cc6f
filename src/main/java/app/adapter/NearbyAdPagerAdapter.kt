/*
 * Pages through nearby ads, showing only ads whose radius covers the last known location.
 * Filtering runs at construction and whenever refreshItems is called, but at most once every two
 * minutes, using a timestamp stored in App.locationPrefs. Each page is a fresh AdCardView, and
 * POSITION_NONE makes the pager rebuild all pages after a refresh.
 */
package app.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import app.plan.AdCardView
import com.google.android.gms.maps.model.LatLng
import com.veldelia.bloom.App
import app.util.GeoUtils
import ads.AdModels

class NearbyAdPagerAdapter(
    private val context: Context,
    private val items: List<AdModels.AdItem>?,
    private val listener: AdCardView.AdCardListener?
) :
    PagerAdapter() {
    /**
     * Starts as the unfiltered list and keeps it whenever the first refresh is skipped by the time
     * check.
     */
    var filteredItems: List<AdModels.AdItem>? = items
        private set

    init {
        refreshItems()
    }

    // Re-filters at most once every two minutes, keeping ads whose radius covers the last known location
    fun refreshItems() {
        // The window is 120000 ms: with a last update at 1,000,000 and a call at 1,100,000, the
        // cutoff is 980,000, which is still below the stored time, so the method returns early.
        if (App.locationPrefs!!.adUpdatedTime > System.currentTimeMillis() - 2 * 60 * 1000)
            return
        // The timestamp is saved before filtering, so the next two minutes are blocked even if the
        // list is null.
        App.locationPrefs!!.adUpdatedTime = System.currentTimeMillis()
        filteredItems =
            if (items == null) items else {
                // Missing coordinates become 0.0 and a missing radius becomes 3000.0 metres,
                // the unit of GeoUtils.earthRadius(). An ad exactly at its radius is excluded.
                items.filter { item ->
                    GeoUtils.distance(
                        App.locationPrefs!!.lastKnownLatLng,
                        LatLng(item.latitude ?: 0.0, item.longitude ?: 0.0),
                        GeoUtils.earthRadius()
                    ) < (item.radius?:3000.0)
                }
            }
        notifyDataSetChanged()
    }

    override fun destroyItem(container: ViewGroup, position: Int, view: Any) {
        container.removeView(view as View)
    }

    override fun getCount(): Int {
        // Both null and empty lists give zero pages.
        if (filteredItems != null && filteredItems?.isNotEmpty() == true)
            return filteredItems!!.size
        else
            return 0
    }

    // Pages are recreated after notifyDataSetChanged
    override fun getItemPosition(o: Any): Int {
        return POSITION_NONE
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // A new view is created for every page; nothing is reused between positions.
        val adView = AdCardView(context)
        // The view is added before its height is set, because getLayoutParams is only non-null
        // once the container has assigned params.
        container.addView(adView)
        adView.bind(filteredItems!![position])
        adView.adClickEvents = listener

        adView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT
        return adView
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        // instantiateItem returns the view itself as the page key, so identity comparison is
        // enough.
        return view === obj
    }
}
