package com.veldelia.bloom.activity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import android.widget.Toast
import app.wallet.model.WalletAddCoinRequest
import com.veldelia.bloom.fragments.AddCoinsDialogFragment
import com.veldelia.bloom.fragments.RetryPaymentFragment
import rental.RentalResponse
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.MultiRentalAdapter
import app.adapter.RentalCardAdapter
import app.api.RentalStatusResponse
import app.api.RateRideRequest
import app.device.LockDevice
import app.plan.BikeRentalItemView
import app.plan.RentalBikeView
import app.prefs.TripRecord
import app.rental.RentalSession
import app.system.NiuTailboxRequest
import app.util.AmountFormatter
import app.vision.scan.BarcodeScannerSheet
import com.veldelia.bloom.fragments.LockGuideDialogFragment
import com.veldelia.bloom.fragments.RentalSummaryDialogFragment
import com.veldelia.bloom.views.SwipePlayButton
import com.veldelia.bloom.views.SwipeStopButton
import guide.AssetGuideResponse
import rental.EndRentalRequest
import rental.LocationUpdate
import rental.PauseRequest
import rental.RentalActionResponse
import androidx.viewpager.widget.ViewPager
import ads.AdModels
import app.adapter.NearbyAdPagerAdapter
import app.api.AdsApi
import app.plan.AdCardView
import app.api.ApiResponse
import app.api.BikeApi
import app.api.ProfilingApi
import app.api.RentalApi
import app.api.SystemApi
import app.api.WalletApi
import app.device.BikeRecord
import checklist.ChecklistResponse
import app.location.BaseMapActivity
import app.plan.SimpleDialog
import app.plans.api.RentalPlan
import app.prefs.TripSession
import app.util.ActivityNavigator
import app.wallet.model.PaymentMethodRequest
import com.google.android.gms.maps.model.LatLng
import com.stripe.android.ApiResultCallback
import com.stripe.android.Stripe
import com.stripe.android.model.CardParams
import com.stripe.android.model.PaymentMethod
import com.stripe.android.model.PaymentMethodCreateParams
import com.veldelia.bloom.App
import com.veldelia.bloom.fragments.AddCardSheetFragment
import com.google.gson.JsonObject
import com.veldelia.bloom.fragments.ChecklistBottomSheet
import com.veldelia.bloom.fragments.ProfilingFormDialog
import com.veldelia.bloom.location.lock_location_utils.LocationUpdateService
import com.veldelia.yosemite.R
import rental.UnlockRequest
import retrofit2.Call
import axa.AxaLock
import beltetix.BelteTix
import bloom.ble.BloomBleLock
import com.veldelia.bloom.lock.BloomLock
import lock.BleLock
import rental.RentalIdRequest
import retrofit2.Callback
import retrofit2.Response
import ui.ViewIds
import uf.LocalizedStrings.StringSections.MenuBar

/**
 * The home screen a signed-in rider reaches from the splash screen: the map of the current
 * system with the vehicles free near its centre, zones and parking stations (BaseMapActivity).
 */
