package com.veldelia.bloom.lock

import android.os.Looper
import app.device.LockDevice
import app.prefs.TripSession
import app.rental.RentalSession
import axa.AxaLock2
import beltetix.BelteTix
import bloom.ble.BloomBleLock
import com.veldelia.bloom.App
import com.veldelia.bloom.AppDriver
import java.time.Duration
import lock.BleLock
import lockclient.TopLock
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import simlock.SimulatedAxaLock
import simlock.SimulatedBl10Lock
import simlock.SimulatedRepublicLock

/** Each lock driver opens its simulated lock during a rental, and reports the lock's state. */
@RunWith(RobolectricTestRunner::class)
class LockDriversTest {

    private val app = RuntimeEnvironment.getApplication()
    private val events = mutableListOf<String>()
    private val listener = object : BloomLock.LockListener {
        override fun onConnected() { events += "connected" }
        override fun onDisconnected() { events += "disconnected" }
        override fun onReady() { events += "ready" }
        override fun onLockStateChanged(state: BloomLock.LockListener.LockState, macAddress: String) { events += state.name }
        override fun onError(error: BloomLock.LockError) { events += "error $error" }
    }
    private var driver: BloomLock? = null

    @After
    fun quiet() {
        driver?.disconnect()
        AppDriver.quiet()
    }

    /** A new rider of Bloom City starts renting [bikeId] on the backend; the app's trip is that rental. */
    private fun rent(bikeId: Int, lockType: String, mac: String): Int {
        val token = AppDriver.rider("+1778" + (1_000_000..9_999_999).random(), 58)
        App.accessor.prefs!!.accessToken = token
        val rentalId = AppDriver.api("POST", "system/rental/start/", """{"bike_id":"$bikeId"}""", token)
            .getAsJsonObject("data").get("rental_id").asString
        TripSession.instance.tripId = rentalId
        TripSession.instance.tripInfo = RentalSession(LockDevice().apply {
            id = bikeId
            macAddress = mac
            unlockCode = mac.replace(":", "")
            this.lockType = lockType
        })
        return rentalId.toInt()
    }

    /** Runs the app, its clock moving on, until [event] has come. */
    private fun await(event: String) = try {
        AppDriver.settle {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
            event in events
        }
    } catch (e: AssertionError) {
        throw AssertionError("no $event after $events")
    }

    @Test
    fun axaLockOpensWithTheBackendsPasskeyAndReportsClosingByHand() {
        val rental = rent(201, "axa", "C4:7F:51:0D:02:01")
        val lock = SimulatedAxaLock("C4:7F:51:0D:02:01").apply { advertise("AXA") }
        driver = AxaLock2(app, "C4:7F:51:0D:02:01", listener).apply { initBLE(); connect() }
        await("connected")
        driver!!.unlock()
        await("UNLOCKED")
        assertTrue(lock.isOpen)
        lock.close()
        await("LOCKED")
        AppDriver.settle { AppDriver.backend.lockEvents(rental).any { it.endsWith("LOCK UNLOCKED") } }
    }

    @Test
    fun topLockOpensWithItsCode() {
        rent(202, "top", "C4:7F:51:0D:02:02")
        val lock = TopLock("C4:7F:51:0D:02:02", "<LOCK_CODE>").placeInRange()
        driver = BelteTix(app, "C4:7F:51:0D:02:02", listener).apply { connect() }
        await("ready")
        await("LOCKED")
        driver!!.unlock()
        await("UNLOCKED")
        assertTrue(lock.isOpen)
    }

    @Test
    fun republicLockOpensWithTheCodeTheBackendIssuesForItsChallenge() {
        rent(203, "republic", "C4:7F:51:0D:02:03")
        val lock = SimulatedRepublicLock("C4:7F:51:0D:02:03").apply { advertise() }
        driver = BloomBleLock(app, "C4:7F:51:0D:02:03", listener).apply { connect() }
        await("connected")
        driver!!.unlock()
        await("UNLOCKED")
        assertTrue(lock.isOpen)
    }

    @Test
    fun republicLockRefusesACodeForAChallengeItNoLongerHolds() {
        rent(205, "republic", "C4:7F:51:0D:02:05")
        val lock = SimulatedRepublicLock("C4:7F:51:0D:02:05").apply { advertise() }
        driver = BloomBleLock(app, "C4:7F:51:0D:02:05", listener).apply { connect() }
        await("connected")
        lock.restart()
        driver!!.unlock()
        await("error CONNECTION_ERROR")
        assertFalse(lock.isOpen)
        assertFalse("UNLOCKED" in events)
    }

    @Test
    fun bl10LockOpensWithItsPasswordAndSessionToken() {
        rent(204, "bl10", "C4:7F:51:0D:02:04")
        val lock = SimulatedBl10Lock("C4:7F:51:0D:02:04", ByteArray(16)).apply { advertise(null) }
        driver = BleLock(app, "C4:7F:51:0D:02:04", listener).apply { initBLE(); connect() }
        await("connected")
        driver!!.unlock()
        await("UNLOCKED")
        assertTrue(lock.isOpen)
    }
}
