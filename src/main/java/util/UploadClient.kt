package util

import android.content.Context
import android.provider.Settings

/**
 * Names the device in the keys of its uploads.
 */
object UploadClient {

    /** The device's ANDROID_ID. */
    fun from(context: Context): String {
        return Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""
    }
}
