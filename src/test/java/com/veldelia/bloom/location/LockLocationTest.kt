/*
 * Checks that opening the map with Bluetooth on starts LocationUpdateService. Running that service
 * reports a lock heard nearby, and the backend then moves that lock's vehicle, id 601, to the
 * rider's place.
 */
package com.veldelia.bloom.location

import android.bluetooth.BluetoothManager
import android.os.Looper
import com.veldelia.bloom.AppDriver
import com.veldelia.bloom.location.lock_location_utils.LocationUpdateService
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import simlock.SimulatedRepublicLock

/** The map starts the background scan, which reports the locks heard near the rider. */
@RunWith(RobolectricTestRunner::class)
class LockLocationTest {

    @After
    fun quiet() = AppDriver.quiet()

    private val app = RuntimeEnvironment.getApplication()
    private val mobile = "+1779" + (1_000_000..9_999_999).random()

    @Test
    fun aLockAdvertisingNearTheRiderIsReportedAndItsVehicleMovesThere() {
        val token = AppDriver.rider(mobile, 58)
        // The adapter is switched on through its shadow so scanning can start.
        shadowOf(app.getSystemService(BluetoothManager::class.java).adapter).setEnabled(true)
        SimulatedRepublicLock("C4:7F:51:0E:06:01").advertise()
        AppDriver.dashboard(token, 58, 45.6510, -122.7490)
        val started = shadowOf(app).nextStartedService
        assertEquals(LocationUpdateService::class.java.name, started.component!!.className)
        // Robolectric records a started service without running it, so the test builds it from the
        // started intent and gives it one start command.
        Robolectric.buildService(LocationUpdateService::class.java, started).create().startCommand(0, 1)
        // The scan window ends, and the locks heard in it are sent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))
        AppDriver.settle {
            val bike = AppDriver.api("GET", "system/bikes/", token = token).getAsJsonArray("data").map { it.asJsonObject }
                .single { it.get("id").asInt == 601 }
            bike.get("latitude").asDouble == 45.6510 && bike.get("longitude").asDouble == -122.7490
        }
    }
}
