/*
 * Runs a short scan session that collects nearby devices, tags each one with the last known
 * position and a derived id, and uploads them all as one batch. Scanner calls onDeviceFound for
 * each sighting, which fills the devices map keyed by id. It also calls onUpdateLocations, which
 * sends the map and clears it once the call ends. After each upload, checkStopCondition either
 * stops the service or restarts the scanner, based on the start time that onCreate records.
 */
package com.veldelia.bloom.location.lock_location_utils

import android.app.Service
import android.content.Intent
import android.os.Binder
import android.os.IBinder
import android.util.Log
import com.veldelia.bloom.App
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import log.Logger
import scan.Scanner
import app.api.BikeApi
import fleet.BikeLocationUpdate as DeviceBatch
import fleet.DeviceInfo
import java.util.ArrayList
import java.util.HashMap
import java.util.regex.Pattern

class LocationUpdateService : Service(), Scanner.Listener {

    companion object {
        /**
         * Matches four digits, one character of the class, then three digits, for example
         * 1234R567.
         */
        private val idPattern: Pattern = Pattern.compile("(\\d{4})([R|O])(\\d{3})")
    }

    // The id is the last 8 characters of an 18-character device name
    private fun parseOmniId(str: String?): String {
        // substring(10) of an 18-character name is 8 characters long, which matches the pattern's
        // 4+1+3 length; any mismatch, including a null name, yields an empty id rather than null.
        return if (str == null || str.length != 18 || !idPattern.matcher(str.substring(10)).matches()) {
            ""
        } else str.substring(10)
    }

    private fun convertHexToOmni(bytes: ByteArray?): String {

        // 46 bytes is the minimum for the pid slice: the hex string has two characters per byte,
        // 10 of them are dropped, and pid ends at offset 46, which is original hex character 56,
        // inside byte 27.
        if (bytes == null || bytes.size < 46) {
            return ""
        }

        var dest = bytesToHex(bytes)
        // After the first 5 bytes are dropped, letterCode is the hex of input byte 13 and pid is
        // the hex of input bytes 26 and 27.
        dest = dest.substring(10)

        val letterCode = dest.substring(16, 18)
        var vid = dest.substring(4, 16)
        // Example: pid "1a2b" with letterCode "01" gives "1a2bR000"; any other letterCode gives
        // "1a2bO000".
        var pid = dest.substring(42, 46)

        android.util.Log.v("hex to omni", letterCode)
        android.util.Log.v("hex to omni", vid)
        android.util.Log.v("hex to omni", pid)

        pid += if (letterCode == "01") {
            "R"
        } else {
            "O"
        }

        pid += "000"

        android.util.Log.v("hex to omni", pid)

        return pid
    }



    private var scanner: Scanner? = null
    private val devices = HashMap<String, DeviceInfo>()

    /**
     * Elapsed time counts from scanStartTime, which onCreate stamps; at 10 000 ms or more stopSelf
     * is requested, yet the checks below still run, so the scanner may be started again.
     */
    private fun checkStopCondition() {
        val locationPrefs = App.accessor.locationPrefs!!
        val offset = System.currentTimeMillis() - locationPrefs.scanStartTime
        if (offset >= 1000 * 10) {
            Logger.info("Service : StopSelf")
            stopSelf()
        }

        //check if there is any ongoing rental
        val appPreferences = App.accessor.prefs!!
        // During a rental the scanner is left as it is.
        if (appPreferences.isUserInRental) {
            return
        }

        //restart scanning when no rental is ongoing
        if (scanner == null) {
            stopSelf()
            return
        }
        // Restarts scanning only when the scanner reports itself enabled.
        if (scanner!!.isEnabled) {
            scanner!!.start()
        }

    }

    private fun uploadLocations() {
        // With nothing collected, no request is made and only the stop check runs.
        if (devices.isEmpty()) {
            checkStopCondition()
            return
        }
        val apiClient = App.accessor.retrofit!!
        val bikeApi = apiClient.create(BikeApi::class.java)
        val batch = DeviceBatch()
        val list = ArrayList<DeviceInfo>()
        // Copies the map values so the batch carries a list rather than the map.
        for ((_, value) in devices) {
            list.add(value)
        }
        batch.setDevices(list)
        val bikeCall = bikeApi.updateBikeLocation(batch)
        bikeCall.enqueue(object : Callback<Any?> {
            override fun onResponse(call: Call<Any?>, response: Response<Any?>) {
                // Success and failure both clear the map, so a failed batch is dropped rather than
                // retried, and the next scan starts empty.
                devices.clear()
                checkStopCondition()
            }

            override fun onFailure(call: Call<Any?>, t: Throwable) {
                devices.clear()
                checkStopCondition()
            }
        })
    }

    override fun onDeviceFound(id: String?, name: String?, power: Int, bytes: ByteArray?) {
        // Each id is recorded once per batch; repeat sightings are ignored until an upload clears
        // the map.
        if (devices[id] != null) {
            return;
        }

        Logger.info("Service : device found $id")
        var omni=false
        // Names containing BLOOM take their id from the advertised bytes; all others, including a
        // null name, are parsed from the name.
        if(name != null && name.contains("BLOOM")){
            omni=false
        }else{
            omni=true
        }
        val locationPrefs = App.accessor.locationPrefs!!
        // A sighting is kept only when a last known position exists; if it is skipped, a later
        // sighting can still add it.
        if (locationPrefs.lastKnownLatLng != null && id != null) devices[id] = DeviceInfo(
            id,
            App.accessor.locationPrefs!!.lastKnownLatLng!!,
            power,if(omni) parseOmniId(name) else convertHexToOmni(bytes) )
    }

    override fun onUpdateLocations() {
        Logger.info("Service : updating locations")
        uploadLocations()
    }

    private val binder: IBinder = LocalBinder()

    protected fun bytesToHex(bytes: ByteArray): String {
        val hexString = StringBuilder(2 * bytes.size)

        for (aByte in bytes) {
            // %02x on a Byte formats negative values as unsigned, for example -1 gives ff and 10
            // gives 0a, so each byte becomes exactly two characters.
            hexString.append(String.format("%02x", aByte))
        }

        return hexString.toString()
    }

    /**
     * Returns the live map that uploads clear, not a copy.
     */
    fun getDevices(): HashMap<String, DeviceInfo> {
        return devices
    }

    override fun onBind(intent: Intent?): IBinder = binder

    inner class LocalBinder : Binder()

    override fun onCreate() {
        super.onCreate()
        Logger.info("Service : onCreate LocationUpdateService")
        App.accessor.locationPrefs!!.scanStartTime = System.currentTimeMillis()
    }

    /**
     * Each start command replaces the scanner with a new instance; START_STICKY lets the system
     * recreate the service after it is killed.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        scanner = Scanner(applicationContext, this)
        if (scanner!!.isEnabled) {
            scanner!!.start()
        }
        return START_STICKY
    }

    override fun onDestroy() {
        scanner?.stop()
        // Clearing the reference makes a late checkStopCondition take its stopSelf branch.
        scanner = null
        super.onDestroy()
    }

    override fun onUnbind(intent: Intent): Boolean {
        return super.onUnbind(intent)
    }
}
