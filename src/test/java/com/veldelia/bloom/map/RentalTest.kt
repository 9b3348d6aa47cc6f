/*
 * Drives whole rentals through the app's screens against the backend at its base URL and checks
 * each outcome both on screen and through the backend's own API. The helpers build on one another:
 * rider makes a funded, licensed account; dashboard signs it in on the map; openList taps the
 * cluster of nearby vehicles; reserve picks a row and taps the sheet's action; ride adds the
 * unlock and the first-ride guide. Each step waits in AppDriver.settle, which runs the main looper
 * until a condition holds, so the app's network callbacks have run before the next check. The
 * token field must be set before openList runs, since its backend query uses it.
 */
package com.veldelia.bloom.map

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.RatingBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.prefs.TripSession
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.veldelia.bloom.App
import com.veldelia.bloom.AppDriver
import com.veldelia.bloom.AppDriver.settle
import com.veldelia.bloom.activity.DashboardActivity
import com.veldelia.bloom.fragments.RentalSummaryDialogFragment
import com.veldelia.bloom.views.SwipePlayButton
import com.veldelia.bloom.views.SwipeStopButton
import com.veldelia.yosemite.R
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.RobolectricTestRunner
import ui.ViewIds

/**
 * A rider of Bloom City rents a vehicle from the map: reserve, unlock, ride, pause, end, rate; and
 * an IoT scooter, which the backend opens, locks, rings and opens the top case of.
 */
@RunWith(RobolectricTestRunner::class)
class RentalTest {

    /**
     * Runs after every test so that no call or screen left by this test reaches the next one.
     */
    @After
    fun quiet() = AppDriver.quiet()

    /**
     * JUnit makes a new instance for each test, so each test signs up its own rider: "+1779" and
     * seven random digits, such as +17794821337. Tests that need a second rider draw another
     * number the same way.
     */
    private val mobile = "+1779" + (1_000_000..9_999_999).random()
    private lateinit var token: String

    /** A new rider of Bloom City with coins and a driving licence; their token. */
    private fun rider(mobile: String): String {
        // Registered with system 58; the licence number reuses the mobile's last seven digits, so
        // +17794821337 gets D4821337.
        val token = AppDriver.rider(mobile, 58)
        AppDriver.api("PUT", "user/profile/update/", """{"licence_number":"D${mobile.takeLast(7)}","licence_front":"front.jpg"}""", token)
        AppDriver.api("POST", "system/cards/", """{"payment_method_id":"pm_card_4242"}""", token)
        AppDriver.api("POST", "system/wallet/fill/", """{"coins":1000}""", token)
        return token
    }

    /** The map of a new rider, standing by the rental vehicles near Bloom City's centre. */
    private fun dashboard(): DashboardActivity {
        // Sets the token field that openList and the api queries in the tests read.
        token = rider(mobile)
        val dashboard = AppDriver.dashboard(token, 58, 45.5233, -122.6762)
        App.accessor.prefs!!.isUserIsChecklistCompleted = true
        return dashboard
    }

    /** Taps the vehicles near the rider, standing [at] a place, which opens their list. */
    private fun openList(dashboard: DashboardActivity, at: String = "latitude=45.5233&longitude=-122.6762"): RecyclerView {
        // Asks the backend which vehicles are free near [at]; their positions pick out the vehicle
        // markers among all the map's marker views.
        val free = AppDriver.api("GET", "system/bikes/?$at", token = token).getAsJsonArray("data").map { it.asJsonObject }
        val places = free.map { LatLng(it.get("latitude").asDouble, it.get("longitude").asDouble) }
        // Counts only untitled markers at those positions. It is a lambda so that each settle pass
        // reads the map anew.
        val bikeMarkers = { AppDriver.markers(dashboard).filter { (it.tag as Marker).position in places && (it.tag as Marker).title == null } }
        settle { bikeMarkers().isNotEmpty() }
        // single() fails unless all the nearby free vehicles share one marker, the cluster whose
        // tap opens the list.
        bikeMarkers().single().performClick()
        val list = dashboard.findViewById<RecyclerView>(ViewIds.bikeRecycler)
        // The list is complete only once it holds as many rows as the backend reported free.
        settle { list.adapter!!.itemCount == free.size }
        return list
    }

