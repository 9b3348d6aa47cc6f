/*
 * Holds the identifiers, status and start time of one trip. reserve moves status to TRIP_RESERVED,
 * and startRide or beginRide move it to TRIP_STARTED.
 */
package app.prefs

import app.rental.RentalSession
import com.veldelia.bloom.App

class TripRecord {
    var tripId: String? = null

    var bikeId: String? = null

    var status: TripRecordStatus = TripRecordStatus.NONE
        private set
    var startTime: Long = 0
        private set

    var tripInfo: RentalSession? = null

    var confirmed: Boolean? = false
    private var confirmedDefault: Boolean? = false

    var isRideLocked: Boolean = false

    enum class TripRecordStatus {

        TRIP_STARTED,

        TRIP_RESERVED,

        NONE
    }

    fun reserve() {
        status = TripRecordStatus.TRIP_RESERVED
    }

    fun startRide() {
        App.prefs!!.isUserInRental = true
        App.prefs!!.tripDistance = ""
        // startTime is kept in seconds since the epoch, so the millisecond clock is divided by
        // 1000.
        beginRide(System.currentTimeMillis() / 1000)
    }

    /**
     * Takes a start time from the caller and, unlike startRide, leaves the App.prefs flags
     * untouched.
     */
    fun beginRide(startTime: Long) {
        status = TripRecordStatus.TRIP_STARTED
        this.startTime = startTime
    }
}
