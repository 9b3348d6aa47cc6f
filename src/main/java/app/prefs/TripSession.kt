/*
 * Keeps the single shared trip state, reachable only through the companion's instance because the
 * constructor is private. reserve, startRide or beginRide, and reset move status between
 * TRIP_RESERVED, TRIP_STARTED and NONE, and the is* flags read that status. startRide, beginRide
 * and reset also set the isUserInRental flag on App.prefs. The elapsed values, lock type and
 * description are computed on each read from startTime and tripInfo.
 */
package app.prefs

import app.device.LockDevice
import app.rental.RentalSession
import app.util.DateFormatter
import com.veldelia.bloom.App

class TripSession private constructor() {

    var tripId: String? = null

    var bikeId: String? = null

    var distance: Double = 0.0

    var status: TripSessionStatus = TripSessionStatus.NONE
        private set
    private var startTime: Long = 0

    var tripInfo: RentalSession? = null

    var confirmed: Boolean? = false
    private var confirmedDefault: Boolean? = false

    var isRideLocked: Boolean = false

    val elapsedText: String
        get() = DateFormatter.formatElapsed(startTime * 1000, System.currentTimeMillis())

    val elapsedTime: Long
        get() = DateFormatter.elapsedSeconds(startTime * 1000, System.currentTimeMillis())

    val rideState: LockDevice.LockType
        get() {
            return if (tripInfo != null) {
                tripInfo!!.bike.resolveLockType()
            } else {
                LockDevice.LockType.UNKNOWN
            }
        }

    val tripDescription: String?
        get() {
            return if (tripInfo == null) {
                null
            } else {
                tripInfo!!.bike.macAddress
            }
        }

    val isReserved: Boolean
        get() = status == TripSessionStatus.TRIP_RESERVED

    val isStarted: Boolean
        get() = status == TripSessionStatus.TRIP_STARTED

    val isActive: Boolean
        get() = status != TripSessionStatus.NONE

    enum class TripSessionStatus {
        TRIP_STARTED,
        TRIP_RESERVED,
        NONE
    }

    /**
     * Returns every trip field to its initial value, so isActive reads false afterwards.
     */
    fun reset() {
        status = TripSessionStatus.NONE
        tripInfo = null
        tripId = null
        bikeId = null
        startTime = 0
        distance = 0.0
        App.prefs!!.isUserInRental = false
        isRideLocked = false
    }

    fun reserve() {
        status = TripSessionStatus.TRIP_RESERVED
    }

    fun startRide() {
        App.prefs!!.isUserInRental = true
        App.prefs!!.tripDistance = ""
        beginRide(System.currentTimeMillis() / 1000)
    }

    fun beginRide(startTime: Long) {
        // Sets the rental flag here as well, so a direct call with a known start time has the same
        // flag effect as startRide.
        App.prefs!!.isUserInRental = true
        status = TripSessionStatus.TRIP_STARTED
        this.startTime = startTime
    }

    companion object {

        var instance: TripSession = TripSession()
            private set
    }
}
