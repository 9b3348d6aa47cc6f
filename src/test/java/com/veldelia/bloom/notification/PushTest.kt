/*
 * Tests how the app handles push messages by delivering intents straight to whichever service the
 * manifest registers for the messaging event, as the system would. `push` finds that service,
 * starts it with the intent, and then drains the main looper so that work the service posts has
 * run before any assertion. A new token should be sent to the backend for the rider who is signed
 * in. Wallet messages should become local broadcasts. Other actions should post a single
 * notification that opens the app at its splash screen.
 */
package com.veldelia.bloom.notification

import android.app.NotificationManager
import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import androidx.core.app.NotificationCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.veldelia.bloom.App
import com.veldelia.bloom.AppDriver
import com.veldelia.bloom.activity.SplashActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Pushes reach the app's push service as the system hands them over: a new token, and data messages. */
@RunWith(RobolectricTestRunner::class)
class PushTest {

    /**
     * Runs after each test in this class.
     */
    @After
    fun quiet() = AppDriver.quiet()

    private val app = RuntimeEnvironment.getApplication()
    /**
     * A random seven-digit suffix gives each test instance its own rider number, such as
     * "+17791234567", so a rider created by one test is unlikely to clash with another's.
     */
    private val mobile = "+1779" + (1_000_000..9_999_999).random()

    /** Hands [intent] to the service that the app's manifest names for pushes, as the system does. */
    @Suppress("UNCHECKED_CAST")
    private fun push(intent: Intent) {
        // The service class is read from the package manager rather than named here, so the test
        // follows whatever the manifest declares; `single()` fails the test unless exactly one
        // service in the app's package handles the action.
        val name = app.packageManager.queryIntentServices(Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.packageName), 0)
            .single().serviceInfo.name
        // `create()` followed by `startCommand(0, 1)` runs the service's start path with the
        // intent aimed at that class; the unchecked cast is needed because `Class.forName` returns
        // an untyped class.
        Robolectric.buildService(Class.forName(name) as Class<Service>, intent.setClassName(app, name)).create().startCommand(0, 1)
        // Posted work such as broadcasts and notifications only runs once the paused main looper
        // is idled, so the assertions that follow can see it.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Builds a data message whose extras are "from", "action" and "text"; the action decides
     * whether the app broadcasts it or notifies.
     */
    private fun message(action: String, text: String) =
        Intent("com.google.firebase.MESSAGING_EVENT").putExtra("from", "operator").putExtra("action", action).putExtra("text", text)

    @Test
    fun aNewTokenReachesTheBackendForTheSignedInRider() {
        // The access token is stored before the push arrives, so the service has a signed-in rider
        // to attach the new token to.
        App.accessor.prefs!!.accessToken = AppDriver.rider(mobile, 58)
        push(Intent("com.google.firebase.messaging.NEW_TOKEN").putExtra("token", "push-$mobile"))
        // The token may reach the backend asynchronously, so `settle` waits for the condition
        // rather than asserting it once.
        AppDriver.settle { AppDriver.backend.pushToken(mobile) == "push-$mobile" }
    }

    @Test
    fun walletMessagesBecomeBroadcastsAndOthersANotificationThatOpensTheApp() {
        val heard = mutableListOf<String>()
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // The pushed text travels under the "text" extra but is read here from "message",
                // so the expected strings also check that the app renames it when broadcasting.
                heard += intent.action + ": " + intent.getStringExtra("message")
            }
        }
        // The receiver is registered with LocalBroadcastManager for both wallet actions, so it
        // hears only in-process broadcasts carrying either action.
        LocalBroadcastManager.getInstance(app).registerReceiver(receiver, IntentFilter("com.goodbits.bloom.push.wallet_low_balance")
            .apply { addAction("com.goodbits.bloom.push.wallet_remaining") })
        push(message("wallet_low_balance", "Your wallet is low"))
        push(message("wallet_remaining", "5 coins left"))
        // Comparing whole lists checks that each push produced exactly one broadcast, and that
        // they arrived in the order they were pushed.
        assertEquals(listOf("com.goodbits.bloom.push.wallet_low_balance: Your wallet is low",
            "com.goodbits.bloom.push.wallet_remaining: 5 coins left"), heard)

        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        // Zero notifications here shows that the two wallet pushes posted none.
        assertEquals(0, notifications.size())
        push(message("notification", "Ride ended"))
        push(message("open_rental", "Your ride is running"))
        // One notification, replaced by the newest, in its channel, opening the app at its start.
        val shown = notifications.allNotifications.single()
        assertEquals("my_channel_02", shown.channelId)
        assertEquals("Your ride is running", shown.extras.getString(NotificationCompat.EXTRA_TEXT))
        // The notification's content intent is inspected through its saved intent, whose component
        // must be the splash activity.
        assertEquals(SplashActivity::class.java.name, shadowOf(shown.contentIntent).savedIntent.component!!.className)
        // Only one channel exists after both pushes, so the second notification reused the channel
        // instead of creating another.
        assertEquals(listOf("my_channel_02"), notifications.notificationChannels.map { it.id })
    }
}
