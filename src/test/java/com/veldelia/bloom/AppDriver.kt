package com.veldelia.bloom

import android.app.Activity
import android.content.Intent
import android.os.Looper
import backend.BackendServer
import com.veldelia.bloom.activity.SplashActivity
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/**
 * Drives the app as Android would against the backend stand-in on this machine: runs the main
 * looper while requests are in flight, and opens the screens that the app starts.
 */
object AppDriver {

    /** The backend stand-in at the app's base URL, started once for all tests. */
    val backend: BackendServer by lazy { BackendServer.start(8089) }

    /** Starts the app at its launcher screen, with the backend up, as a fresh install would. */
    fun splash(): SplashActivity {
        backend
        return Robolectric.buildActivity(SplashActivity::class.java).setup().get()
    }

    /** Runs the main looper until [done] holds; fails after [timeoutMillis]. */
    fun settle(timeoutMillis: Long = 30_000, done: () -> Boolean) {
        backend
        val end = System.currentTimeMillis() + timeoutMillis
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            if (System.currentTimeMillis() > end) throw AssertionError("the app did not get there in time")
            Thread.sleep(20)
        }
    }

    /** Waits for [from] to start another screen and returns the intent it used. */
    fun nextScreen(from: Activity): Intent {
        var next: Intent? = null
        settle { shadowOf(from).nextStartedActivity.also { next = it } != null }
        return next!!
    }

    /** Opens the screen that [intent] names, as the system would, and runs it to its first frame. */
    @Suppress("UNCHECKED_CAST")
    fun <T : Activity> open(intent: Intent): T =
        Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<T>, intent).setup().get()
}
