/*
 * Registers a silent notification channel with the id "default" as soon as a helper is
 * constructed. It uses a NotificationManager that is fetched lazily from the supplied context and
 * then cached.
 */
package app.location2

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.graphics.Color

class NotificationHelper(private val mContext: Context) {

    companion object

    private var notificationManager: NotificationManager? = null

    init {
        val channel = NotificationChannel("default",
                "default", NotificationManager.IMPORTANCE_DEFAULT)
        channel.lightColor = Color.GREEN
        channel.setSound(null,null) //silent
        channel.lockscreenVisibility = Notification.VISIBILITY_PRIVATE
        // Calling the getter here fills the cached manager field during construction.
        getNotificationManager()!!.createNotificationChannel(channel)
    }

    /**
     * Looks the service up only on the first call and reuses it after that. The as cast throws
     * rather than returning null if the service lookup yields null.
     */
    @JvmName("notificationManager") private fun getNotificationManager(): NotificationManager? {
        if (notificationManager == null) {
            notificationManager = mContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        }
        return notificationManager
    }

    // Nothing to release.
    fun close() {
    }
}
