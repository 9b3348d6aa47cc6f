/*
 * Base activity that obtains fine location permission and suitable device location settings, then
 * streams high-accuracy fused location updates into stored preferences for a subclass to use.
 * onPostCreate starts both ensureLocationPermission and checkLocationSettings; when permission is
 * granted and both providers are on, updates begin and onLocationReady fires, otherwise dialogs
 * lead the user to the permission prompt or a settings screen. Results from those screens come
 * back through onActivityResult and onRequestPermissionsResult, which run ensureLocationPermission
 * again. Each fix is saved to locationPrefs, and a default-preferences listener active between
 * onStart and onStop passes changes of the last-known-location key to onLocationChanged and an
 * address lookup.
 */
package app.location

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import android.os.AsyncTask
import android.os.Bundle
import android.preference.PreferenceManager
import android.provider.Settings
import android.widget.Toast

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import app.plan.SimpleDialog

import app.location2.LocationPreferences

import app.prefs.LocationPrefs

import app.util.LocationUtils

import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationListener
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsStatusCodes
import com.google.android.gms.location.Priority
import com.google.android.gms.maps.model.LatLng
import com.veldelia.bloom.App
import com.veldelia.yosemite.R

import java.util.concurrent.atomic.AtomicReference

import log.Logger

abstract class  LocationActivity : BaseActivity(), SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Built together with locationClient in createLocationRequest; startLocationUpdates
     * dereferences both with !!, so that method must have run first, which
     * ensureLocationPermission guarantees.
     */
    private var locationRequest: LocationRequest? = null
    private var locationClient: FusedLocationProviderClient? = null
    /**
     * While true, isLocationEnabled reports false and ensureLocationPermission returns at once;
     * onActivityResult clears it for the two settings request codes before checking again.
     */
    private var requestPending = false
    /**
     * The same instance is passed to requestLocationUpdates and removeLocationUpdates, since
     * removal matches the listener that was registered.
     */
    private var locationCallback = LocationCallbackImpl()
    /**
     * Request codes only route results in onActivityResult by equality, so the three values must
     * stay distinct from each other.
     */
    private val checkSettingsRequestCode = 246
    private val gpsRequestCode = 1
    private val appSettingsRequestCode = 4097

    /**
     * Checks whether both the GPS and the network location providers are enabled
     * @return true if both are enabled and no request is pending, otherwise false
     */
    fun isLocationEnabled():Boolean {
        // A pending request counts as disabled, so ensureLocationPermission does not start updates
        // in that state.
        if(requestPending){
           return false
        }
        val lm = getSystemService(LOCATION_SERVICE) as LocationManager

        var gpsEnabled = false
        var networkEnabled = false
        // Any exception from a provider query is swallowed and leaves that provider counted as
        // off.
        try {
            gpsEnabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
        } catch (ex: Exception) {
        }

        try {
            networkEnabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
        } catch (e: Exception) {
        }
        // Both providers are required: with GPS on but network location off the result is false,
        // and ensureLocationPermission shows the rationale dialog even though permission may
        // already be granted.
        return gpsEnabled && networkEnabled
    }

    /**
     * This method first ensures permission is granted, thereafter requests location updates
     */
    private fun ensureLocationPermission(){
        if(requestPending){
            return
        }
        val permissionAccessFine = Manifest.permission.ACCESS_FINE_LOCATION
        val permissionStatus = ContextCompat.checkSelfPermission(this, permissionAccessFine)
        // Built before the branch, so the request and client exist whenever startLocationUpdates
        // is reached from here; each call replaces both.
        createLocationRequest()
        // A missing permission and a disabled provider both end in the same dialog, whose positive
        // button then tells the two cases apart.
        if (permissionStatus == PackageManager.PERMISSION_GRANTED && isLocationEnabled()) {
            startLocationUpdates()
        } else {
            showPermissionRationale()
        }
    }

    /**
     * This method creates a request for location updates and the location client
     */
    private fun createLocationRequest() {
        // A zero interval with no distance filter and no batching delay asks for fixes as often as
        // the provider delivers them.
        locationRequest = LocationRequest.Builder(Priority.PRIORITY_HIGH_ACCURACY, 0L).apply {
            setWaitForAccurateLocation(false)
            setMinUpdateDistanceMeters(0f)
            setMinUpdateIntervalMillis(0L)
            setMaxUpdateDelayMillis(0L)
        }.build()
        locationClient = LocationServices.getFusedLocationProviderClient(this)
    }

    /**
     * This method starts location updates and stores the last known location
     */
    @SuppressLint("MissingPermission")
    private fun startLocationUpdates() {
        try{
            Logger.debug(TAG, "Starting location updates")
            // The stored flag is set before requesting so it reflects intent; it is cleared again
            // on SecurityException and in stopLocationUpdates.
            LocationPreferences.setLocationUpdatesRequested(App.accessor.instance,true)
            locationClient!!.requestLocationUpdates(locationRequest!!, locationCallback, mainLooper)
            // The listener is scoped to this activity; a null last location, meaning no cached
            // fix, is skipped rather than stored.
            locationClient!!.lastLocation.addOnSuccessListener(this) { location: Location? ->
                if (location != null) {
                    App.accessor.locationPrefs!!.saveLastKnownLocation(location)
                }
            }
            // Called right after the request is made, before any fix or the last-location result
            // may have arrived, so a subclass cannot count on a stored location yet.
            onLocationReady()
        }catch (ex: SecurityException){
            LocationPreferences.setLocationUpdatesRequested(App.accessor.instance,false)
            ex.printStackTrace()
        }
    }

    /**
     * Method to stop location updates
     */
    fun stopLocationUpdates() {
        Logger.debug(TAG, "Removing location updates")
        LocationPreferences.setLocationUpdatesRequested(App.accessor.instance,false)
        // locationClient is null when updates were never set up; then only the stored flag is
        // cleared.
        locationClient?.removeLocationUpdates(locationCallback)
    }

    /**
     * Stores each received [Location] as the last known location
     */
    class LocationCallbackImpl : LocationListener {
        /**
         * A nested class with no reference to the activity: it only writes the fix, and subclasses
         * hear of it only if that write reaches onSharedPreferenceChanged.
         */
        override fun onLocationChanged(location: Location) {
            App.accessor.locationPrefs!!.saveLastKnownLocation(location)
        }
    }

    /**
     * This method checks location settings
     *
     * If location settings are not enabled,
     * it requests the user to change those settings
     */
    private fun checkLocationSettings() {
        // A separate request mirroring createLocationRequest, used only to ask whether current
        // device settings can satisfy high-accuracy updates.
        val request = LocationRequest.Builder(Priority.PRIORITY_HIGH_ACCURACY, 0L).apply {
            setMinUpdateDistanceMeters(0f)
            setMinUpdateIntervalMillis(0L)
            setMaxUpdateDelayMillis(0L)
        }.build()
        val builder = LocationSettingsRequest.Builder()
        builder.addLocationRequest(request)
        builder.setAlwaysShow(true)
        val settingsClient = LocationServices.getSettingsClient(this)
        val task = settingsClient.checkLocationSettings(builder.build())
        task.addOnCompleteListener {
            try {
                // getResult throws the task's failure as an ApiException; on success the settings
                // already fit and nothing further happens.
                it.getResult(ApiException::class.java)
            } catch (ex: ApiException) {
                when (ex.statusCode) {
                    // Shows the system dialog to change settings; its answer returns to
                    // onActivityResult under gpsRequestCode, and failures to launch it are
                    // ignored.
                    LocationSettingsStatusCodes.RESOLUTION_REQUIRED -> {
                        try {
                            (ex as ResolvableApiException).startResolutionForResult(this, gpsRequestCode)
                        }catch (ex: Exception){
                        }
                    }
                    // Settings cannot be changed from a dialog here, so the user only gets a
                    // cancel button, which closes the screen; other status codes are ignored.
                    LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE -> {
                        val simpleDialog = SimpleDialog.create(this).run {
                            setMessage(App.accessor.settings?.permissions!!.locationPermissionManually)
                            setTitle(App.accessor.settings?.common!!.textLocationRequired)
                            setNegativeButton(App.accessor.settings?.common!!.strCancel) {
                                finish()
                            }
                        }
                        simpleDialog.show()
                    }
                }
            }
        }
    }

    /**
     * This method is an event that is triggered after location updates have been started
     */
    abstract fun onLocationReady()

    /**
     * This method is an event that is triggered when the stored last known location changes
     * @param latLng [LatLng] the new location
     */
    abstract fun onLocationChanged(latLng: LatLng)

    /**
     * This method shows the location access message and closes the screen
     */
    private fun showErrorAndExit(){
        // Used when the user declines permission: a short toast, then the screen closes.
        Toast.makeText(this, App.accessor.settings?.permissions!!.locationAccessMessage, Toast.LENGTH_SHORT).show()
        finish()
    }

    /**
     * This method shows a dialog explaining why location access is needed and asks the user
     * for the location permission
     */
    private fun showPermissionRationale() {
        val simpleDialog = SimpleDialog.create(this).run {
            // The !! throws if settings or extra are absent; only a null title itself falls back
            // to the fixed text.
            setTitle(App.accessor.settings?.extra!!.locationConfirmationPopupTitle ?: "Allow Location Access")
            // The "@app_name" placeholder in the configured message is replaced with the app name
            // string; without a configured message a fixed text is used.
            setMessage(
                App.accessor.settings?.extra!!.locationConfirmationPopupMessage?.replace(
                    "@app_name",
                    getString(R.string.app_name)
                ) ?: "We use your location to check the nearby available service areas ensuring you only see the nearby bikes and to track your trip once you are on a ride. Allow ${getString(
                    R.string.app_name
                )} app to use your location."
            )
            // Not cancelable, so the user must answer with one of the two buttons.
            setCancelable(false)
            setPositiveButton(App.accessor.settings?.common!!.strAllow) {

                // With the permission already granted a provider is off, so the location settings
                // are opened; returning from them checks again. Otherwise, true after an earlier
                // denial, so a second explanation is shown before asking again. Otherwise the
                // system prompt is shown directly; after a permanent denial it answers "denied" at
                // once, which leads to the app-settings dialog.
                if (ContextCompat.checkSelfPermission(this@LocationActivity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    // Returning from the location settings screen arrives under
                    // checkSettingsRequestCode, which clears requestPending and checks again.
                    startActivityForResult(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), checkSettingsRequestCode)
                } else if (ActivityCompat.shouldShowRequestPermissionRationale(this@LocationActivity, Manifest.permission.ACCESS_FINE_LOCATION)){

                    val simpleDialog = SimpleDialog.create(this@LocationActivity).run {
                        setMessage(App.accessor.settings?.permissions!!.locationAccessPermission)
                        setTitle(App.accessor.settings?.common!!.textPermission)
                        setCancelable(false)
                        setNegativeButton(App.accessor.settings?.common!!.strCancel) {
                            showErrorAndExit()
                        }
                        setPositiveButton(App.accessor.settings?.common!!.strOk){
                            // The result of this prompt arrives in onRequestPermissionsResult
                            // under permissionRequestCode.
                            requestLocationPermission()
                        }
                    }
                    simpleDialog.show()

                } else {
                    ActivityCompat.requestPermissions(this@LocationActivity, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), permissionRequestCode)
                }
            }
            // Only dismisses: no updates start and the screen stays open until an activity result
            // or a new onPostCreate runs the check again.
            setNegativeButton(App.accessor.settings?.common!!.strNotNow) { }
        }
        simpleDialog.show()
    }


    /**
     * This method opens app settings by firing an intent
     */
    private fun openAppSettings(){
        // Opens the app's details screen; coming back arrives under appSettingsRequestCode and
        // reruns the permission check.
        val intent = Intent()
        intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
        val uri = Uri.fromParts("package", "com.veldelia.yosemite", null)
        intent.data = uri
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        startActivityForResult(intent,appSettingsRequestCode)
    }

    /**
     * This method sends a request to the user for his the permission for his location
     */
    private fun requestLocationPermission(){
        ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), permissionRequestCode)
    }

    // Nothing to set up for this screen.
    override fun onPrepare() {}

    /**
     * For gpsRequestCode, an accepted dialog still rechecks when the location mode is not high
     * accuracy, and a declined one asks again, so the settings prompt repeats until accepted.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if(requestCode == gpsRequestCode){
            if (resultCode == Activity.RESULT_OK){
                try {
                    val locationMode = Settings.Secure.getInt(contentResolver, Settings.Secure.LOCATION_MODE)
                    if (locationMode != Settings.Secure.LOCATION_MODE_HIGH_ACCURACY) {
                        checkLocationSettings()
                    }
                }catch (ex: Exception){
                    ex.printStackTrace()
                }
            }else{
                checkLocationSettings()
            }
        }
        else if( requestCode == checkSettingsRequestCode || requestCode == appSettingsRequestCode) {
            // Cleared first so ensureLocationPermission does not return early on a leftover
            // pending state.
            requestPending = false
            ensureLocationPermission()
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onDestroy() {
        // Removes updates and clears the stored flag whenever the activity is destroyed.
        stopLocationUpdates()
        super.onDestroy()
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // Both flows start here independently; neither waits for the other's result.
        ensureLocationPermission()
        checkLocationSettings()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        Logger.debug(TAG, "onRequestPermissionResult")

        if (requestCode == permissionRequestCode) {
            // An empty result array, as after an interrupted request, is handled as a denial.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Re-enters the full check; if a provider is still off, the rationale dialog
                // appears again and its positive button opens location settings.
                ensureLocationPermission()
            } else {
                // After a denial, OK leads to the app settings screen and cancel shows the toast
                // and closes the screen.
                val simpleDialog = SimpleDialog.create(this).run {
                    setMessage(App.accessor.settings?.permissions!!.locationAccessPermission)
                    setTitle(App.accessor.settings?.common!!.textPermission)
                    setCancelable(false)
                    setNegativeButton(App.accessor.settings?.common!!.strCancel) {
                        showErrorAndExit()
                    }
                    setPositiveButton(App.accessor.settings?.common!!.strOk){
                        openAppSettings()
                    }
                }
                simpleDialog.show()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        LocationPreferences.getLocationUpdatesRequested(this)
    }


    /**
     * This class fetches address of a location
     * @param context [Context]
     *
     * @see [AsyncTask]
     */
    private class AddressLookupTask(context: Context) : AsyncTask<LatLng, Void, String>() {
        private val contextRef = AtomicReference<Context>()
        init {
            contextRef.set(context)
        }
        /**
         * Runs on a background thread; only the first LatLng passed to execute is used.
         */
        override fun doInBackground(vararg location: LatLng): String {
            return LocationUtils.getPlaceName(contextRef.get(), location[0].latitude, location[0].longitude)
        }

        override fun onPostExecute(result: String) {
            super.onPostExecute(result)
        }
    }

    /**
     * This method is an event that is triggered when a Shared Preference is changed
     * @param sharedPreferences [SharedPreferences]
     * @param key [String]
     */
    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences?, key: String?) {
        when {
            // Other keys and a null key are ignored.
            key != null && key == LocationPrefs.lastKnownLocationKey -> {
                // Without a stored location, subclasses receive LatLng(0.0, 0.0) rather than null.
                val latLng = App.accessor.locationPrefs!!.lastKnownLatLng ?: LatLng(0.0, 0.0)
                onLocationChanged(latLng)
                // Each change starts a new lookup task, keeping the place-name query off the main
                // thread.
                AddressLookupTask(this).execute(latLng)
            }
        }
    }

    override fun onStart() {
        super.onStart()
        val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this)
        // Registered only while started, so preference changes made while the activity is stopped
        // are not delivered.
        sharedPreferences.registerOnSharedPreferenceChangeListener(this)
    }

    override fun onStop() {
        val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this)
        sharedPreferences.unregisterOnSharedPreferenceChangeListener(this)
        super.onStop()
    }

    private val TAG = LocationActivity::class.java.name

    companion object {
        /**
         * The code compared in onRequestPermissionsResult for prompts sent from
         * showPermissionRationale and requestLocationPermission.
         */
        private val permissionRequestCode = 34
        private val UPDATE_INTERVAL_MS = 1000L
        private val FASTEST_INTERVAL_MS = UPDATE_INTERVAL_MS / 2
        private val MAX_WAIT_MS = UPDATE_INTERVAL_MS * 3
    }
}
