/*
 * Decides which screen follows the splash by running network requests one after another, each
 * started from the previous one's callback. When a system is selected, its status response fills
 * zone, pricing and banner data on App. Then the active-rental response rebuilds the shared device
 * and trip lists on App.accessor and sets the TripSession trip. The strings fetch comes last and
 * calls openNextScreen. The flags readyToNavigate, pendingActivation and hasActiveEndRental are
 * written by earlier callbacks and read only in openNextScreen, so they must be set before
 * fetchLanguageStrings is started.
 */
package com.veldelia.bloom.activity

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Toast
import api.ApiCallback
import app.api.RentalApi
import app.api.SystemApi
import app.location.BaseActivity
import com.airbnb.lottie.LottieAnimationView
import com.veldelia.bloom.App
import com.veldelia.yosemite.R
import app.device.LockDevice
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import io.branch.referral.Branch
import locale.LocaleHelper
import app.util.ActivityNavigator
import app.prefs.TripRecord
import app.prefs.TripSession
import rental.RentalResponse
import account.StatusResponse
import uf.LocalizedStrings
import app.rental.RentalSession
import ui.ViewIds

/**
 * Startup screen that chains requests from their callbacks: system status, then active rentals and
 * payments, then the language strings fetch, which finally opens the next screen.
 */
class SplashActivity : BaseActivity() {
    private var backPressed = false
    /**
     * openNextScreen returns at once while this is false. Every path that reaches
     * fetchLanguageStrings sets it to true, and that fetch's success branch sets it again.
     */
    private var readyToNavigate = false
    /**
     * True only after a 406 from the status or rental request. openNextScreen reads it only when
     * an access token exists.
     */
    private var pendingActivation = false
    /**
     * Set from the rental response and sent to DashboardActivity as the "hasActiveEndRental"
     * extra. No path resets it to false.
     */
    private var hasActiveEndRental = false


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        setFullscreenLayout()
        if (supportActionBar != null) {
            supportActionBar!!.hide()
        }

        // The helper is set up here with the current context. LocaleHelper.refresh runs later,
        // once the strings response has been stored.
        LocaleHelper.setup(this)

