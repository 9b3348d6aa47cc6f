/*
 * Checks where the splash sends a rider whose token and system are already saved. A rider with a
 * running rental goes to the dashboard with that rental restored, and one whose registration is
 * not yet active goes to pending activation. Each test first builds the account and any rental
 * through the API, then writes the prefs with signedIn, and only then reads the splash's next
 * screen.
 */
package com.veldelia.bloom.activity

import android.content.Intent
import app.prefs.TripSession
import com.veldelia.bloom.App
import com.veldelia.bloom.AppDriver
import com.veldelia.bloom.AppDriver.nextScreen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Where the splash screen sends a rider who signed in before. */
@RunWith(RobolectricTestRunner::class)
class StartTest {

    @After
    fun quiet() = AppDriver.quiet()

    private val mobile = "+1666" + (1_000_000..9_999_999).random()

    /**
     * Saves what a finished sign-in would, so the splash treats the rider as signed in.
     */
    private fun signedIn(token: String, systemId: String) {
        App.accessor.prefs!!.accessToken = token
        App.accessor.prefs!!.currentSystemId = systemId
    }

    @Test
    fun riderWithARideOpensTheDashboardWithTheRideRestored() {
        val token = AppDriver.rider(mobile, 58)
        // Takes the first bike of system 58 whose asset_type does not start with e-scooter.
        val bike = AppDriver.api("GET", "system/bikes/", token = token).getAsJsonArray("data")
            .map { it.asJsonObject }.first { !it.get("asset_type").asString.startsWith("e-scooter") }
        val rentalId = AppDriver.api("POST", "system/rental/start/", """{"bike_id":"${bike.get("id").asInt}"}""", token)
            .getAsJsonObject("data").get("rental_id").asString
        signedIn(token, "58")

        val dashboard = nextScreen(AppDriver.splash())
        assertEquals(DashboardActivity::class.java.name, dashboard.component!!.className)
        // Clear task means the dashboard starts a new task, leaving no splash behind it.
        assertTrue(dashboard.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
        // With true as the default, false here means the extra was present and set to false.
        assertFalse(dashboard.getBooleanExtra("hasActiveEndRental", true))
        val trip = TripSession.instance
        assertTrue(trip.isStarted)
        assertEquals(rentalId, trip.tripId)
        assertEquals(bike.get("macAddress").asString, trip.tripInfo!!.bike.macAddress)
        assertTrue(App.accessor.prefs!!.isUserInRental)
        assertEquals("Bloom City", App.accessor.prefs!!.systemName)
    }

    @Test
    fun riderAwaitingApprovalOpensPendingActivation() {
        signedIn(AppDriver.rider(mobile, 61), "61")
        assertEquals(PendingActivationActivity::class.java.name, nextScreen(AppDriver.splash()).component!!.className)
    }
}
