package util

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.location.LocationManager
import android.os.Build
import android.provider.Settings
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

/**
 * The storage permission that picking an image needs. From Android 10 (Q) on, apps read picked
 * images without it, as ProfileActivity also assumes.
 */
object PermissionHelper {

    fun isStorageGranted(activity: Activity): Boolean {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ||
                ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
                PackageManager.PERMISSION_GRANTED
    }

    fun requestStorage(activity: Activity, requestCode: Int) {
        ActivityCompat.requestPermissions(activity, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), requestCode)
    }

    /** Whether the GPS location provider is switched on, so a report can carry where it was made. */
    fun isGpsEnabled(activity: Activity): Boolean {
        return (activity.getSystemService(Activity.LOCATION_SERVICE) as LocationManager).isProviderEnabled(LocationManager.GPS_PROVIDER)
    }

    /** Opens the location settings, where the rider switches GPS on. */
    fun openLocationSettings(activity: Activity) {
        activity.startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
    }
}
