/*
 * Persists location and timing values through the SharedPrefs helpers: two timestamps as longs,
 * and the last known fix as a "latitude,longitude" string with its bearing and speed as floats.
 * saveLastKnownLocation writes the fix, and lastKnownLatLng parses the string back, giving null
 * while nothing has been saved.
 */
package app.prefs

import android.content.Context
import android.location.Location
import com.google.android.gms.maps.model.LatLng

class LocationPrefs(context: Context) : SharedPrefs(context) {

    /**
     * Reads 0 until first set, because getLong falls back to 0.
     */
    var adUpdatedTime: Long
        get() = getLong(AD_UPDATED_TIME_KEY)
        set(value) {
            putLong(AD_UPDATED_TIME_KEY, value)
        }

    var scanStartTime: Long
        get() = getLong(SCAN_START_TIME_KEY)
        set(value) {
            putLong(SCAN_START_TIME_KEY, value)
        }

    // The last known location is stored as "latitude,longitude".
    private fun readLatitudeString(): String? {
        // An unset key reads back as the empty string, which maps to null; otherwise the part
        // before the comma is taken, so "52.1,4.3" gives "52.1".
        return if (getString(lastKnownLocationKey) == "") null else getString(lastKnownLocationKey).split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[0]
    }

    private fun readLongitudeString(): String? {
        return if (getString(lastKnownLocationKey) == "") null else getString(lastKnownLocationKey).split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[1]
    }

    val lastKnownLatLng: LatLng?
        get() = if (readLatitudeString() == null) {
            null
        } else LatLng(readLatitudeString()!!.toDouble(), readLongitudeString()!!.toDouble())

    fun saveLastKnownLocation(lastLocation: Location) {
        // Each put commits its own edit, so the coordinates, bearing and speed are three separate
        // synchronous writes.
        putString(lastKnownLocationKey, lastLocation.latitude.toString() + "," +
                lastLocation.longitude.toString())
        putFloat(LAST_KNOWN_BEARING_KEY, lastLocation.bearing)
        putFloat(TRIP_SPEED_KEY, lastLocation.speed)
    }

    companion object {

        /**
         * Public, unlike the other keys, so code outside this class can read the stored coordinate
         * string by key.
         */
        val lastKnownLocationKey = "last_known_location"

        private val LAST_KNOWN_BEARING_KEY = "last_known_location_bearing"

        private val TRIP_SPEED_KEY = "trip_speed"

        private val SCAN_START_TIME_KEY = "pref_scan_start_time"

        private val AD_UPDATED_TIME_KEY = "pref_ad_updated_time"
    }
}
