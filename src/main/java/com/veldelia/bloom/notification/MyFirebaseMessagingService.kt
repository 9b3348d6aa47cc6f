/*
 * Receives Firebase Cloud Messaging data messages and tokens. onMessageReceived reads the action
 * and text keys of the data payload. The two wallet actions are re-sent as local broadcasts that
 * carry the text under the message extra, while notification and open_rental show a notification
 * that opens SplashActivity. onNewToken posts each new token through SystemApi and ignores the
 * reply. The NotificationManager is kept in the companion so cancelNotification can clear the
 * shown notification from elsewhere.
 */
package com.veldelia.bloom.notification

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.RingtoneManager
import android.net.Uri
import android.util.Log
import androidx.core.app.NotificationCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.veldelia.bloom.App
import com.veldelia.bloom.activity.SplashActivity
import com.veldelia.yosemite.R
import app.api.SystemApi
import auth.OtpVerifyRequest

class MyFirebaseMessagingService : FirebaseMessagingService() {

    companion object{

        /**
         * Stays null until showNotification first runs, and until then cancelNotification does
         * nothing.
         */
        private var notificationManager: NotificationManager? = null

        fun cancelNotification(){
            if(notificationManager != null) {
                // Every notification here is posted under 999, so this clears whichever one is
                // currently shown.
                notificationManager!!.cancel(999)
            }
        }
    }

    private fun showNotification(message : String?) {

        var intent: Intent? = null
        run {
            intent = Intent(this, SplashActivity::class.java)
            intent!!.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent!!.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent!!.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // The fixed request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent;
        // FLAG_IMMUTABLE is required when targeting Android 12 or later.
        val pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        val notificationSoundUri: Uri? = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        val notificationBuilder = NotificationCompat.Builder(this, "my_channel_02")
            .setSmallIcon(R.drawable.ic_notification)
            .setContentTitle(getString(R.string.app_name))
            .setContentText(message)
            .setContentIntent(pendingIntent)
            .setSound(notificationSoundUri)
            .setStyle(NotificationCompat.BigTextStyle().bigText(message))

        notificationManager =
            getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Creating a channel whose id already exists does not change its importance, so repeating
        // this for every message leaves the existing channel's settings in place.
        val channel =
            NotificationChannel("my_channel_02", getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT)
        notificationManager!!.createNotificationChannel(channel)
        // The fixed id makes each new message replace the previous notification instead of
        // stacking.
        notificationManager!!.notify(999, notificationBuilder.build())
    }

    private fun sendTokenToServer(token: String) {
        // If Retrofit is not set up, the safe calls skip the request and the token is not sent.
        val apiClient = App.accessor.retrofit
        val systemApi = apiClient?.create(SystemApi::class.java)
        val verifyRequest = OtpVerifyRequest();
        verifyRequest.token = token
        val apiResponseCall = systemApi?.updateToken(verifyRequest)
        apiResponseCall?.enqueue(NoOpCallback())
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        Log.d("MyFirebaseMsgService", "From: " + remoteMessage.from)

        // Check if message contains a data payload.
        if (remoteMessage.data.isNotEmpty()) {
            Log.d("MyFirebaseMsgService", "Message data payload: " + remoteMessage.data)
            val content = remoteMessage.data["text"]
            // Unknown or missing actions are ignored, and content is null when the text key is
            // absent.
            when(remoteMessage.data["action"]){
                "wallet_low_balance" ->{
                    LocalBroadcastManager.getInstance(this).sendBroadcast(Intent("com.goodbits.bloom.push.wallet_low_balance").putExtra("message", content))
                }
                "wallet_remaining" ->{
                    LocalBroadcastManager.getInstance(this).sendBroadcast(Intent("com.goodbits.bloom.push.wallet_remaining").putExtra("message", content))
                }
                "notification" -> { showNotification(content) }
                "open_rental" -> { showNotification(content) }
            }
        }
    }

    override fun onNewToken(token: String) {
        sendTokenToServer(token)
    }

}