        // The shared TripSession is reset before any callback writes to it. fetchBootstrapData
        // then fills it from the first reservation or rental.
        TripSession.instance.reset()
        val animationView  = findViewById<LottieAnimationView>(ViewIds.splashAnimation)
        // Both splash views stay hidden for the whole request chain. The animation view is never
        // started here.
        animationView.visibility = View.GONE
        findViewById<View>(ViewIds.splashImage).visibility = View.GONE
        // A selected system needs its status loaded first; otherwise only the strings are fetched
        if (App.accessor.prefs!!.currentSystemId.length > 0) {
            fetchSystemStatus()
        } else {
            // With no system selected, the status and rental requests are skipped and all flags
            // keep their defaults. openNextScreen then resets prefs and opens LoginActivity,
            // whether or not a token exists, because currentSystemId is empty.
            fetchLanguageStrings()
        }
    }

    /**
     * Sets the flag and then performs the default back handling. Callbacks that are already queued
     * still run afterwards.
     */
    override fun onBackPressed() {
        backPressed = true
        super.onBackPressed()
    }

    /**
     * A failed call shows a server error and closes the splash. A response without usable data
     * closes it only on 500; any other code calls this method again at once, with no delay or
     * retry count.
     */
    private fun fetchLanguageStrings() {
        // The safe calls mean that a null retrofit instance or a null languageStrings call
        // enqueues nothing, so the chain stops here and no screen is opened.
        App.accessor.retrofit?.create(SystemApi::class.java)?.languageStrings?.enqueue(object : Callback<LocalizedStrings> {
            override fun onFailure(call: Call<LocalizedStrings>, t: Throwable) {
                t.printStackTrace()
                Toast.makeText(this@SplashActivity, R.string.server_error, Toast.LENGTH_LONG).show()
                finish()
            }

            override fun onResponse(call: Call<LocalizedStrings>, response: Response<LocalizedStrings>) {
                val body = response.body()
                if (!response.isSuccessful || body == null || body.data == null) {
                    // For example, a 404 or an empty 200 body starts the request again, while a
                    // 500 shows the toast and finishes.
                    if (response.code() == 500) {
                        Toast.makeText(this@SplashActivity, R.string.server_error, Toast.LENGTH_LONG).show()
                        finish()
                    } else fetchLanguageStrings()
                } else {
                    // body.data is stored as the string table, and the locale is refreshed before
                    // navigating.
                    App.accessor.settings = body.data
                    LocaleHelper.refresh(this@SplashActivity)
                    // Setting the flag here lets openNextScreen go ahead even on the path from
                    // onCreate, where no earlier step set it.
                    readyToNavigate = true
                    openNextScreen()
                }
            }
        })
    }

    /**
     * Network failures retry by calling this method again. A response that arrives goes to
     * onResult, and error codes are handled in onErrorCode below.
     */
    private fun fetchBootstrapData() {
            App.accessor.retrofit?.create(RentalApi::class.java)?.activeRental?.enqueue(
                    object : ApiCallback<RentalResponse>() {
                        override fun onFailure(call: Call<RentalResponse>, t: Throwable) {
                            fetchBootstrapData()
                        }
                        override fun onResult(response: Response<RentalResponse>?) {
                            val body = response?.body()
                            // All six shared lists are cleared before the response is checked, so
                            // an error response also leaves them empty.
                            App.accessor.favorites.clear()
                            App.accessor.trips.clear()
                            App.accessor.reservations.clear()
                            App.accessor.offers.clear()
                            App.accessor.saved.clear()
                            App.accessor.recents.clear()
                            if (response != null) {
                                if (!response.isSuccessful || body == null) {
                                    // The splash finishes here without fetching strings, so no
                                    // next screen is opened on this path.
                                    handleApiError(response, findViewById(android.R.id.content))
                                    finish()
                                } else {
                                    // data, reservations and rentals must all be non-null here,
                                    // because each !! throws otherwise. end_rental_request can
                                    // only turn hasActiveEndRental on, never off.
                                    if (body.data?.endRentalRequest == true) hasActiveEndRental = true
                                    if (body.data?.reservations!!.isNotEmpty()) {
                                        // A reservation clears the in-rental flag. The rentals
                                        // block below sets it to true again if any rental exists.
                                        App.accessor.prefs!!.isUserInRental = false
                                        // The first reservation also becomes the current
                                        // TripSession trip. The loop below then skips it, because
                                        // its macAddress is already in favorites.
                                        body.data!!.reservations?.get(0)?.let {
                                            val bike = LockDevice().apply {
                                                macAddress = it.macAddress
                                                latitude = it.latitude
                                                longitude = it.longitude
                                                id = it.id
                                                description = it.description
                                                model = it.model
                                                name = it.name
                                                unlockCode = it.unlockCode
                                                lockType = it.lockType
                                                lockTypeVersion = it.lockTypeVersion
                                                assetType = it.assetType
                                                hardwareType = it.hardwareType
                                                remainingDistance = it.remainingDistance
                                                batteryPercentage = it.batteryPercentage
                                                riderName = it.riderName
                                                // Reserved devices start disabled, disconnected and
                                                // unsecured.
                                                enabled = false
                                                connected = false
                                                secured = false
                                            }
                                            TripSession.instance.apply {
                                                // reserve() is called before the trip fields are
                                                // set. The reservation id becomes bikeId, and tripId
                                                // is left untouched.
                                                reserve()
                                                bikeId = it.id.toString()
                                                tripInfo = RentalSession(bike)
                                                // confirmed copies the reservation's onRental value.
                                                confirmed = it.onRental
                                            }
                                            // A separate TripRecord with the same values as the
                                            // TripSession is built for the trips list, so the
                                            // session and the list do not share one object.
                                            TripRecord().apply {
                                                bikeId = it.id.toString()
                                                reserve()
                                                confirmed = it.onRental
                                                tripInfo = RentalSession(bike)

                                                App.accessor.reservations.add(bike)
                                                App.accessor.favorites.add(bike)
                                                // Inside apply, this is the TripRecord, so
                                                // trips receives the record while the other
                                                // two lists receive the device.
                                                App.accessor.trips.add(this)
                                            }
                                        }
                                        // For example, reservations with macs A, B, A give A from
                                        // the block above and B here, and the second A is skipped.
                                        body.data!!.reservations?.forEach { reservation ->
                                            // Skip devices that are already listed
                                            if (!App.accessor.favorites.any { e -> e.macAddress == reservation.macAddress }) {
                                                // The device is built the same way as for the first
                                                // reservation. Only entries whose macAddress is new
                                                // become a TripRecord, a reservation and a favorite.
                                                val bike = LockDevice().apply {
                                                    macAddress = reservation.macAddress
                                                    latitude = reservation.latitude
                                                    longitude = reservation.longitude
                                                    id = reservation.id
                                                    description = reservation.description
                                                    model = reservation.model
                                                    name = reservation.name
                                                    lockType = reservation.lockType
                                                    unlockCode = reservation.unlockCode
                                                    lockTypeVersion = reservation.lockTypeVersion
                                                    assetType = reservation.assetType
                                                    hardwareType = reservation.hardwareType
                                                    remainingDistance = reservation.remainingDistance
                                                    batteryPercentage = reservation.batteryPercentage
                                                    riderName = reservation.riderName
                                                    enabled = false
                                                    connected = false
                                                    secured = false
                                                }
                                                TripRecord().apply {
                                                    bikeId = reservation.id.toString()
                                                    reserve()
                                                    confirmed = reservation.onRental
                                                    tripInfo = RentalSession(bike)
                                                    // reservations and favorites get the same LockDevice
                                                    // instance, which keeps the two lists in step by
                                                    // index.
                                                    App.accessor.reservations.add(bike)
                                                    App.accessor.favorites.add(bike)
                                                    App.accessor.trips.add(this)
                                                }
                                            }
                                        }
                                    }
                                    // This runs whether or not there were reservations. An empty
                                    // rentals list leaves isUserInRental at the value set earlier.
                                    if (body.data?.rentals!!.isNotEmpty()) {
                                        // Rentals run after reservations, so when both are present
                                        // the first rental replaces the TripSession trip, and
                                        // isUserInRental = true is the value left.
                                        body.data!!.rentals?.get(0)?.let {
                                            val bike = LockDevice().apply {
                                                macAddress = it.macAddress
                                                latitude = it.latitude
                                                longitude = it.longitude
                                                id = it.id
                                                description = it.description
                                                model = it.model
                                                name = it.name
                                                lockType = it.lockType
                                                unlockCode = it.unlockCode
                                                lockTypeVersion = it.lockTypeVersion
                                                assetType = it.assetType
                                                hardwareType = it.hardwareType
                                                remainingDistance = it.remainingDistance
                                                batteryPercentage = it.batteryPercentage
                                                riderName = it.riderName
                                                // Rental entries are marked enabled and connected.
                                                // Reservation entries above are left disabled and
                                                // disconnected.
                                                enabled = true
                                                connected = true
                                                secured = false
                                            }
                                            // Having any rental marks the user as in a rental,
                                            // which overrides the false set by a reservation
                                            // above.
                                            App.accessor.prefs!!.isUserInRental = true
                                            TripSession.instance.apply {
                                                // For rentals, paused becomes the lock state and
                                                // startTime is passed to beginRide. rentalId becomes
                                                // tripId, while reservations set bikeId instead.
                                                isRideLocked = it.paused
                                                beginRide(it.startTime)
                                                tripId = it.rentalId.toString()
                                                tripInfo = RentalSession(bike)
                                            }
                                            TripRecord().apply {
                                                isRideLocked = it.paused
                                                beginRide(it.startTime)
                                                tripId = it.rentalId.toString()
                                                tripInfo = RentalSession(bike)

                                                // The rental device is added to reservations as well
                                                // as favorites, so reservations holds both kinds of
                                                // entries.
                                                App.accessor.reservations.add(bike)
                                                App.accessor.favorites.add(bike)
                                                App.accessor.trips.add(this)
                                            }
                                        }
                                        // The first rental is added above without this check.
                                        // Later rentals are skipped when their macAddress matches
                                        // any reservation or rental already listed.
                                        body.data?.rentals?.forEach { rental ->
                                            // Skip devices that are already listed
                                            if (!App.accessor.favorites.any { e -> e.macAddress == rental.macAddress }) {
                                                // Later rentals repeat the first rental's values,
                                                // including enabled and connected set to true, but
                                                // only the trips list gets their TripRecord.
                                                val bike = LockDevice().apply {
                                                    macAddress = rental.macAddress
                                                    latitude = rental.latitude
                                                    longitude = rental.longitude
                                                    id = rental.id
                                                    description = rental.description
                                                    model = rental.model
                                                    name = rental.name
                                                    lockType = rental.lockType
                                                    unlockCode = rental.unlockCode
                                                    lockTypeVersion = rental.lockTypeVersion
                                                    assetType = rental.assetType
                                                    hardwareType = rental.hardwareType
                                                    remainingDistance = rental.remainingDistance
                                                    batteryPercentage = rental.batteryPercentage
                                                    riderName = rental.riderName
                                                    enabled = true
                                                    connected = true
                                                    secured = false
                                                }
                                                // Unlike the first rental, these entries do not
                                                // touch TripSession, so the session keeps describing
                                                // the first rental.
                                                TripRecord().apply {
                                                    isRideLocked = rental.paused
                                                    beginRide(rental.startTime)
                                                    tripId = rental.rentalId.toString()
                                                    tripInfo = RentalSession(bike)
                                                    App.accessor.reservations.add(bike)
                                                    App.accessor.favorites.add(bike)
                                                    App.accessor.trips.add(this)
                                                }
                                            }
                                        }
                                    }
                                    // Navigation still waits for fetchLanguageStrings, which opens the
                                    // next screen once the strings arrive.
                                    readyToNavigate = true
                                    // Only a successful response reaches this line. An
                                    // unsuccessful response has already finished the activity
                                    // above.
                                    fetchLanguageStrings()
                                }
                            }
                        }

                        // The lists have no new entries on this path; whatever they held earlier
                        // stays, since only onResult clears them.
                        override fun onErrorCode(code: Int) {
                            // A 406 sends openNextScreen to PendingActivationActivity, and a 401
                            // resets the stored prefs first. Any error code still goes on to the
                            // strings fetch, so the splash is always left.
                            pendingActivation = code == 406
                            readyToNavigate = true
                            if (code == 401) {
                                // prefs are reset before the strings fetch, so openNextScreen
                                // reads the reset values when it checks hasAccessToken.
                                App.accessor.prefs!!.resetState()
                            }
                            fetchLanguageStrings()
                        }
                    }
            )
    }


    /**
     * Routing is three-way when an access token exists. A 406 opens pending activation, an empty
     * system id resets prefs and opens login, and anything else opens the dashboard. Without a
     * token, prefs are reset and login opens. For example, with a token, no 406 and a selected
     * system, the dashboard is started.
     */
    private fun openNextScreen() {
        if (!readyToNavigate) {
            return
        }
        // The 406 check comes before the system id check, so pending activation wins even when no
        // system is selected.
        if (App.accessor.prefs!!.hasAccessToken) {
            if (pendingActivation) {
                ActivityNavigator.navigateTo(this, PendingActivationActivity::class.java)
            } else if (App.accessor.prefs!!.currentSystemId.isEmpty()) {
                App.accessor.prefs?.resetState()
                ActivityNavigator.navigateTo(this, LoginActivity::class.java)
            } else {
                // Payment keys are requested only on the dashboard path, just before it starts.
                App.accessor.fetchPaymentKeys()
                val nextIntent = Intent(this, DashboardActivity::class.java)
                // Together these flags start Dashboard as the root of a new task, so Back does not
                // return to the splash.
                nextIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                nextIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                nextIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                // The action extra is always present on the dashboard intent. It is an empty
                // string when the splash was started without one.
                nextIntent.putExtra("action", if (intent.getStringExtra("action") != null) intent.getStringExtra("action") else "")
                nextIntent.putExtra("hasActiveEndRental", hasActiveEndRental)
                // INTRO_URL is forwarded only when it is non-empty, so the dashboard sees no extra
                // at all for an empty value.
                if (!intent.getStringExtra("INTRO_URL").isNullOrEmpty()) {
                    nextIntent.putExtra("INTRO_URL", intent.getStringExtra("INTRO_URL"))
                }
                // The splash does not call finish() here. CLEAR_TASK removes it from the back
                // stack when the new task starts.
                startActivity(nextIntent)
            }
        } else {
            App.accessor.prefs!!.resetState()
            ActivityNavigator.navigateTo(this, LoginActivity::class.java)
        }
    }

    /**
     * Only the superclass is called, and setIntent is not. The intent property therefore still
     * holds the launching intent that openNextScreen and onStart read.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
    }

    override fun onStart() {
        super.onStart()
        // A Branch session starts on each onStart with the launch intent's data URI. The callback
        // only logs the referring parameters, or the error message when there is one.
        Branch.getInstance().initSession({ referringParams, error -> Log.d("BRANCH SDK", if (error == null) referringParams.toString() else error.message) }, intent.data, this)
    }

    override fun onPrepare() {}

    /**
     * Network failures retry at once by calling this method again, with no toast and no limit.
     * This differs from fetchLanguageStrings, which shows an error and finishes.
     */
    fun fetchSystemStatus() {
        App.accessor.retrofit?.create(SystemApi::class.java)?.userSystemStatus?.enqueue(object : Callback<StatusResponse?> {
            override fun onFailure(call: Call<StatusResponse?>, t: Throwable) {
                t.printStackTrace()
                fetchSystemStatus()
            }

            override fun onResponse(call: Call<StatusResponse?>, response: Response<StatusResponse?>) {
                val body = response.body()
                // This is the same handling as onErrorCode in fetchBootstrapData: 406 means
                // pending activation, 401 resets prefs, and the strings fetch follows either way.
                if (!response.isSuccessful || body == null) {
                    pendingActivation = response.code() == 406
                    readyToNavigate = true
                    if (response.code() == 401) {
                        App.accessor.prefs!!.resetState()
                    }
                    fetchLanguageStrings()
                } else {
                    if (body.data != null) {
                        // Startup data goes into prefs only when data is present. The assignments
                        // below run either way.
                        App.accessor.prefs!!.applyStartupData(body.data!!)
                    }
                    // When data is null, these App fields and banners are set to null, which
                    // clears any values left from an earlier launch.
                    App.speedZoneGroups = body.data?.speedZoneGroups
                    App.noParkZoneGroups = body.data?.noParkZoneGroups
                    App.controlZoneGroups = body.data?.controlZoneGroups
                    App.pricingPlans = body.data?.items
                    App.accessor.banners = body.data?.banners
                    // Calling toString on a null value gives the text "null", so a missing
                    // startupSystem or token stores that four-letter string rather than a Kotlin
                    // null.
                    App.accessor.sessionToken = body.data?.startupSystem?.sessionToken.toString()
                    // A missing startupSystem or enabled value counts as enabled. A missing
                    // isReady leaves ready false on the next line.
                    App.accessor.isEnabled = body.data?.startupSystem?.enabled ?: true
                    App.accessor.ready = body.data?.isReady == true
                    // The rental request starts only after a successful status response. Error
                    // responses skip it and go straight to the strings fetch.
                    fetchBootstrapData()
                }
            }
        })
    }
}
