package app.util

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

/**
 * Checks and requests the location and camera permissions that scanning needs. The answers come
 * back to the activity's onRequestPermissionsResult.
 */
object AppPermissions {

    /**
     * ProfileActivity opens the camera when this request code is granted.
     */
    private const val cameraRequestCode = 123

    fun hasLocationPermission(context: Context): Boolean {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) ==
                PackageManager.PERMISSION_GRANTED
    }

    fun requestLocationPermission(activity: Activity, requestCode: Int) {
        ActivityCompat.requestPermissions(activity, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), requestCode)
    }

    fun hasCameraPermission(context: Context): Boolean {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) ==
                PackageManager.PERMISSION_GRANTED
    }

    fun requestCameraPermission(activity: Activity) {
        ActivityCompat.requestPermissions(activity, arrayOf(Manifest.permission.CAMERA), cameraRequestCode)
    }

    /**
     * Returns true when the camera may be used. Otherwise it asks for the permission and returns
     * false.
     */
    fun isCameraPermissionGranted(activity: Activity): Boolean {
        if (hasCameraPermission(activity)) return true
        requestCameraPermission(activity)
        return false
    }
}
