package log

import android.util.Log

/**
 * The app's log: events go to the Android log under the tag "Bloom".
 */
object Logger {
    fun logEvent(name: String, value: String) {
        Log.i("Bloom", "$name: $value")
    }
}
