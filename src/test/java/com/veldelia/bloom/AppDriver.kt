package com.veldelia.bloom

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.appcompat.widget.Toolbar
import backend.BackendServer
import com.google.gson.Gson
import com.google.android.gms.maps.model.Marker
import com.google.gson.JsonObject
import com.veldelia.bloom.activity.DashboardActivity
import com.veldelia.bloom.activity.SplashActivity
import com.veldelia.bloom.fragments.AddCardSheetFragment
import com.veldelia.yosemite.R
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import okhttp3.OkHttpClient
import org.junit.Assert.assertEquals
import java.net.HttpURLConnection
import java.net.URL
import ui.ViewIds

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

    /** A call to the backend that only the test makes, as another device would; its reply's JSON. */
    fun api(method: String, path: String, body: String? = null, token: String? = null): JsonObject {
        val connection = URL("http://localhost:${backend.port()}/api/v2/$path").openConnection() as HttpURLConnection
        connection.requestMethod = method
        connection.setRequestProperty("Content-Type", "application/json")
        token?.let { connection.setRequestProperty("Authorization", "Token $it") }
        body?.let { json -> connection.doOutput = true; connection.outputStream.use { it.write(json.toByteArray()) } }
        return Gson().fromJson(connection.inputStream.reader().readText(), JsonObject::class.java)
    }

    /** A rider who signed up on another device and registered with [systemId]; their token. */
    fun rider(mobile: String, systemId: Int): String {
        api("POST", "user/request-otp/", """{"mobile":"$mobile"}""")
        val token = api("POST", "user/verify-otp/", """{"mobile":"$mobile","otp":"${backend.lastOtp(mobile)}"}""")
            .getAsJsonObject("data").get("access_token").asString
        api("PUT", "user/profile/update/", """{"first_name":"Ann","last_name":"Lee","email":"ann$mobile@example.com"}""", token)
        api("POST", "user/system/register/", """{"system_id":"$systemId"}""", token)
        return token
    }

    /**
     * Signs in the rider with [token] of [systemId], standing at a place with location on, and opens
     * the map as the splash screen does.
     */
    fun dashboard(token: String, systemId: Int, latitude: Double, longitude: Double): DashboardActivity {
        standAt(latitude, longitude)
        App.accessor.prefs!!.accessToken = token
        App.accessor.prefs!!.currentSystemId = systemId.toString()
        return open(nextScreen(splash()))
    }

    /** Puts the rider at a place, with location permitted and on. */
    fun standAt(latitude: Double, longitude: Double) {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val locations = app.getSystemService(LocationManager::class.java)!!
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true)
        shadowOf(locations).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            this.latitude = latitude
            this.longitude = longitude
            time = System.currentTimeMillis()
        })
    }

    /** Chooses the map menu's entry titled [title], as the rider taps it. */
    fun choose(dashboard: DashboardActivity, title: String) {
        val menu = dashboard.findViewById<Toolbar>(R.id.toolbar).menu
        settle { (0 until menu.size()).any { menu.getItem(it).title == title } }
        menu.performIdentifierAction((0 until menu.size()).map { menu.getItem(it) }.first { it.title == title }.itemId, 0)
    }

    /** Chooses the map menu's entry titled [title] and returns the screen it starts. */
    fun menuEntry(dashboard: DashboardActivity, title: String): Intent {
        choose(dashboard, title)
        return nextScreen(dashboard)
    }

    /** The markers the map shows, as the views it draws them with. */
    fun markers(dashboard: DashboardActivity): List<View> {
        val map = dashboard.supportFragmentManager.findFragmentById(R.id.map)!!.requireView() as ViewGroup
        return (0 until map.childCount).map { map.getChildAt(it) }.filter { it.tag is Marker }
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

    /** The screens that [open] started, which [quiet] closes. */
    private val opened = mutableListOf<ActivityController<*>>()

    /**
     * Lets the app's calls still in flight finish and their callbacks run, then closes the screens
     * opened, so that none reaches the next test's app; test classes call it after each test.
     */
    fun quiet() {
        val clients = listOfNotNull(App.accessor.retrofit, App.accessor.retrofitSecondary).map { it.callFactory() as OkHttpClient }
        do {
            settle { clients.all { it.dispatcher.runningCallsCount() == 0 } }
            shadowOf(Looper.getMainLooper()).idle()
        } while (clients.any { it.dispatcher.runningCallsCount() > 0 })
        opened.forEach { it.pause().stop().destroy() }
        opened.clear()
    }

    /** Enters a card with [number] in the add-card [sheet], then its billing address, and saves it. */
    fun enterCard(sheet: AddCardSheetFragment, number: String) {
        val card = sheet.requireView().findViewById<ViewGroup>(ViewIds.cardInputWidget)
        val inputs = (0 until card.childCount).map { card.getChildAt(it) as EditText }
        inputs.first { it.hint == "Card number" }.setText(number)
        inputs.first { it.hint == "MM/YY" }.setText("12/49")
        inputs.first { it.hint == "CVC" }.setText("123")
        sheet.requireView().findViewById<View>(ViewIds.nextButton).performClick()
        // The valid card moves the sheet on to its billing address.
        assertEquals(View.VISIBLE, sheet.requireView().findViewById<View>(ViewIds.billingAddressLayout).visibility)
        sheet.requireView().findViewById<EditText>(ViewIds.addressLine1Input).setText("1 Main St")
        sheet.requireView().findViewById<EditText>(ViewIds.countryInput).setText("United States")
        sheet.requireView().findViewById<View>(ViewIds.addCardButton).performClick()
    }

    /** Waits for [from] to start another screen and returns the intent it used. */
    fun nextScreen(from: Activity): Intent {
        var next: Intent? = null
        settle { shadowOf(from).nextStartedActivity.also { next = it } != null }
        return next!!
    }

    /** The screen that [open] started last, as it is now: a new one once the app has recreated it. */
    @Suppress("UNCHECKED_CAST")
    fun <T : Activity> current(): T = opened.last().get() as T

    /** Opens the screen that [intent] names, as the system would, and runs it to its first frame. */
    @Suppress("UNCHECKED_CAST")
    fun <T : Activity> open(intent: Intent): T =
        Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<T>, intent).setup().also { opened.add(it) }.get()
}
