package com.veldelia.bloom.map

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.prefs.TripSession
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.veldelia.bloom.App
import com.veldelia.bloom.AppDriver
import com.veldelia.bloom.activity.DashboardActivity
import com.veldelia.bloom.views.SwipePlayButton
import com.veldelia.bloom.views.SwipeStopButton
import java.time.Duration
import lockclient.TopLock
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import simlock.SimulatedAxaLock
import simlock.SimulatedBl10Lock
import simlock.SimulatedRepublicLock
import ui.ViewIds

/**
 * A rider of Bloom City rents a vehicle with a Bluetooth lock from the map: the ride's start opens
 * the vehicle's simulated lock through its driver, and the ride card shows the lock's state.
 */
@RunWith(RobolectricTestRunner::class)
class BluetoothLockTest {

    @After
    fun quiet() = AppDriver.quiet()

    private lateinit var token: String

    /** Runs the app, its clock moving on, until [done] holds. */
    private fun await(done: () -> Boolean) = AppDriver.settle {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        done()
    }

    /** A new rider with coins, on the map by the Bluetooth-locked vehicles, reserves [bike] and starts riding it. */
    private fun startRide(bike: String): DashboardActivity {
        token = AppDriver.rider("+1780" + (1_000_000..9_999_999).random(), 58)
        AppDriver.api("POST", "system/cards/", """{"payment_method_id":"pm_card_4242"}""", token)
        AppDriver.api("POST", "system/wallet/fill/", """{"coins":1000}""", token)
        val dashboard = AppDriver.dashboard(token, 58, 45.5703, -122.6253)
        App.accessor.prefs!!.isUserIsChecklistCompleted = true
        val free = AppDriver.api("GET", "system/bikes/", token = token).getAsJsonArray("data").map { it.asJsonObject }
            .filter { it.get("id").asInt in 200..299 }
        val places = free.map { LatLng(it.get("latitude").asDouble, it.get("longitude").asDouble) }
        val markers = { AppDriver.markers(dashboard).filter { (it.tag as Marker).position in places && (it.tag as Marker).title == null } }
        AppDriver.settle { markers().isNotEmpty() }
        markers().first().performClick()
        // Several free vehicles here make one cluster, whose list the rider picks from.
        val list = dashboard.findViewById<RecyclerView>(ViewIds.bikeRecycler)
        if (free.size > 1) AppDriver.settle {
            list.measure(0, 0)
            list.layout(0, 0, 1000, 4000)
            (0 until list.childCount).any { bike in texts(list.getChildAt(it)) }
        }
        if (free.size > 1) list.getChildAt((0 until list.childCount).first { bike in texts(list.getChildAt(it)) }).performClick()
        dashboard.findViewById<View>(ViewIds.sheetActionButton).performClick()
        AppDriver.settle { TripSession.instance.isReserved }
        dashboard.findViewById<View>(ViewIds.fabBikeSelected).performClick()
        val guide = { dashboard.supportFragmentManager.findFragmentByTag("asset_guide")?.view }
        AppDriver.settle { guide() != null || TripSession.instance.isStarted }
        guide()?.findViewById<View>(ViewIds.doneButton)?.performClick()
        return dashboard
    }

    /** The ride card shows the ride under way with its lock open: the card's action, no status. */
    private fun awaitOpenOnTheMap(dashboard: DashboardActivity) {
        val card = dashboard.findViewById<RecyclerView>(ViewIds.rentalRecycler)
        await {
            card.measure(0, 0)
            card.layout(0, 0, 1000, 1000)
            TripSession.instance.isStarted && card.getChildAt(0)?.findViewById<View>(ViewIds.rentalActionButton)?.visibility == View.VISIBLE
        }
    }

