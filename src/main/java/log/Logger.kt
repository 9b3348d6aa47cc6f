package log

import android.util.Log

/**
 * App-wide logging to logcat. A call without a tag logs under the app's tag.
 */
object Logger {

    private const val TAG = "Bloom"

    fun verbose(tag: String, message: String?) {
        Log.v(tag, message.toString())
    }

    fun debug(message: String?) = debug(TAG, message)

    fun debug(tag: String, message: String?) {
        Log.d(tag, message.toString())
    }

    fun info(message: String?) = info(TAG, message)

    fun info(tag: String, message: String?) {
        Log.i(tag, message.toString())
    }

    fun warn(tag: String, message: String?) {
        Log.w(tag, message.toString())
    }

    fun error(message: String?) = error(TAG, message)

    fun error(tag: String, message: String?) {
        Log.e(tag, message.toString())
    }

    /**
     * A named event with its value, such as a screen reached or a plan chosen.
     */
    fun logEvent(name: String, value: String?) {
        Log.i("$TAG.event", "$name: $value")
    }
}

fun logError(message: String?) = Logger.error(message)
