package app.util

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Elapsed ride time between two instants in epoch milliseconds, and an instant as a date.
 */
object DateFormatter {

    fun elapsedSeconds(startMillis: Long, nowMillis: Long): Long = maxOf(0L, (nowMillis - startMillis) / 1000)

    /**
     * As hours, minutes and seconds, e.g. 3725 s gives "01:02:05".
     */
    fun formatElapsed(startMillis: Long, nowMillis: Long): String {
        val seconds = elapsedSeconds(startMillis, nowMillis)
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60)
    }

    /** The instant [millis] (epoch milliseconds) in [pattern], e.g. "dd-MM-yyyy", in the phone's time zone. */
    fun formatDate(millis: Long, pattern: String): String = SimpleDateFormat(pattern, Locale.US).format(Date(millis))
}