    @Test
    fun anAxaLockOpensAtTheRidesStartAndShowsClosedOnceTheRiderClosesIt() {
        val lock = SimulatedAxaLock("C4:7F:51:0D:02:01").apply { advertise("AXA") }
        val dashboard = startRide("Bloom AXA 201")
        awaitOpenOnTheMap(dashboard)
        assertTrue(lock.isOpen)
        lock.close()
        val card = dashboard.findViewById<RecyclerView>(ViewIds.rentalRecycler)
        await { card.getChildAt(0)?.findViewById<TextView>(ViewIds.rentalStatusText)?.text == App.settings!!.multiRental.rentalEnded }
        val rental = TripSession.instance.tripId!!.toInt()
        AppDriver.settle { AppDriver.backend.lockEvents(rental).any { it.endsWith("LOCK UNLOCKED") } }
        // The lock's link drops while the ride is paused; resuming connects to it anew and opens it.
        lock.dropLink()
        pauseAndResume(dashboard)
        assertTrue(lock.isOpen)
    }

    @Test
    fun aTopLockOpensWithItsCodeAtTheRidesStart() {
        val lock = TopLock("C4:7F:51:0D:02:02", "<LOCK_CODE>").placeInRange()
        awaitOpenOnTheMap(startRide("Bloom Top 202"))
        assertTrue(lock.isOpen)
    }

    /** Pauses the ride, waits for it to lock, then swipes it back on and waits for it to open. */
    private fun pauseAndResume(dashboard: DashboardActivity) {
        dashboard.findViewById<View>(ViewIds.pauseButton).performClick()
        await { TripSession.instance.isRideLocked }
        dashboard.findViewById<SwipePlayButton>(ViewIds.swipePlay).swipeCompleteListener!!.onSwipeComplete()
        await { !TripSession.instance.isRideLocked }
    }

    /** Swipes the ride to its end and waits for its summary. */
    private fun endRide(dashboard: DashboardActivity) {
        dashboard.findViewById<SwipeStopButton>(ViewIds.swipeStop).swipeCompleteListener!!.onSwipeComplete()
        await { dashboard.supportFragmentManager.findFragmentByTag("summary") != null }
    }

    @Test
    fun aRepublicLockOpensWithTheKeyTheBackendIssuesForItsChallengeAndIsFoundAgainToPauseResumeAndEnd() {
        val lock = SimulatedRepublicLock("C4:7F:51:0D:02:03").apply { advertise() }
        val dashboard = startRide("Bloom Republic 203")
        awaitOpenOnTheMap(dashboard)
        assertTrue(lock.isOpen)
        // The driver lets the lock go a moment after opening it; the rider closes it by hand and pauses.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))
        lock.close()
        pauseAndResume(dashboard)
        assertTrue(lock.isOpen)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))
        endRide(dashboard)
        assertFalse(TripSession.instance.isActive)
    }

    @Test
    fun aRepublicLockRefusingTheKeyIsReportedAndStaysClosedWhileItsRideShowsToBeEnded() {
        // The lock restarted after its advertisement went out: the key issued for the advertised challenge fails.
        val lock = SimulatedRepublicLock("C4:7F:51:0D:02:05").apply { advertise(); restart() }
        val dashboard = startRide("Bloom Republic 205")
        val message = { dashboard.window.decorView.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)?.text?.toString() }
        await { message() != null }
        assertEquals("Reported; support will contact you about Bloom Republic 205", message())
        assertFalse(lock.isOpen)
        assertEquals(View.VISIBLE, dashboard.findViewById<View>(ViewIds.swipeStop).visibility)
        endRide(dashboard)
        assertFalse(lock.isOpen)
    }

    @Test
    fun aBl10LockOpensWithItsPasswordAndSessionToken() {
        val lock = SimulatedBl10Lock("C4:7F:51:0D:02:04", ByteArray(16)).apply { advertise(null) }
        awaitOpenOnTheMap(startRide("Bloom BL10 204"))
        assertTrue(lock.isOpen)
    }

    private fun texts(view: View): List<String> =
        if (view is TextView) listOf(view.text.toString())
        else if (view is ViewGroup) (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else emptyList()
}
