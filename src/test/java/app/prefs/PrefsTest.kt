/*
 * Exercises the app's persisted state in three ways. The shared trip session moves from reserved
 * to started and is then reset. Preference values survive into a second AppPreferences over the
 * same application, and resetState clears them. A location is stored and read back through
 * LocationPrefs.
 */
package app.prefs

import android.location.Location
import com.veldelia.bloom.App
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class PrefsTest {

    @Test
    fun tripSessionTracksTheRideAndResetClearsIt() {
        val trip = TripSession.instance
        trip.reserve()
        assertTrue(trip.isReserved)
        trip.startRide()
        assertTrue(trip.isStarted)
        // Starting the ride also sets the rental flag in App.prefs, so the session and the
        // preferences are checked together, and reset must clear both.
        assertTrue(App.prefs!!.isUserInRental)
        trip.reset()
        assertFalse(trip.isActive)
        assertFalse(App.prefs!!.isUserInRental)
    }

    @Test
    fun preferencesPersistUntilResetState() {
        App.prefs!!.accessToken = "token"
        App.prefs!!.currentSystemId = "58"
        // A second instance over the same application sees the values the first one wrote, which
        // shows they are stored outside the first object.
        val reread = AppPreferences(RuntimeEnvironment.getApplication())
        assertEquals("token", reread.accessToken)
        assertEquals("58", reread.currentSystemId)
        // Resetting through the second instance clears what App.prefs reads as well, and the
        // language comes back as "en" rather than empty.
        reread.resetState()
        assertFalse(App.prefs!!.hasAccessToken)
        assertEquals("", App.prefs!!.currentSystemId)
        assertEquals("en", App.prefs!!.language)
    }

    @Test
    fun lastKnownLocationIsStoredAndReadBack() {
        val prefs = LocationPrefs(RuntimeEnvironment.getApplication())
        // Nothing has been saved yet, so no position is returned.
        assertNull(prefs.lastKnownLatLng)
        prefs.saveLastKnownLocation(Location("gps").apply { latitude = 52.5; longitude = -13.25 })
        // A delta of 0.0 works because 52.5 and -13.25 are exact in binary, so the stored
        // coordinates must come back unchanged.
        assertEquals(52.5, prefs.lastKnownLatLng!!.latitude, 0.0)
        assertEquals(-13.25, prefs.lastKnownLatLng!!.longitude, 0.0)
    }
}
