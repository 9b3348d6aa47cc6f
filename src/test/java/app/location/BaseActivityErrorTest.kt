/*
 * Checks BaseActivity.parseErrorMessage on the login screen that a fresh start reaches. A readable
 * error body gives its message, and an unreadable one gives the internet_error string. Codes 401
 * and 426 clear the access token, show a dialog and return "". A 409 that lists rentals restores
 * the trip session and the in-rental flag.
 */
package app.location

import android.app.Dialog
import app.prefs.TripSession
import com.veldelia.bloom.App
import com.veldelia.bloom.AppDriver
import com.veldelia.bloom.activity.SplashActivity
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import retrofit2.Response

/** BaseActivity's handling of the backend's error replies, which every screen rests on. */
@RunWith(RobolectricTestRunner::class)
class BaseActivityErrorTest {

    /** The login screen that a fresh start reaches, with the server's string table loaded. */
    private val screen: BaseActivity =
        AppDriver.open(AppDriver.nextScreen(AppDriver.splash()))

    /**
     * Builds a failed Retrofit response whose JSON body carries a message, unless a test passes
     * its own body.
     */
    private fun error(code: Int, body: String = """{"status":$code,"data":{"message":"Bike is not free"}}"""): Response<Any> =
        Response.error(code, body.toResponseBody("application/json".toMediaType()))

    /**
     * Robolectric keeps track of the most recently shown dialog, which is how the tests check that
     * the login or update offer appeared.
     */
    private fun shownDialog(): Dialog? = ShadowDialog.getLatestDialog()

    @Test
    fun errorBodyMessageIsShownAndUnreadableBodyFallsBack() {
        assertEquals("Bike is not free", screen.parseErrorMessage(error(400)))
        // An HTML body is not JSON, so the message falls back to the internet_error string.
        assertEquals(screen.getString(com.veldelia.yosemite.R.string.internet_error), screen.parseErrorMessage(error(500, "<html>")))
    }

    @Test
    fun expiredSessionClearsTheTokenAndOffersLogin() {
        // The token is set first so that its removal can be seen after the call.
        App.accessor.prefs!!.accessToken = "abc"
        assertEquals("", screen.parseErrorMessage(error(401)))
        assertFalse(App.accessor.prefs!!.hasAccessToken)
        assertTrue(shownDialog()!!.isShowing)
    }

    @Test
    fun updateRequiredClearsTheTokenAndOffersTheUpdate() {
        App.accessor.prefs!!.accessToken = "abc"
        // 426 is handled like 401: the token is cleared, no message is returned, and a dialog is
        // shown.
        assertEquals("", screen.parseErrorMessage(error(426)))
        assertFalse(App.accessor.prefs!!.hasAccessToken)
        assertTrue(shownDialog()!!.isShowing)
    }

    @Test
    fun conflictRestoresTheUnfinishedRental() {
        val body = """{"status":409,"data":{"rentals":[{"rental_id":77,"id":5,"mac_address":"AA:BB","lock_type":"axa",
            "paused":true,"start_time":1700000000}]}}"""
        assertEquals("", screen.parseErrorMessage(error(409, body)))
        val trip = TripSession.instance
        assertTrue(trip.isStarted)
        // "paused":true in the reply becomes a locked ride in the restored session.
        assertTrue(trip.isRideLocked)
        // The numeric rental_id 77 is stored as the string "77".
        assertEquals("77", trip.tripId)
        assertEquals("AA:BB", trip.tripInfo!!.bike.macAddress)
        assertTrue(App.accessor.prefs!!.isUserInRental)
    }
}
