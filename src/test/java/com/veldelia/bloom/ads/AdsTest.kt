/*
 * Tests the ads of system 58 as a rider sees them, in the list opened from the map's menu and in
 * the pager on the map itself. adsList opens the dashboard at a given place, waits for the
 * location to be known, opens the ads screen from the menu, and waits for either a list or an
 * error. rows then forces the list to lay out so its rows exist to read and tap.
 */
package com.veldelia.bloom.ads

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.veldelia.bloom.App
import com.veldelia.bloom.AppDriver
import com.veldelia.bloom.AppDriver.open
import com.veldelia.bloom.AppDriver.settle
import com.veldelia.bloom.activity.AdsActivity
import com.veldelia.bloom.activity.DashboardActivity
import com.veldelia.yosemite.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ui.ViewIds

/** Ads of Bloom City (58) against the backend stand-in: two shops by the centre, a repair shop by the river, an ended market. */
@RunWith(RobolectricTestRunner::class)
class AdsTest {

    @After
    fun quiet() = AppDriver.quiet()

    private val mobile = "+1780" + (1_000_000..9_999_999).random()

    private fun dashboard(latitude: Double, longitude: Double): DashboardActivity =
        AppDriver.dashboard(AppDriver.rider(mobile, 58), 58, latitude, longitude)

    /** Opens the ads list from the menu of the map of a rider standing at a place. */
    private fun adsList(latitude: Double, longitude: Double): AdsActivity {
        val dashboard = dashboard(latitude, longitude)
        // The menu entry is opened only once a location is known, so the ads are fetched for this
        // place.
        settle { App.accessor.locationPrefs!!.lastKnownLatLng != null }
        val ads = open<AdsActivity>(AppDriver.menuEntry(dashboard, App.settings!!.menuBar.menuAds))
        // Either outcome ends the wait: an adapter when ads were found, the error text when none
        // were.
        settle { ads.findViewById<RecyclerView>(R.id.itemList).adapter != null || ads.findViewById<View>(R.id.errorText).isShown }
        return ads
    }

    private fun rows(list: RecyclerView): List<View> {
        // Measuring with 0, an unspecified spec, and laying out at 1000 by 4000 pixels gives the
        // list room to bind its rows as children.
        list.measure(0, 0)
        list.layout(0, 0, 1000, 4000)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    private fun title(row: View) = row.findViewById<TextView>(ViewIds.adTitle).text.toString()

    @Test
    fun theListShowsTheAdsNearTheRiderNearestFirst() {
        val list = adsList(45.5231, -122.6765).findViewById<RecyclerView>(R.id.itemList)
        val rows = rows(list)
        assertEquals(listOf("Bean There Cafe", "Spoke & Pedal"), rows.map { title(it) })
        // Making the rows leaves the list at the size its layout gives it.
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, list.layoutParams.height)
        // Bloom City is metric: about 60 m is shown in kilometres.
        assertEquals("0.1 km ", rows[0].findViewById<TextView>(ViewIds.adDistance).text.toString())
    }

    @Test
    fun expandingAnAdCollapsesTheOtherAndItsPlaceOpensDirections() {
        val ads = adsList(45.5231, -122.6765)
        val (first, second) = rows(ads.findViewById(R.id.itemList))
        // Tapping one header opens its description and closes any other, so only one is expanded
        // at a time.
        first.findViewById<View>(ViewIds.adHeader).performClick()
        assertEquals(View.VISIBLE, first.findViewById<View>(ViewIds.adDescription).visibility)
        second.findViewById<View>(ViewIds.adHeader).performClick()
        assertEquals(View.GONE, first.findViewById<View>(ViewIds.adDescription).visibility)
        assertEquals(View.VISIBLE, second.findViewById<View>(ViewIds.adDescription).visibility)

        second.findViewById<View>(ViewIds.navigateButton).performClick()
        val directions = shadowOf(ads).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, directions.action)
        // The directions intent carries the second ad's place as latitude,longitude in its
        // destination query parameter.
        assertEquals("45.5228,-122.6772", directions.data!!.getQueryParameter("destination"))
    }

    @Test
    fun withNoAdsNearTheListSaysSo() {
        // A place with no ads near it.
        val ads = adsList(45.5110, -122.6840)
        assertEquals(App.settings!!.ads.noAds, ads.findViewById<TextView>(R.id.errorText).text.toString())
    }

    @Test
    fun theMapsPagerShowsTheNearbyAdsAndACardsButtonOpensDirections() {
        val dashboard = dashboard(45.5231, -122.6765)
        val pager = dashboard.findViewById<ViewPager>(R.id.nearbyAdsPager)
        settle { pager.adapter != null }
        assertEquals(2, pager.adapter!!.count)
        // An exact width of 1000 and an unspecified height let the pager create its page views, so
        // child 0 is the first card.
        pager.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        val card = pager.getChildAt(0)
        assertEquals("Bean There Cafe", title(card))
        card.findViewById<View>(ViewIds.navigateButton).performClick()
        assertEquals("45.5235,-122.676", shadowOf(dashboard).nextStartedActivity.data!!.getQueryParameter("destination"))
    }
}
