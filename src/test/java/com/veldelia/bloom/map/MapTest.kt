/*
 * Drives the map screen under Robolectric against the backend behind AppDriver: every test makes a
 * new rider, opens the dashboard the way the splash screen does, then taps markers, sheet buttons
 * and dialogs and checks both the views and what the backend's API returns. The dashboard helper
 * stores the rider's token in a field that later API calls in the same test read, so it has to run
 * before them; the location test sets that field itself. Markers are matched to vehicles by
 * comparing the Marker kept in each marker view's tag with the coordinates the backend lists.
 */
package com.veldelia.bloom.map

import android.content.Intent
import android.location.LocationManager
import android.os.Looper
import android.provider.Settings
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.prefs.TripSession
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.veldelia.bloom.App
import com.veldelia.bloom.AppDriver
import com.veldelia.bloom.AppDriver.nextScreen
import com.veldelia.bloom.AppDriver.settle
import com.veldelia.bloom.activity.DashboardActivity
import com.veldelia.bloom.activity.PlansActivity
import com.veldelia.yosemite.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration
import ui.ViewIds

/** The map a signed-in rider lands on: vehicles near them, the cluster list, prices and zones. */
@RunWith(RobolectricTestRunner::class)
class MapTest {

    /**
     * Runs after every test in this class, whether it passed or failed.
     */
    @After
    fun quiet() = AppDriver.quiet()

    /**
     * JUnit makes a new instance of the class for each test, so each test gets its own number:
     * seven random digits after the prefix, for example 4_321_987 gives "+17774321987".
     */
    private val mobile = "+1777" + (1_000_000..9_999_999).random()
    /**
     * Set by dashboard() or directly in the location test; reading it before either throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var token: String

    /** Opens the dashboard as the splash screen does, for a new rider of [systemId] standing at a place. */
    private fun dashboard(systemId: Int, latitude: Double, longitude: Double): DashboardActivity {
        // The rider is created for the operator before any screen opens, and the returned token is
        // kept for the API calls the test makes afterwards.
        token = AppDriver.rider(mobile, systemId)
        // Only operator 61 gets its registration activated here; the tests on 58 use the rider as
        // created.
        if (systemId == 61) AppDriver.backend.activateRegistration(mobile, systemId)
        // The coordinates are where the rider stands, which decides the vehicles and zones near
        // them.
        return AppDriver.dashboard(token, systemId, latitude, longitude)
    }

    @Test
    fun freeVehiclesNearTheRiderAreShownAndReservedFromTheClusterList() {
        // Riverside Bikes is paid, and its free bikes are not taken by other tests.
        val dashboard = dashboard(61, 45.5355, -122.6590)
        // A card and coins come before any reservation, because this operator charges for rides.
        AppDriver.api("POST", "system/cards/", """{"payment_method_id":"pm_card_4242"}""", token)
        AppDriver.api("POST", "system/wallet/fill/", """{"coins":500}""", token)
        // The system's free bikes lie within a few hundred metres: one cluster.
        val free = AppDriver.api("GET", "system/bikes/", token = token).getAsJsonArray("data").map { it.asJsonObject }
        // Vehicle positions as LatLng, so they compare by value with the positions of the map's
        // markers.
        val places = free.map { LatLng(it.get("latitude").asDouble, it.get("longitude").asDouble) }
        // Throws if the backend lists no vehicle whose asset_type is "bike"; only that vehicle's
        // name is kept.
        val bike = free.first { it.get("asset_type").asString == "bike" }.get("name").asString
        // Bikes stand at the system's parking stations, whose markers are titled as such.
        val bikeMarkers = { AppDriver.markers(dashboard).filter { (it.tag as Marker).position in places && (it.tag as Marker).title == null } }
        // Markers can come after the screen opens, so the test waits for at least one before
        // tapping.
        settle { bikeMarkers().isNotEmpty() }
        // single() demands exactly one matching marker, which holds only while all the free bikes
        // fall in one cluster; two clusters would make it throw.
        bikeMarkers().single().performClick()
        val list = dashboard.findViewById<RecyclerView>(ViewIds.bikeRecycler)
        // The list is complete once its adapter holds one row per free vehicle the backend
        // returned.
        settle { list.adapter!!.itemCount == free.size }
        // Tapping a cluster expands the bottom sheet fully, not just to its peek height.
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, BottomSheetBehavior.from(dashboard.findViewById<View>(ViewIds.bottomSheetLayout)).state)

