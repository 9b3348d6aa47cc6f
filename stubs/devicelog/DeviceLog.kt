package devicelog

import android.util.Log

/** Stand-in for the Top lock vendor SDK's log (the SDK can't be had): writes to the platform log. */
object DeviceLog {
    @JvmStatic
    fun debug(message: String) {
        Log.d("DeviceLog", message)
    }
}