    /** Picks [bike] from the list of the vehicles near the rider and taps the sheet's reserve. */
    private fun reserve(dashboard: DashboardActivity, bike: String, list: RecyclerView = openList(dashboard)) {
        // Robolectric does not lay out this RecyclerView on its own. A 1000 by 4000 px layout
        // attaches enough rows for the wanted one to have a child view. first() throws if no row
        // shows [bike].
        list.measure(0, 0)
        list.layout(0, 0, 1000, 4000)
        list.getChildAt((0 until list.childCount).first { bike in texts(list.getChildAt(it)) }).performClick()
        // Reserves the vehicle, or, for an operator that takes no reservations, unlocks it at
        // once, as the last test shows.
        dashboard.findViewById<View>(ViewIds.sheetActionButton).performClick()
    }

    /** Reserves [bike], unlocks it past the first-ride guide, and waits for the ride on the map. */
    private fun ride(dashboard: DashboardActivity, bike: String, list: RecyclerView = openList(dashboard)) {
        reserve(dashboard, bike, list)
        // The reservation must be confirmed before the unlock button acts on it.
        settle { TripSession.instance.isReserved }
        dashboard.findViewById<View>(ViewIds.fabBikeSelected).performClick()
        passGuideToTheRide(dashboard)
    }

    /** Closes the first-ride guide that an unlock opens, and waits for the ride on the map the app shows then. */
    private fun passGuideToTheRide(dashboard: DashboardActivity) {
        // The guide's view must exist before its done button can be tapped.
        settle { dashboard.supportFragmentManager.findFragmentByTag("asset_guide")?.view != null }
        dashboard.supportFragmentManager.findFragmentByTag("asset_guide")!!.requireView().findViewById<View>(ViewIds.doneButton).performClick()
        // Reads the current activity rather than the one passed in, because the app can recreate
        // the map while restoring a ride, as the restored-ride test shows.
        settle { TripSession.instance.isStarted && AppDriver.current<DashboardActivity>().findViewById<View>(ViewIds.swipeStop).visibility == View.VISIBLE }
    }