class DashboardActivity : BaseMapActivity(), ChecklistBottomSheet.ChecklistListener,
    BikeRentalItemView.OnBikeActionListener, RentalSummaryDialogFragment.RentalActionListener {

    /** Set to false once the rider holds a vehicle, which moves the map to it (BrowsingStateProperty). */
    private var browsing: Boolean by BrowsingStateProperty(true, this)

    /** The heart-beat that sends the rider's location while riding; null when none runs. */
    private var locationSubscription: Runnable? = null

    /** The rides under way, one per vehicle of a group ride, as the splash screen restores them. */
    private val riding get() = App.accessor.trips.filter { it.status == TripRecord.TripRecordStatus.TRIP_STARTED }

    /** Vehicles added to the group ride and not yet started; the group's vehicles already back and their rides. */
    private val queued = mutableListOf<LockDevice>()
    private val endedVehicles = ArrayList<LockDevice>()
    private val endedRentals = ArrayList<RentalStatusResponse>()

    /** Whether the ridden scooter's top case is open, as its last report said. */
    private var tailboxOpen = false

    private val rentalApi: RentalApi get() = App.retrofit!!.create(RentalApi::class.java)
    private val systemApi: SystemApi get() = App.retrofit!!.create(SystemApi::class.java)

    private val heartBeat = object : Runnable {
        override fun run() {
            if (!TripSession.instance.isStarted) return
            rentalApi.sendHeartBeat(locationUpdate()).enqueue(object : Callback<ApiResponse> {
                override fun onResponse(call: Call<ApiResponse>, response: Response<ApiResponse>) {}
                override fun onFailure(call: Call<ApiResponse>, t: Throwable) {}
            })
            handler.postDelayed(this, 30_000)
        }
    }

    /** Shows the ride's time and its cost so far, once a second. */
    private val rideTicker = object : Runnable {
        override fun run() {
            val bike = TripSession.instance.tripInfo?.bike
            if (!TripSession.instance.isStarted || bike == null) return
            findViewById<TextView>(ViewIds.rideTimeText).text = TripSession.instance.elapsedText
            val plan = App.pricingPlans?.firstOrNull { bike.assetType == it.assetType }
            findViewById<TextView>(ViewIds.rideCostText).text = if (plan == null || plan.isFree || !App.prefs!!.isCurrentSystemIsPaid) App.settings?.common?.textFree
            else App.prefs!!.currency + AmountFormatter.format((plan.flatPrice + Math.ceil(TripSession.instance.elapsedTime / maxOf(1, plan.periodSeconds).toDouble()) * plan.periodPrice) * 0.01)
            handler.removeCallbacks(this)
            handler.postDelayed(this, 1000)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dashboard)
        setSupportActionBar(findViewById(R.id.toolbar))
        instance = this
        title = App.accessor.prefs!!.systemName
        findViewById<View>(ViewIds.fabLocate).setOnClickListener { restoreCamera() }
        findViewById<View>(ViewIds.fabReserveTrip).setOnClickListener { restoreCamera() }
        // The selected vehicle is taken as from the cluster list: the checklist comes first.
        findViewById<View>(ViewIds.fabSelected).setOnClickListener {
            if (!App.prefs!!.isUserIsChecklistCompleted) getChecklistData()
            else if (App.prefs!!.isSystemReserveEnabled) onReserve(null) else startUnlock()
        }
        findViewById<View>(ViewIds.fabBikeSelected).setOnClickListener { startUnlock() }
        val escooter = App.settings!!.escooter
        findViewById<TextView>(ViewIds.cancelReservationButton).apply { text = App.settings!!.reservation.cancelReservation }.setOnClickListener { cancelReservation() }
        findViewById<TextView>(ViewIds.pauseButton).apply { text = escooter.pauseRentalHeader }.setOnClickListener { pauseRide(true) }
        findViewById<SwipePlayButton>(ViewIds.swipePlay).swipeCompleteListener = object : SwipePlayButton.SwipeCompleteListener {
            override fun onSwipeComplete() = pauseRide(false)
        }
        findViewById<SwipeStopButton>(ViewIds.swipeStop).swipeCompleteListener = object : SwipeStopButton.OnSwipeCompleteListener {
            override fun onSwipeComplete() = endRide()
        }
        findViewById<RecyclerView>(ViewIds.rentalRecycler).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.groupRecycler).layoutManager = LinearLayoutManager(this)
        findViewById<TextView>(ViewIds.ringButton).apply { text = escooter.beepingEscooter }.setOnClickListener {
            send(systemApi.playScooterVoice(TripSession.instance.tripInfo!!.bike), escooter.beepingEscooter) { showSnackbar(window.decorView, it?.data?.message) }
        }
        findViewById<View>(ViewIds.fab_tailbox).setOnClickListener { sendTailboxCommand(!tailboxOpen) }
    }

    /**
     * The map's menu, the toolbar's overflow: one line per entry, titled by its `settings.menuBar`
     * string, in that table's order. Each screen adds its own line here as it comes into the build.
     */
    private val menuEntries: List<Pair<(MenuBar) -> String, () -> Unit>> = listOf(
        MenuBar::menuMyHistory to { ActivityNavigator.navigateTo(this, HistoryActivity::class.java) },
        MenuBar::menuSwitchSystem to { ActivityNavigator.navigateTo(this, SystemSelectionActivity::class.java) },
        MenuBar::menuPayments to { ActivityNavigator.navigateTo(this, PaymentsActivity::class.java) },
        { _: MenuBar -> App.accessor.settings!!.pageHeaders.wallet } to { ActivityNavigator.navigateTo(this, WalletDetailsActivity::class.java) },
        MenuBar::menuPlans to { ActivityNavigator.navigateTo(this, PlansActivity::class.java) },
        MenuBar::menuProfile to { ActivityNavigator.navigateTo(this, ProfileActivity::class.java) },
        MenuBar::menuReportIssue to { ActivityNavigator.navigateTo(this, IssueListActivity::class.java) },
        MenuBar::menuGetHelp to { ActivityNavigator.navigateTo(this, SystemHelpActivity::class.java) },
        { _: MenuBar -> App.accessor.settings!!.pageHeaders.promotions } to { ActivityNavigator.navigateTo(this, PromotionsListActivity::class.java) },
        MenuBar::menuLogout to { logout() },
        MenuBar::menuAds to { ActivityNavigator.navigateTo(this, AdsActivity::class.java) },
    )

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val titles = App.accessor.settings?.menuBar ?: return false
        menuEntries.forEachIndexed { i, (title, _) -> menu.add(Menu.NONE, i, i, title(titles)) }
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val open = menuEntries.getOrNull(item.itemId)?.second ?: return super.onOptionsItemSelected(item)
        open()
        return true
    }

    /** As on the operator list: refused during a ride, then confirmed, and the rider is signed out. */
    private fun logout() {
        if (TripSession.instance.isStarted) {
            showSnackbar(window.decorView, App.accessor.settings?.plansHomepage!!.activeRentalLogout)
            return
        }
        SimpleDialog.create(this)
            .setTitle(App.accessor.settings?.menuBar!!.menuLogout)
            .setMessage(App.accessor.settings?.logout!!.logoutMessage)
            .setPositiveButton(App.accessor.settings?.menuBar!!.menuLogout) {
                App.accessor.prefs!!.resetState()
                ActivityNavigator.navigateAndFinish(this, LoginActivity::class.java)
            }
            .setNegativeButton(App.accessor.settings?.common!!.strCancel) {}
            .show()
    }

    /** While the signed-in rider has the map open, the phone reports the locks it hears nearby. */
    override fun onStart() {
        super.onStart()
        startService(Intent(this, LocationUpdateService::class.java))
    }

    override fun onDestroy() {
        super.onDestroy()
        setLocationSubscription(this, null)
        handler.removeCallbacks(rideTicker)
        // The lock's driver goes with the map, so that none polls a lock for a screen that is gone.
        bluetoothLock?.disconnect()
        if (instance === this) instance = null
    }

    /** Shows the plan that has just become the rider's default. */
    fun showOrderSummary(plan: RentalPlan?) {
        if (plan == null) return
        SimpleDialog.create(this).setTitle(plan.name ?: "").setMessage(plan.description ?: "").show()
    }

    override fun onMapSetup() {
        when {
            TripSession.instance.isStarted -> {
                // A ride the splash screen restored readies its vehicle's lock as a fresh one does.
                showRide()
                operateLock(TripSession.instance.tripInfo!!.bike, !TripSession.instance.isRideLocked) { showRide() }
            }
            TripSession.instance.isReserved -> showReservation()
            else -> loadBikes(getUserLocation())
        }
        loadNearbyAds(getUserLocation())
        showPendingPayments()
    }

    /** A ride left to pay stops the rider: on start, the retry-payment sheet asks them to pay it. */
    private fun showPendingPayments() {
        rentalApi.getActiveRental().enqueue(object : Callback<RentalResponse> {
            override fun onResponse(call: Call<RentalResponse>, response: Response<RentalResponse>) {
                if (!response.body()?.data?.payments.isNullOrEmpty()) RetryPaymentFragment.create().show(supportFragmentManager, "retry_payment")
            }

            override fun onFailure(call: Call<RentalResponse>, t: Throwable) {}
        })
    }

    override fun onMapCenterChanged(target: LatLng?) {
        loadBikes(target)
    }

    override fun onBikeSelected() {}

    /** Loads the vehicles free near a place, nearest first, or all of the system's without one. */
    private fun loadBikes(near: LatLng?) {
        App.retrofit!!.create(BikeApi::class.java).getBikes(near?.latitude, near?.longitude).enqueue(object : Callback<BikeRecord> {
            override fun onResponse(call: Call<BikeRecord>, response: Response<BikeRecord>) {
                if (response.isSuccessful) {
                    if (!TripSession.instance.isReserved && !TripSession.instance.isStarted) showBikes(response.body()?.bikes ?: emptyList())
                } else {
                    handleApiError(response, window.decorView)
                }
            }

            override fun onFailure(call: Call<BikeRecord>, t: Throwable) {
                showSnackbar(window.decorView, App.settings?.internetError?.internetErrorMessage)
            }
        })
    }

    /** Reserves the selected vehicle, paying its unlock fee ahead. */
    override fun onReserve(code: String?) {
        val bike = TripSession.instance.tripInfo?.bike ?: return
        val request = UnlockRequest()
        request.setBikeId(bike.id.toString())
        send(rentalApi.payForUnlock(request), App.settings?.common?.textLoading) {
            TripSession.instance.bikeId = bike.id.toString()
            TripSession.instance.reserve()
            showReservation()
        }
    }

    /**
     * Unlocks the selected or reserved vehicle: its asset guide first, once per kind of vehicle,
     * then its code where the lock is opened by scanning, then the rental.
     */
    override fun startUnlock() {
        val bike = TripSession.instance.tripInfo?.bike ?: return
        val scooter = bike.hardwareType == "iot"
        if (if (scooter) App.prefs!!.isShownWelcomeGuide else App.prefs!!.isShownGuide) return scanOrStart(bike)
        showLoading(App.settings?.common?.textLoading)
        systemApi.getAssetGuides().enqueue(object : Callback<AssetGuideResponse> {
            override fun onResponse(call: Call<AssetGuideResponse>, response: Response<AssetGuideResponse>) {
                dismissDialog()
                if (!response.isSuccessful) return handleApiError(response, window.decorView)
                LockGuideDialogFragment().apply {
                    setGuideConfig(response.body()?.data)
                    setListener(object : LockGuideDialogFragment.LockGuideListener {
                        override fun onFinished() = if (scooter) MarkWelcomeGuideShownAction() else MarkGuideShownAction()

                        override fun onDismissed() = scanOrStart(bike)
                    })
                }.show(supportFragmentManager, "asset_guide")
            }

            override fun onFailure(call: Call<AssetGuideResponse>, t: Throwable) {
                dismissDialog()
                showSnackbar(window.decorView, App.settings?.internetError?.internetErrorMessage)
            }
        })
    }

    /** A lock opened by scanning takes its code through the scanner; any other starts at once. */
    private fun scanOrStart(bike: LockDevice) {
        if (bike.resolveLockType() != LockDevice.LockType.SCAN_ONLY) return startRental(bike, null)
        scanCode { code ->
            // The vehicle's own code starts it; any other is a parking station's QR code.
            if (code == bike.unlockCode) return@scanCode startRental(bike, code)
            val here = getUserLocation()
            send(rentalApi.getStationByQr(code, here?.latitude, here?.longitude), App.settings?.common?.textLoading) { startRental(bike, code) }
        }
    }

    /** Hands the code that the rider scans or types in the scanner sheet to [done]. */
    private fun scanCode(done: (String) -> Unit) {
        val broadcasts = LocalBroadcastManager.getInstance(this)
        broadcasts.registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                broadcasts.unregisterReceiver(this)
                done(intent.getStringExtra("data")!!)
            }
        }, IntentFilter("Goodbits.bloom.BikeNumber"))
        BarcodeScannerSheet().show(supportFragmentManager, "tag_scan_bike_number")
    }

    /** A group ride's list: a vehicle added by its code, named for its rider, started or taken off. */
    private val groupListener = object : RentalBikeView.Listener {
        override fun onFooterClick() = scanCode { code ->
            val here = getUserLocation()
            send(App.retrofit!!.create(BikeApi::class.java).getBikes(here?.latitude, here?.longitude), App.settings?.common?.textLoading) { found ->
                val bike = found?.bikes?.firstOrNull { it.unlockCode == code || it.name == code }
                if (bike == null) showSnackbar(window.decorView, App.settings!!.multiRental.addRentalError) else queued.add(bike)
                showRide()
            }
        }

        override fun onCodeValidated(bike: LockDevice, code: String?) {
            bike.riderName = code
        }

        override fun onCodeEdited(bike: LockDevice, code: String?) {
            bike.riderName = code
            scanOrStart(bike)
        }

        override fun onBikeRemoved(bike: LockDevice) {
            queued.remove(bike)
            showRide()
        }
    }

    private fun startRental(bike: LockDevice, code: String?) {
        val here = getUserLocation()
        val request = UnlockRequest()
        request.setBikeId(bike.id.toString())
        request.setLat(here?.latitude?.toString())
        request.setLng(here?.longitude?.toString())
        request.setPreLockCode(code)
        request.setRiderName(bike.riderName)
        // A vehicle started while others are ridden joins them in a group ride.
        request.setMultipleRental(riding.isNotEmpty())
        send<RentalActionResponse>(rentalApi.startRental(request), App.settings?.bikeRental?.startingRental) { body ->
            if (riding.isEmpty()) {
                TripSession.instance.tripId = body?.data?.rentalId
                TripSession.instance.bikeId = bike.id.toString()
                TripSession.instance.startRide()
            }
            App.accessor.trips.add(TripRecord().apply {
                tripId = body?.data?.rentalId
                bikeId = bike.id.toString()
                tripInfo = RentalSession(bike)
                startRide()
            })
            queued.remove(bike)
            // The ride shows at once, whatever its lock does, so that the rider can retry, pause or end it.
            showRide()
            operateLock(bike, true) { showRide() }
        }
    }

    /**
     * The one place where the vehicle's lock type decides how it is opened ([open]) or locked:
     * through the backend alone for a lock that needs no device, by the lock's Bluetooth driver,
     * or by the IoT scooter's server commands. [done] runs once the lock is as asked.
     */
    private fun operateLock(bike: LockDevice, open: Boolean, done: () -> Unit) {
        when (bike.resolveLockType()) {
            LockDevice.LockType.SCAN_ONLY, LockDevice.LockType.MECHANICAL, LockDevice.LockType.UNKNOWN -> {
                bike.charging = true
                done()
            }
            LockDevice.LockType.OMNI_4G -> send(if (open) systemApi.unlockScooter(bike) else systemApi.lockScooter(bike),
                if (open) App.settings?.escooter?.unlockingEscooter else App.settings?.escooter?.lockingEscooter) { done() }
            else -> operateBluetoothLock(bike, open, done)
        }
    }

    /** The Bluetooth lock driver of the vehicle ridden, kept through the ride. */
    private var bluetoothLock: BloomLock? = null
    private var bluetoothLockMac: String? = null

    /** What was last asked of the Bluetooth lock (true: open) and what runs once the lock is so. */
    private var lockRequest: Pair<Boolean, () -> Unit>? = null

    /** The Bluetooth lock drivers (AXA, Top, Republic, BL10) open and lock their vehicles here. */
    private fun operateBluetoothLock(bike: LockDevice, open: Boolean, done: () -> Unit) {
        if (bluetoothLockMac != bike.macAddress) {
            bluetoothLock?.disconnect()
            bluetoothLock = bluetoothDriver(bike)?.apply { initBLE() }
            bluetoothLockMac = bike.macAddress
        }
        val lock = bluetoothLock ?: return done()
        // A lock that is shut, or that never answered (refused or out of range), has nothing to lock.
        if (!open && (bike.secured || !bike.charging)) {
            lockRequest = null
            return done()
        }
        lockRequest = open to done
        if (!lock.isConnected) lock.connect() else if (open) lock.unlock() else lock.lock()
    }

    /**
     * The driver that the vehicle's lock type names. Its reports show on the ride card: the lock
     * ready once it reports its state, secured while closed. A failed unlock is reported to the
     * backend, whose answer is shown.
     */
    private fun bluetoothDriver(bike: LockDevice): BloomLock? {
        val mac = bike.macAddress ?: return null
        val listener = object : BloomLock.LockListener {
            override fun onConnected() = onReady()

            override fun onReady() {
                bike.connected = true
                handler.post { lockRequest?.let { if (it.first) bluetoothLock?.unlock() else bluetoothLock?.lock() } }
            }

            override fun onDisconnected() {
                bike.connected = false
            }

            override fun onLockStateChanged(state: BloomLock.LockListener.LockState, macAddress: String) = runOnUiThread {
                if (state != BloomLock.LockListener.LockState.LOCKED && state != BloomLock.LockListener.LockState.UNLOCKED) return@runOnUiThread
                bike.charging = true
                bike.secured = state == BloomLock.LockListener.LockState.LOCKED
                val request = lockRequest
                if (request != null && request.first != bike.secured) {
                    lockRequest = null
                    request.second()
                } else if (request == null && TripSession.instance.isStarted) showRide()
            }

            override fun onError(error: BloomLock.LockError) = runOnUiThread {
                if (lockRequest?.first != true) return@runOnUiThread
                lockRequest = null
                val request = RentalIdRequest().apply { setRentalId(TripSession.instance.tripId) }
                send(rentalApi.reportBluetoothFailure(request), null) { showSnackbar(window.decorView, it?.data?.message) }
            }
        }
        return when (bike.resolveLockType()) {
            LockDevice.LockType.AXA -> AxaLock(applicationContext, mac, listener)
            LockDevice.LockType.TOP -> BelteTix(applicationContext, mac, listener)
            LockDevice.LockType.REPUBLIC -> BloomBleLock(applicationContext, mac, listener)
            LockDevice.LockType.BL_10 -> BleLock(applicationContext, mac, listener)
            else -> null
        }
    }

    /** The reserved vehicle on the map, with the reservation's controls. */
    private fun showReservation() {
        setMode(Mode.MODE_BIKE_SELECTED)
        browsing = false
        findViewById<View>(ViewIds.rideCard).visibility = View.VISIBLE
        for (id in listOf(ViewIds.pauseButton, ViewIds.swipePlay, ViewIds.swipeStop, R.id.groupRecycler)) findViewById<View>(id).visibility = View.GONE
        findViewById<View>(ViewIds.cancelReservationButton).visibility = View.VISIBLE
    }

    private fun cancelReservation() {
        val bikeId = TripSession.instance.bikeId ?: return
        send(rentalApi.cancelReservation(bikeId), App.settings?.reservation?.cancellingReservation) { body ->
            backToBrowsing()
            showSnackbar(window.decorView, body?.data?.message)
        }
    }

    /** The trip is over: the map looks as it did before a vehicle was chosen and lists the free ones again. */
    private fun backToBrowsing() {
        TripSession.instance.reset()
        findViewById<View>(ViewIds.rideCard).visibility = View.GONE
        browsing = true
        setMode(Mode.MODE_NORMAL)
        deselectBike()
        loadBikes(getUserLocation())
    }

    /** The ride under way: its vehicle, time and cost, and pause, resume and end. */
    private fun showRide() {
        val bike = TripSession.instance.tripInfo?.bike ?: return
        val paused = TripSession.instance.isRideLocked
        setMode(Mode.MODE_IN_TRIP)
        bike.enabled = true
        bike.tracked = paused
        findViewById<RecyclerView>(ViewIds.rentalRecycler).adapter = RentalCardAdapter(this, riding.map { it.tripInfo!!.bike }.ifEmpty { listOf(bike) }, this)
        findViewById<RecyclerView>(R.id.groupRecycler).apply {
            visibility = if (App.prefs!!.isSystemIsMultiRentalEnabled) View.VISIBLE else View.GONE
            adapter = MultiRentalAdapter(this@DashboardActivity, queued + null, groupListener)
        }
        findViewById<View>(ViewIds.rideCard).visibility = View.VISIBLE
        findViewById<View>(ViewIds.cancelReservationButton).visibility = View.GONE
        findViewById<View>(ViewIds.pauseButton).visibility = if (!paused && App.prefs!!.isCurrentSystemIsPauseEnabled) View.VISIBLE else View.GONE
        findViewById<View>(ViewIds.swipePlay).visibility = if (paused) View.VISIBLE else View.GONE
        findViewById<View>(ViewIds.swipeStop).visibility = View.VISIBLE
        val scooter = if (bike.resolveLockType() == LockDevice.LockType.OMNI_4G) View.VISIBLE else View.GONE
        findViewById<View>(ViewIds.ringButton).visibility = scooter
        findViewById<View>(ViewIds.fab_tailbox).visibility = scooter
        rideTicker.run()
        if (locationSubscription == null) {
            setLocationSubscription(this, heartBeat)
            // The scooter's own report of the ride, such as its top case, on the ride's first showing.
            if (scooter == View.VISIBLE) systemApi.getRentalStatus(bike).enqueue(TailboxCallback(true, this, false))
        }
    }

    /** Asks the scooter to open ([open]) or shut its top case; TailboxCallback paints the reply. */
    private fun sendTailboxCommand(open: Boolean) {
        systemApi.sendTailboxCommand(NiuTailboxRequest(TripSession.instance.tripId)).enqueue(TailboxCallback(false, this, open))
    }

    private fun locationUpdate() = LocationUpdate().apply {
        setTripId(TripSession.instance.tripId)
        setLatitude(getUserLocation()?.latitude?.toString())
        setLongitude(getUserLocation()?.longitude?.toString())
        setConnectionStatus(true)
    }

    /** Pauses the ride, locking the vehicle, or resumes it, opening the vehicle again. */
    private fun pauseRide(pause: Boolean) {
        val bike = TripSession.instance.tripInfo?.bike ?: return
        val request = PauseRequest()
        request.setPause(pause)
        request.setRentalId(TripSession.instance.tripId)
        send(rentalApi.pauseRental(request), if (pause) App.settings?.escooter?.pausingRental else App.settings?.escooter?.resumingRental) {
            operateLock(bike, !pause) {
                TripSession.instance.isRideLocked = pause
                showRide()
            }
        }
    }

    /**
     * Locks the vehicle, sends where the rider stands, then ends its rental. A group ride goes on with
     * its other vehicles; the last one back shows the summary, with each vehicle's ride for a group.
     */
    private fun endRide(bike: LockDevice? = TripSession.instance.tripInfo?.bike) {
        bike ?: return
        val record = riding.firstOrNull { it.tripInfo?.bike?.id == bike.id }
        val request = EndRentalRequest()
        request.setRentalId(record?.tripId ?: TripSession.instance.tripId)
        val ending = App.settings?.bikeRental?.endingYourRide
        operateLock(bike, false) {
            send(rentalApi.sendHeartBeat(locationUpdate()), ending) {
                send(rentalApi.endRental(request), ending) { body ->
                    App.accessor.trips.remove(record)
                    val next = riding.firstOrNull()
                    val group = endedVehicles.isNotEmpty() || next != null
                    endedVehicles.add(bike)
                    body?.data?.let { endedRentals.add(it) }
                    if (next != null) {
                        if (record?.tripId == TripSession.instance.tripId) TripSession.instance.apply {
                            tripId = next.tripId
                            bikeId = next.bikeId
                            tripInfo = next.tripInfo
                            beginRide(next.startTime)
                        }
                        return@send showRide()
                    }
                    setLocationSubscription(this, null)
                    backToBrowsing()
                    RentalSummaryDialogFragment().apply {
                        rental = body?.data
                        vehicle = bike
                        listener = this@DashboardActivity
                        isMultiRental = group
                        vehicles = ArrayList(endedVehicles)
                        rentals = ArrayList(endedRentals)
                    }.show(supportFragmentManager, "summary")
                    endedVehicles.clear()
                    endedRentals.clear()
                }
            }
        }
    }

    override fun onReviewSubmitted(rate: RateRideRequest) {
        send(rentalApi.rateRide(rate), App.settings?.common?.textLoading) { body ->
            closeSummary()
            showSnackbar(window.decorView, body?.data?.message)
        }
    }

    override fun onRentalCancelled(rate: RateRideRequest) = closeSummary()

    /** Closes the ride's summary; a ride not paid from the wallet then says how it was paid, and one left to pay asks for coins. */
    private fun closeSummary() {
        val summary = supportFragmentManager.findFragmentByTag("summary") as? RentalSummaryDialogFragment ?: return
        summary.dismiss()
        val ended = summary.rental ?: return
        if (!ended.isWalletPayment && ((ended.chargeAmount ?: "").replace("$", "").toDoubleOrNull() ?: 0.0) > 0) {
            val message = SimpleDialog.create(this).setMessage(ended.payment?.message ?: "")
            // A ride paid with the card carries its last four digits; only a pending payment leads to coins.
            if (ended.last4.isNullOrEmpty()) message.setCloseAction(ResetAndCloseAction(this))
            message.show()
        }
    }

    override fun onPrimaryAction(bike: LockDevice) = moveCamera(LatLng(bike.latitude, bike.longitude))

    override fun onSecondaryAction(bike: LockDevice) = if (TripSession.instance.isRideLocked) pauseRide(false) else endRide(bike)

    /** Sends [call] with a loading message, then hands its reply to [done], or shows its error. */
    private fun <T> send(call: Call<T>, loading: String?, done: (T?) -> Unit) {
        showLoading(loading)
        call.enqueue(object : Callback<T> {
            override fun onResponse(call: Call<T>, response: Response<T>) {
                dismissDialog()
                if (response.isSuccessful) done(response.body()) else handleApiError(response, window.decorView)
            }

            override fun onFailure(call: Call<T>, t: Throwable) {
                dismissDialog()
                showSnackbar(window.decorView, App.settings?.internetError?.internetErrorMessage)
            }
        })
    }

    /** Loads the rider's onboarding checklist and shows what is left to do before riding. */
    override fun getChecklistData(refresh: Boolean) {
        App.retrofit!!.create(SystemApi::class.java).getChecklist().enqueue(object : Callback<ChecklistResponse> {
            override fun onResponse(call: Call<ChecklistResponse>, response: Response<ChecklistResponse>) {
                if (response.isSuccessful && !isFinishing) {
                    ChecklistBottomSheet().apply {
                        setChecklistItem(response.body()?.data)
                        setListener(this@DashboardActivity)
                    }.show(supportFragmentManager, "checklist")
                } else if (!response.isSuccessful) {
                    handleApiError(response, window.decorView)
                }
            }

            override fun onFailure(call: Call<ChecklistResponse>, t: Throwable) {
                showSnackbar(window.decorView, App.settings?.internetError?.internetErrorMessage)
            }
        })
    }

    /** Demographic data. */
    override fun onFirstAction() {
        showProfilingForm()
    }

    /** The driving licence. */
    override fun onSecondAction() {
        val prefs = App.prefs!!
        startActivity(Intent(this, LicenseUploadActivity::class.java)
            .putExtra("system", prefs.currentSystemId.toIntOrNull())
            .putExtra("license_text", prefs.licenseNoteText)
            .putExtra("license_no_required", prefs.isLicenseNoRequired)
            .putExtra("license_back_required", App.accessor.isEnabled))
    }

    /** A payment card. */
    override fun onThirdAction() {
        showAddCard()
    }

    /** A riding plan. */
    override fun onFourthAction() {
        startActivity(Intent(this, PlansActivity::class.java))
    }

    /** Everything is done: the rider may ride. */
    override fun onFifthAction() {
        App.prefs!!.isUserIsLetsGoShown = true
    }

    override fun onComplete() {}

    private fun showProfilingForm() {
        val api = App.retrofit!!.create(ProfilingApi::class.java)
        send(api.getUserProfiling(), App.settings?.additionalUserData?.loadingForm) { form ->
            if (isFinishing) return@send
            ProfilingFormDialog().apply {
                profilingForm = form?.data
                submitListener = object : ProfilingFormDialog.FormSubmitListener {
                    override fun onSubmit(values: JsonObject) = send(api.submitDemographics(values), App.settings?.additionalUserData?.uploadingData) {
                        getChecklistData()
                        showSnackbar(window.decorView, it?.data?.message ?: App.settings?.additionalUserData?.demographicSuccess)
                    }
                }
            }.show(supportFragmentManager, "profiling")
        }
    }

    private fun showAddCard() {
        AddCardSheetFragment().apply {
            listener = object : AddCardSheetFragment.AddCardListener {
                override fun onCardSaved(cardParams: CardParams) {
                    saveCard(cardParams)
                }

                override fun onDismissed() {}
            }
        }.show(supportFragmentManager, "add_card")
    }

    /** Turns the card into a Stripe payment method, saves that with the backend, then shows the checklist again. */
    private fun saveCard(cardParams: CardParams) {
        showLoading(App.settings?.common?.textLoading)
        Stripe(this, App.accessor.paymentKeys?.stripeKey ?: "").createPaymentMethod(PaymentMethodCreateParams.createCard(cardParams), object : ApiResultCallback<PaymentMethod> {
            override fun onSuccess(result: PaymentMethod) {
                send(App.retrofit!!.create(WalletApi::class.java).addCard(PaymentMethodRequest(result.id!!)), App.settings?.common?.textLoading) { getChecklistData() }
            }

            override fun onError(e: Exception) {
                dismissDialog()
                showSnackbar(window.decorView, e.message)
            }
        })
    }

    /** The ads near a place: their markers on the map, and their cards in the pager over it. */
    private fun loadNearbyAds(near: LatLng?) {
        if (near == null) return
        App.retrofit!!.create(AdsApi::class.java).getLocationAds(near.latitude, near.longitude).enqueue(object : Callback<AdModels> {
            override fun onResponse(call: Call<AdModels>, response: Response<AdModels>) {
                val ads = response.body()?.ads ?: return
                updateAdClusters(ads)
                findViewById<ViewPager>(R.id.nearbyAdsPager).adapter = NearbyAdPagerAdapter(this@DashboardActivity, ads, adCardListener)
            }

            override fun onFailure(call: Call<AdModels>, t: Throwable) = t.printStackTrace()
        })
    }

    /** A nearby ad's card: its button opens the directions to the ad's place. */
    private val adCardListener = object : AdCardView.AdCardListener {
        override fun onLocationClick(latLng: LatLng) {
            val directions = Uri.parse("https://www.google.com/maps/dir/?&travelmode=BICYCLING&api=1&destination=${latLng.latitude},${latLng.longitude}")
            try {
                startActivity(Intent(Intent.ACTION_VIEW, directions))
            } catch (_: android.content.ActivityNotFoundException) {}
        }

        override fun onExpanded() {}
    }

    companion object {
        private var instance: DashboardActivity? = null

        fun moveToLocation(activity: DashboardActivity, location: LatLng) = activity.moveCamera(location)

        /** Replaces the running heart-beat with [subscription], which runs at once; null stops it. */
        fun setLocationSubscription(activity: DashboardActivity, subscription: Runnable?) {
            activity.locationSubscription?.let { activity.handler.removeCallbacks(it) }
            activity.locationSubscription = subscription
            subscription?.run()
        }

        /** The rider asked to add coins to the wallet; the wallet's add-coins dialog opens here. */
        fun onCoinsRequested(activity: DashboardActivity) {
            AddCoinsDialogFragment().apply {
                setListener(object : AddCoinsDialogFragment.AmountListener {
                    override fun onAmountSelected(amount: String) = activity.send(App.retrofit!!.create(WalletApi::class.java)
                        .fillWallet(WalletAddCoinRequest(amount.toDouble())), App.settings?.common?.textLoading) {
                        Toast.makeText(activity, it?.data?.message, Toast.LENGTH_LONG).show()
                    }
                })
            }.show(activity.supportFragmentManager, "add_coins")
        }

        /** The top case came out other than [open] asked: the command goes again. */
        fun syncTailboxState(activity: DashboardActivity, open: Boolean) = activity.sendTailboxCommand(open)

        /** Takes the top case state that a reply reported. */
        fun setTailboxOpen(activity: DashboardActivity, open: Boolean) {
            activity.tailboxOpen = open
        }

        /** The dashboard while it exists, for screens opened over it. */
        fun getInstance(): DashboardActivity? = instance
    }
}
