package com.veldelia.bloom

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Base64
import api.model.PaymentKeys
import api.model.PaymentKeysResponse
import app.api.ApiResponse
import app.api.RentalApi
import app.api.SystemApi
import app.device.LockDevice
import app.prefs.AppPreferences
import app.prefs.LocationPrefs
import app.prefs.TripRecord
import com.facebook.drawee.backends.pipeline.Fresco
import com.veldelia.yosemite.R
import log.Logger
import okhttp3.OkHttpClient
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import uf.LocalizedStrings
import model.OrderSummary
import rental.AxaEventLogRequest
import zones.ZoneGroup
import java.security.MessageDigest
import java.util.concurrent.Executor
import java.util.concurrent.TimeUnit

/**
 * The application: holds the state every screen shares, reached through App.accessor, and the
 * clients of the backend.
 */
class App : Application() {

    /** The server's string table, loaded by the splash screen. */
    var settings: LocalizedStrings.StringSections? = null

    var prefs: AppPreferences? = null

    var locationPrefs: LocationPrefs? = null

    var retrofit: Retrofit? = null

    /** Same backend with longer timeouts, for slow calls such as uploads and code requests. */
    var retrofitSecondary: Retrofit? = null

    /** The storage and payment keys of the signed-in user. */
    var paymentKeys: PaymentKeys? = null

    var isEnabled = true

    var ready = false

    var sessionToken: String? = null

    var banners: List<Any>? = null

    /** The devices of the user's current reservations and rentals, rebuilt at each start. */
    val favorites = mutableListOf<LockDevice>()
    val reservations = mutableListOf<LockDevice>()
    val trips = mutableListOf<TripRecord>()
    val offers = mutableListOf<LockDevice>()
    val saved = mutableListOf<LockDevice>()
    val recents = mutableListOf<LockDevice>()

    val instance: Context
        get() = this

    /**
     * The app's 11-character hash, which a code SMS must carry for the SMS retriever to hand it
     * to this app: from the package name and the signing certificate.
     */
    val deviceTag: String
        get() {
            @Suppress("DEPRECATION")
            val signature = packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES)
                .signatures?.firstOrNull()?.toCharsString() ?: ""
            val digest = MessageDigest.getInstance("SHA-256").digest("$packageName $signature".toByteArray())
            return Base64.encodeToString(digest.copyOf(9), Base64.NO_PADDING or Base64.NO_WRAP).substring(0, 11)
        }

    override fun onCreate() {
        super.onCreate()
        accessor = this
        prefs = AppPreferences(this)
        locationPrefs = LocationPrefs(this)
        retrofit = buildRetrofit(30)
        retrofitSecondary = buildRetrofit(120)
        Fresco.initialize(this)
        // Every signed-in screen may upload (licence, profile photo, bug report): the storage keys
        // are loaded as soon as one opens without them.
        registerActivityLifecycleCallbacks(object : ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                if (paymentKeys == null && prefs!!.hasAccessToken) fetchPaymentKeys()
            }

            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityResumed(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {}
        })
    }

    private fun buildRetrofit(timeoutSeconds: Long): Retrofit {
        val client = OkHttpClient.Builder()
            .connectTimeout(timeoutSeconds, TimeUnit.SECONDS)
            .readTimeout(timeoutSeconds, TimeUnit.SECONDS)
            .addInterceptor { chain ->
                val token = prefs!!.accessToken
                val system = prefs!!.currentSystemId
                val request = chain.request().newBuilder()
                if (token.isNotEmpty()) request.header("Authorization", "Token $token")
                // The phone's current operator, for which the backend answers each call.
                if (system.isNotEmpty()) request.header("System-Id", system)
                chain.proceed(request.build())
            }
            .build()
        val mainThread = Handler(Looper.getMainLooper())
        return Retrofit.Builder()
            .baseUrl(getString(R.string.base_url))
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .callbackExecutor(Executor { mainThread.post(it) })
            .build()
    }

    /** Loads the signed-in user's storage and payment keys. */
    fun fetchPaymentKeys() {
        retrofit?.create(SystemApi::class.java)?.getToken(false)?.enqueue(object : Callback<PaymentKeysResponse> {
            override fun onResponse(call: Call<PaymentKeysResponse>, response: Response<PaymentKeysResponse>) {
                response.body()?.paymentKeys?.let { paymentKeys = it }
            }

            override fun onFailure(call: Call<PaymentKeysResponse>, t: Throwable) {
                Logger.error(t.message)
            }
        })
    }

    /** A trip's lock event, kept with the trip it belongs to: logged, and sent to the trip's log on the backend. */
    fun logError(tripId: String?, message: String) {
        Logger.error("Trip $tripId", message)
        if (tripId == null) return
        val request = AxaEventLogRequest().apply { setRentalId(tripId); setEvent(message) }
        retrofit?.create(RentalApi::class.java)?.logAxaEvent(request)?.enqueue(object : Callback<ApiResponse> {
            override fun onResponse(call: Call<ApiResponse>, response: Response<ApiResponse>) {}

            override fun onFailure(call: Call<ApiResponse>, t: Throwable) = Logger.error(t.message)
        })
    }

    /** An analytics event of a screen: what happened, in which part, and its outcome. */
    fun logEvent(context: Context, event: String, category: String, label: String) {
        Logger.logEvent("${context.javaClass.simpleName}: $category", "$event - $label")
    }

    companion object {
        lateinit var accessor: App

        val settings: LocalizedStrings.StringSections?
            get() = accessor.settings

        val prefs: AppPreferences?
            get() = accessor.prefs

        val locationPrefs: LocationPrefs?
            get() = accessor.locationPrefs

        val retrofit: Retrofit?
            get() = accessor.retrofit

        val retrofitSecondary: Retrofit?
            get() = accessor.retrofitSecondary

        /** The map's zones from the start-up status: control, no-parking and speed zones. */
        var controlZoneGroups: List<ZoneGroup>? = null
        var noParkZoneGroups: List<ZoneGroup>? = null
        var speedZoneGroups: List<ZoneGroup>? = null

        /** The system's prices per asset type from the start-up status, shown on the map's bike card. */
        var pricingPlans: List<OrderSummary.PricingPlan>? = null

        /** Set once the rider activated a promotion. */
        var promotionActivated = false
    }
}