    /** The message the map's snackbar shows, once one shows. */
    private fun snackbar(dashboard: DashboardActivity): String? {
        // Searched from the window's decor view. It is null until a snackbar with text shows, so
        // the settle below waits for the first one.
        val message = { dashboard.window.decorView.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)?.text?.toString() }
        settle { message() != null }
        return message()
    }

    private fun summary(dashboard: DashboardActivity): View {
        // Waits until the fragment tagged "summary" has a view, then returns that view.
        settle { dashboard.supportFragmentManager.findFragmentByTag("summary")?.view != null }
        return dashboard.supportFragmentManager.findFragmentByTag("summary")!!.requireView()
    }

    /** Gives the ride [stars] in its [summary] and sends them; the summary closes once they are taken. */
    private fun rate(dashboard: DashboardActivity, summary: View, stars: Float) {
        // Sets the stars directly on the rating bar, as a rider's touch would leave them.
        summary.findViewById<RatingBar>(ViewIds.ratingBar).rating = stars
        summary.findViewById<View>(ViewIds.layoutSubmitRating).performClick()
        settle { dashboard.supportFragmentManager.findFragmentByTag("summary") == null }
    }

    @Test
    fun aRideIsUnlockedPausedResumedAndEndedWithTheCostTheBackendComputed() {
        val dashboard = dashboard()
        ride(dashboard, "Bloom 110")
        assertTrue(App.accessor.prefs!!.isShownGuide)
        assertEquals("Bloom 110", texts(dashboard.findViewById(ViewIds.rentalRecycler)).first { it == "Bloom 110" })
        // Some 300 m north and back: the distance ridden shows in tenths of a kilometre.
        AppDriver.standAt(45.5260, -122.6762)
        AppDriver.standAt(45.5233, -122.6762)
        // Going from 45.5233 to 45.5260 covers 0.0027° of latitude, about 0.30 km at roughly 111
        // km per degree. There and back adds up to 0.6 km.
        settle { dashboard.findViewById<TextView>(ViewIds.distanceText).text.toString() == "0.6 km" }
        // Moves the backend's clock on by 300 s. With the second 300 s below, the ride lasts at
        // least 600 s, which the history check expects.
        AppDriver.backend.advanceClock(300)

        dashboard.findViewById<View>(ViewIds.pauseButton).performClick()
        settle { TripSession.instance.isRideLocked }
        assertEquals(View.VISIBLE, dashboard.findViewById<View>(ViewIds.swipePlay).visibility)
        // A lambda, so each call fetches the rental's current pause state from the backend.
        val active = { AppDriver.api("GET", "system/rental/active/", token = token).getAsJsonObject("data").getAsJsonArray("rentals")[0].asJsonObject }
        assertTrue(active().get("paused").asBoolean)
        // Calls the swipe listener directly, as a finished swipe would, since the test does not
        // drag the button.
        dashboard.findViewById<SwipePlayButton>(ViewIds.swipePlay).swipeCompleteListener!!.onSwipeComplete()
        settle { !TripSession.instance.isRideLocked }
        assertFalse(active().get("paused").asBoolean)
        AppDriver.backend.advanceClock(300)

        dashboard.findViewById<SwipeStopButton>(ViewIds.swipeStop).swipeCompleteListener!!.onSwipeComplete()
        val summary = summary(dashboard)
        // The latest past rental's first sub-rental is this ride.
        val ride = AppDriver.api("GET", "system/usage/history/", token = token).getAsJsonObject("data")
            .getAsJsonArray("past_rentals")[0].asJsonObject.getAsJsonArray("sub_rentals")[0].asJsonObject
        assertTrue(ride.get("duration").asLong >= 600)
        // The summary's cost line must show the price the backend stored, after the label and a
        // dollar sign.
        assertEquals("${App.settings!!.extra.textPaymentCards}: $${ride.get("price").asString}",
            summary.findViewById<TextView>(ViewIds.txtPaymentCost).text.toString())
        // The rider's wallet was filled with coins, and the summary names the wallet as the payer.
        assertEquals(App.settings!!.appWallet.paidByWallet, summary.findViewById<TextView>(ViewIds.txtPaymentMethod).text.toString())
        assertFalse(TripSession.instance.isActive)
        assertEquals(View.GONE, dashboard.findViewById<View>(ViewIds.rideCard).visibility)
        assertEquals(View.GONE, dashboard.findViewById<View>(ViewIds.fabSelected).visibility)
    }

    @Test
    fun theRidersStarsReachTheBackend() {
        val dashboard = dashboard()
        ride(dashboard, "Bloom 111")
        dashboard.findViewById<SwipeStopButton>(ViewIds.swipeStop).swipeCompleteListener!!.onSwipeComplete()
        rate(dashboard, summary(dashboard), 4f)
        // Compares against the backend's record of this rider's last rating, whose text begins
        // with the 4 stars sent.
        assertEquals("4 null", AppDriver.backend.lastRating(mobile))
    }

    @Test
    fun aCancelledReservationFreesTheVehicle() {
        val dashboard = dashboard()
        reserve(dashboard, "Bloom 112")
        settle { TripSession.instance.isReserved }
        dashboard.findViewById<View>(ViewIds.cancelReservationButton).performClick()
        settle { !TripSession.instance.isReserved }
        assertEquals(View.GONE, dashboard.findViewById<View>(ViewIds.rideCard).visibility)
        // The map looks as it did before the vehicle was chosen.
        assertEquals(View.INVISIBLE, dashboard.findViewById<View>(ViewIds.bikeCard).visibility)
        assertEquals(View.GONE, dashboard.findViewById<View>(ViewIds.fabSelected).visibility)
        // The backend lists Bloom 112 as free again near the rider.
        val free = AppDriver.api("GET", "system/bikes/?latitude=45.5233&longitude=-122.6762", token = token).getAsJsonArray("data").map { it.asJsonObject.get("name").asString }
        assertTrue("Bloom 112" in free)
    }

    @Test
    fun aVehicleTakenByAnotherRiderIsRefusedWithTheBackendsMessage() {
        val dashboard = dashboard()
        // A second rider of system 58, who takes a vehicle away from the first.
        val other = AppDriver.rider("+1779" + (1_000_000..9_999_999).random(), 58)
        val list = openList(dashboard)
        // The other rider takes the vehicle once this rider's map has listed it.
        AppDriver.api("POST", "system/rental/start/", """{"bike_id":"103"}""", other)
        // Uses the list opened before the other rider's start, so it still offers Bloom 113.
        reserve(dashboard, "Bloom 113", list)
        assertEquals("Bloom 113 is already in use", snackbar(dashboard))
        // A refused reservation leaves no reserved trip, no ride card and no unlock button.
        assertFalse(TripSession.instance.isReserved)
        assertEquals(View.GONE, dashboard.findViewById<View>(ViewIds.rideCard).visibility)
        assertEquals(View.GONE, dashboard.findViewById<View>(ViewIds.fabBikeSelected).visibility)
    }

    @Test
    fun aRideStartedOnTheRidersOtherDeviceIsRestoredWhenThisPhoneUnlocksAnotherVehicle() {
        val dashboard = dashboard()
        val list = openList(dashboard)
        // The rider starts Bloom 111 on another device once this phone's map has listed it.
        AppDriver.api("POST", "system/rental/start/", """{"bike_id":"101"}""", token)
        // The backend refuses Bloom 112 with the ride under way, which the map, made anew, shows.
        ride(dashboard, "Bloom 112", list)
        // The map the app made anew while restoring the ride, which differs from the activity
        // first opened.
        val restored = AppDriver.current<DashboardActivity>()
        assertTrue(restored !== dashboard)
        // Exactly one row must show, the ride from the other device.
        val row = rows(restored.findViewById(ViewIds.rentalRecycler)).single()
        assertTrue("Bloom 111" in texts(row))
        row.findViewById<View>(ViewIds.rentalActionButton).performClick()
        summary(restored)
        // Ending the ride through its row leaves the backend with no active rental.
        assertEquals(0, AppDriver.api("GET", "system/rental/active/", token = token).getAsJsonObject("data").getAsJsonArray("rentals").size())
        // Bloom 112, still reserved, is freed for the other tests.
        AppDriver.api("PUT", "system/reservation/cancel/102/", token = token)
    }

    @Test
    fun anIotScooterIsUnlockedRungAndLockedByTheBackend() {
        val dashboard = dashboard()
        ride(dashboard, "Bloom S-310")
        // The unlock has reached the scooter: vehicle 110 is unlocked, its top case is shut and it
        // has not rung yet.
        assertEquals("unlocked, top case shut, rang 0", AppDriver.backend.scooterState(110))
        dashboard.findViewById<View>(ViewIds.ringButton).performClick()
        // Each ring raises the count the backend keeps by one.
        settle { AppDriver.backend.scooterState(110).endsWith("rang 1") }
        dashboard.findViewById<SwipeStopButton>(ViewIds.swipeStop).swipeCompleteListener!!.onSwipeComplete()
        summary(dashboard)
        // Ending the ride locks the scooter, and the ring count stays at 1.
        assertEquals("locked, top case shut, rang 1", AppDriver.backend.scooterState(110))
    }

    @Test
    fun theTopCaseOpensAndItsButtonShowsItOpen() {
        val dashboard = dashboard()
        ride(dashboard, "Bloom S-311")
        val button = dashboard.findViewById<FloatingActionButton>(ViewIds.fab_tailbox)
        // Waits for the colour of a shut top case before tapping, so the tap acts on a ready
        // button. The tint changes to the secondary accent once the case is open.
        settle { button.backgroundTintList?.defaultColor == dashboard.getColor(R.color.colorAccent) }
        button.performClick()
        settle { button.backgroundTintList?.defaultColor == dashboard.getColor(R.color.colorSecondaryAccent) }
        assertEquals("unlocked, top case open, rang 0", AppDriver.backend.scooterState(111))
    }

    @Test
    fun aCommandToAScooterNowAnotherRidersIsRefusedWithTheBackendsMessage() {
        val dashboard = dashboard()
        ride(dashboard, "Bloom S-312")
        // The ride ends on another of the rider's devices, and another rider takes the scooter.
        AppDriver.api("PUT", "system/rental/end/", """{"rental_id":"${TripSession.instance.tripId}"}""", token)
        AppDriver.api("POST", "system/rental/start/", """{"bike_id":"112"}""", rider("+1779" + (1_000_000..9_999_999).random()))
        // The app still shows its ride, so it sends the ring, and the backend refuses it.
        dashboard.findViewById<View>(ViewIds.ringButton).performClick()
        assertEquals("You can only control a vehicle you ride", snackbar(dashboard))
        // The refused command never reached scooter 112: its ring count stays 0.
        assertTrue(AppDriver.backend.scooterState(112).endsWith("rang 0"))
    }

    private fun rows(list: RecyclerView): List<View> {
        // Lays the list out at 1000 by 4000 px so its rows exist as child views, and returns only
        // the rows that are attached.
        list.measure(0, 0)
        list.layout(0, 0, 1000, 4000)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    @Test
    fun aGroupRideTakesAVehicleByItsCodeAndEndsWithEachVehiclesRide() {
        token = rider(mobile)
        // Bloom 120 is ridden when the app starts; the map shows its ride and the row that adds a vehicle.
        AppDriver.api("POST", "system/rental/start/", """{"bike_id":"120"}""", token)
        val dashboard = AppDriver.dashboard(token, 58, 45.4900, -122.7200)
        val group = dashboard.findViewById<RecyclerView>(R.id.groupRecycler)
        // Before any vehicle joins, the group list holds one row, the one that adds a vehicle.
        settle { group.adapter?.itemCount == 1 }
        rows(group)[0].findViewById<View>(ViewIds.layoutAddRide).performClick()
        settle { dashboard.supportFragmentManager.findFragmentByTag("tag_scan_bike_number")?.view != null }
        val scanner = dashboard.supportFragmentManager.findFragmentByTag("tag_scan_bike_number")!!.requireView()
        // Types the code as if it had been scanned; the scanner's done button submits it.
        scanner.findViewById<TextView>(R.id.scannedCodeInput).text = "C47F510A1201"
        scanner.findViewById<View>(R.id.scanDoneButton).performClick()
        settle { group.adapter?.itemCount == 2 }
        // The added vehicle takes the first row, with its rider named User 1.
        assertTrue(texts(rows(group)[0]).containsAll(listOf("Bloom 121", "User 1")))
        rows(group)[0].findViewById<View>(ViewIds.btnStart).performClick()

        val riding = dashboard.findViewById<RecyclerView>(ViewIds.rentalRecycler)
        settle { riding.adapter?.itemCount == 2 }
        val active = AppDriver.api("GET", "system/rental/active/", token = token).getAsJsonObject("data")
        // The backend now counts the two rentals as one multiple rental.
        assertTrue(active.get("is_multiple_rental").asBoolean)
        assertEquals("User 1", active.getAsJsonArray("rentals").map { it.asJsonObject }.first { it.get("name").asString == "Bloom 121" }.get("rider_name").asString)

        // Bloom 120 comes back first: the ride goes on with Bloom 121, which its row ends.
        dashboard.findViewById<SwipeStopButton>(ViewIds.swipeStop).swipeCompleteListener!!.onSwipeComplete()
        settle { riding.adapter?.itemCount == 1 }
        // Ending one of the two rides shows no summary; it comes only with the last ride.
        assertEquals(null, dashboard.supportFragmentManager.findFragmentByTag("summary"))
        rows(riding).single { "Bloom 121" in texts(it) }.findViewById<View>(ViewIds.rentalActionButton).performClick()
        val summary = summary(dashboard)
        assertFalse(TripSession.instance.isActive)
        summary.findViewById<View>(ViewIds.txtMultiRentalCost).performClick()
        // The cost line opens a dialog that lists both rides.
        assertEquals(2, rows(ShadowDialog.getLatestDialog().findViewById(R.id.list_multi_rentals)).size)
        // The group is rated through its last ride.
        rate(dashboard, summary, 5f)
        assertEquals("5 null", AppDriver.backend.lastRating(mobile))
    }

    @Test
    fun aRideOfAnOperatorWhoseRidersPayByCardIsPaidWithTheSavedCard() {
        token = AppDriver.rider(mobile, 61)
        // Activates the rider's registration with system 61 directly on the backend.
        AppDriver.backend.activateRegistration(mobile, 61)
        AppDriver.api("POST", "system/cards/", """{"payment_method_id":"pm_card_4242"}""", token)
        AppDriver.api("POST", "system/rental/start/", """{"bike_id":"130"}""", token)
        val dashboard = AppDriver.dashboard(token, 61, 45.5351, -122.6601)
        settle { dashboard.findViewById<View>(ViewIds.swipeStop).visibility == View.VISIBLE }
        // Two minutes pass on the backend's clock before the ride ends.
        AppDriver.backend.advanceClock(120)
        // The ride restored at the app's start is ready: its row ends it.
        val row = rows(dashboard.findViewById(ViewIds.rentalRecycler)).single().findViewById<View>(ViewIds.rentalActionButton)
        assertEquals(View.VISIBLE, row.visibility)
        row.performClick()
        val summary = summary(dashboard)
        assertEquals("xxxx xxxx xxxx 4242", summary.findViewById<TextView>(ViewIds.txtPaymentMethod).text.toString())
        // No payments remain listed for the rider once the card has paid.
        assertEquals(0, AppDriver.api("GET", "system/rental/active/", token = token).getAsJsonObject("data").getAsJsonArray("payments").size())
        // The card payment's message closes without asking for coins.
        rate(dashboard, summary, 5f)
        // Closes the payment message that shows after the rating.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.img_close).performClick()
        // settle { true } runs the main looper once, so the close takes effect before the check.
        settle { true }
        assertEquals(null, dashboard.supportFragmentManager.findFragmentByTag("add_coins"))
    }

    @Test
    fun aVehicleOfAnOperatorThatTakesNoReservationsIsUnlockedFromItsSheet() {
        token = rider(mobile)
        // Registers the rider with system 73 as well as 58.
        AppDriver.api("POST", "user/system/register/", """{"system_id":"73"}""", token)
        AppDriver.backend.activateRegistration(mobile, 73)
        val dashboard = AppDriver.dashboard(token, 73, 45.5110, -122.6840)
        App.accessor.prefs!!.isUserIsChecklistCompleted = true
        val list = openList(dashboard, "latitude=45.5110&longitude=-122.6840")
        // With no reservations, the sheet's action reads as the unlock text, so reserve below
        // unlocks the vehicle.
        assertEquals(App.settings!!.common.textUnlock, dashboard.findViewById<TextView>(ViewIds.sheetActionButton).text.toString())
        reserve(dashboard, "Campus 1", list)
        passGuideToTheRide(dashboard)
        val active = AppDriver.api("GET", "system/rental/active/", token = token).getAsJsonObject("data")
        assertEquals("Campus 1", active.getAsJsonArray("rentals")[0].asJsonObject.get("name").asString)
        assertEquals(0, active.getAsJsonArray("reservations").size())
        // Its Bluetooth lock is out of range: the scan gives up, the failure is reported, and the ride still ends.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20))
        assertEquals("Reported; support will contact you about Campus 1", snackbar(dashboard))
        dashboard.findViewById<SwipeStopButton>(ViewIds.swipeStop).swipeCompleteListener!!.onSwipeComplete()
        summary(dashboard)
        assertFalse(TripSession.instance.isActive)
    }

    /**
     * Collects the text of every TextView below view, hidden or not, in child order. An EditText
     * counts too, as it is a TextView.
     */
    private fun texts(view: View): List<String> =
        if (view is TextView) listOf(view.text.toString())
        else if (view is ViewGroup) (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else emptyList()
}