        // With the checklist marked done, the sheet's action reserves at once instead of opening
        // the checklist, as the next test shows.
        App.accessor.prefs!!.isUserIsChecklistCompleted = true
        // Rows exist as child views only after a measure and layout pass; without one, childCount
        // stays 0 and the row search below finds nothing.
        list.measure(0, 0)
        list.layout(0, 0, 1000, 2000)
        // The index of the first laid-out row whose text includes the chosen bike's name.
        val chosen = (0 until list.adapter!!.itemCount).first { TextViewsIn(list.getChildAt(it)).contains(bike) }
        list.getChildAt(chosen).performClick()
        // The sheet's action button turns the chosen row into a reservation.
        dashboard.findViewById<View>(ViewIds.sheetActionButton).performClick()

        // The reservation finishes asynchronously, so the checks below wait for the trip session
        // to report it.
        settle { TripSession.instance.isReserved }
        assertEquals(bike, dashboard.findViewById<TextView>(ViewIds.assetNameText).text.toString())
        // The per-minute price shown for this operator's bike, in the sheet's "$amount /1 min"
        // format.
        assertEquals("$0.25 /1 min", dashboard.findViewById<TextView>(ViewIds.standardPriceText).text.toString())
        val left = AppDriver.api("GET", "system/bikes/", token = token).getAsJsonArray("data").map { it.asJsonObject.get("name").asString }
        // Once reserved, the bike no longer appears in the backend's list of free vehicles.
        assertFalse(left.contains(bike))
    }

    @Test
    fun aRiderWhoHasNotFinishedTheChecklistIsShownItInsteadOfReserving() {
        // Operator 58 is left with its checklist not done, so pressing the sheet's action should
        // open the checklist rather than reserve.
        val dashboard = dashboard(58, 45.5231, -122.6765)
        val free = AppDriver.api("GET", "system/bikes/", token = token).getAsJsonArray("data").map { it.asJsonObject }
        val places = free.map { LatLng(it.get("latitude").asDouble, it.get("longitude").asDouble) }
        settle { AppDriver.markers(dashboard).any { (it.tag as Marker).position in places } }
        // single() with this predicate throws unless exactly one marker sits at one of the listed
        // positions.
        AppDriver.markers(dashboard).single { (it.tag as Marker).position in places }.performClick()
        dashboard.findViewById<View>(ViewIds.sheetActionButton).performClick()

        // The checklist is a fragment tagged "checklist"; it is usable once its view has been
        // created.
        settle { dashboard.supportFragmentManager.findFragmentByTag("checklist")?.view != null }
        val checklist = dashboard.supportFragmentManager.findFragmentByTag("checklist")!!.requireView()
        // Bloom City asks for demographic data and is paid: the form, a card and a plan are to do.
        assertEquals("0/3", checklist.findViewById<TextView>(ViewIds.progressText).text.toString())
        // The flag that the first test set by hand is still false for this rider.
        assertFalse(App.accessor.prefs!!.isUserIsChecklistCompleted)
        // The plan step of the checklist opens the plans screen, and no reservation gets made
        // along the way.
        checklist.findViewById<View>(ViewIds.planActionText).performClick()
        assertEquals(PlansActivity::class.java.name, nextScreen(dashboard).component!!.className)
        assertFalse(TripSession.instance.isReserved)
    }

    @Test
    fun aRiderInANoParkingZoneIsToldSo() {
        val dashboard = dashboard(58, 45.5262, -122.6730)
        settle { AppDriver.markers(dashboard).isNotEmpty() }
        // The rider stands at 45.5262, -122.6730, which the test expects to be inside a no-parking
        // zone.
        assertTrue(dashboard.isInNoParkZone())
        // Called directly so the banner reflects the zone check now, without waiting for a
        // location update.
        dashboard.updateNoParkState()
        assertEquals(View.VISIBLE, dashboard.findViewById<View>(ViewIds.zoneBanner).visibility)
        // The banner's text is the no-parking text from the app settings' geofences.
        assertEquals(App.settings!!.geofences.noParkingArea, dashboard.findViewById<TextView>(ViewIds.zoneText).text.toString())
    }

    @Test
    fun aVehicleChosenAgainRightAfterTheMapIsTappedStaysChosen() {
        // Bloom Republic 601 stands alone, so the map shows it as a vehicle of its own.
        val dashboard = dashboard(58, 45.6500, -122.7500)
        // Looks the vehicle up by name and keeps only its position, since markers are matched by
        // position.
        val bike = AppDriver.api("GET", "system/bikes/", token = token).getAsJsonArray("data").map { it.asJsonObject }
            .first { it.get("name").asString == "Bloom Republic 601" }.let { LatLng(it.get("latitude").asDouble, it.get("longitude").asDouble) }
        // Returns null both when no marker and when more than one marker sits at that position.
        val bikeMarker = { AppDriver.markers(dashboard).singleOrNull { (it.tag as Marker).position == bike } }
        settle { bikeMarker() != null }
        // The first tap chooses the vehicle.
        bikeMarker()!!.performClick()
        // A tap on the map lets the vehicle go, and it is chosen again within half a second.
        dashboard.supportFragmentManager.findFragmentById(R.id.map)!!.requireView()
            .dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1f, 1f, 0))
        // A lone ACTION_UP at (1, 1) on the map fragment's view counts as a map tap and lets the
        // vehicle go; the test then waits for its marker to be back before tapping it again.
        settle { bikeMarker() != null }
        bikeMarker()!!.performClick()
        // Running the main looper one virtual second, longer than the half second in the comment
        // above, gives any delayed release time to fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // The trip info is still set and the marker still there after that second, so the second
        // choice was not undone.
        assertNotNull(TripSession.instance.tripInfo)
        assertNotNull(bikeMarker())
    }

    @Test
    fun allowingLocationWithTheNetworkProviderOffOpensTheLocationSettings() {
        // The rider is made directly because the network provider must be switched off before the
        // dashboard opens.
        token = AppDriver.rider(mobile, 58)
        AppDriver.standAt(45.5231, -122.6765)
        val locations = RuntimeEnvironment.getApplication().getSystemService(LocationManager::class.java)!!
        // Robolectric's shadow LocationManager turns the network provider off so that opening the
        // map prompts for location.
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false)
        // The token and the system id, stored as the string "58", are what the splash screen reads
        // to go straight to the dashboard.
        App.accessor.prefs!!.accessToken = token
        App.accessor.prefs!!.currentSystemId = "58"
        // The splash screen's next intent is opened as the dashboard.
        val dashboard = AppDriver.open<DashboardActivity>(nextScreen(AppDriver.splash()))
        // The positive button of the location prompt asks the system to open the location
        // settings.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.txt_positive).performClick()
        val settings = shadowOf(dashboard).nextStartedActivityForResult
        // The dashboard started the system's location source settings screen and waits for a
        // result.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.intent.action)

        // The rider turns it on and comes back: the map starts following them.
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true)
        // Result code 0 is Activity.RESULT_CANCELED, the code a back press out of the settings
        // screen yields; the provider is on again by then.
        shadowOf(dashboard).receiveResult(settings.intent, 0, Intent())
        // Markers showing is the sign that the map is following the rider again.
        settle { AppDriver.markers(dashboard).isNotEmpty() }
    }

    /**
     * Collects the text of every TextView under the view depth first, TextView subclasses
     * included; views that are neither TextView nor ViewGroup add nothing. A row holding a name
     * and a price TextView in a LinearLayout gives [name, price].
     */
    private fun TextViewsIn(view: View): List<String> =
        if (view is TextView) listOf(view.text.toString())
        else if (view is ViewGroup) (0 until view.childCount).flatMap { TextViewsIn(view.getChildAt(it)) }
        else emptyList()
}
