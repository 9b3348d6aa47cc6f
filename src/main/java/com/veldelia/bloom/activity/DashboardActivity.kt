package com.veldelia.bloom.activity

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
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
import com.veldelia.yosemite.R
import profiling.UserProfilingResponse
import rental.UnlockRequest
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import ui.ViewIds
import uf.LocalizedStrings.StringSections.MenuBar

/**
 * The home screen a signed-in rider reaches from the splash screen: the map of the current
 * system with the vehicles free near its centre, zones and parking stations (BaseMapActivity).
 */
class DashboardActivity : BaseMapActivity(), ChecklistBottomSheet.ChecklistListener {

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
    }

    /**
     * The map's menu, the toolbar's overflow: one line per entry, titled by its `settings.menuBar`
     * string, in that table's order. Each screen adds its own line here as it comes into the build.
     */
    private val menuEntries: List<Pair<(MenuBar) -> String, () -> Unit>> = listOf(
        MenuBar::menuSwitchSystem to { ActivityNavigator.navigateTo(this, SystemSelectionActivity::class.java) },
        MenuBar::menuPlans to { ActivityNavigator.navigateTo(this, PlansActivity::class.java) },
        MenuBar::menuProfile to { ActivityNavigator.navigateTo(this, ProfileActivity::class.java) },
        MenuBar::menuGetHelp to { ActivityNavigator.navigateTo(this, SystemHelpActivity::class.java) },
        MenuBar::menuLogout to { logout() },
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

    override fun onDestroy() {
        super.onDestroy()
        if (instance === this) instance = null
    }

    /** Shows the plan that has just become the rider's default. */
    fun showOrderSummary(plan: RentalPlan?) {
        if (plan == null) return
        SimpleDialog.create(this).setTitle(plan.name ?: "").setMessage(plan.description ?: "").show()
    }

    override fun onMapSetup() {
        loadBikes(getUserLocation())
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
        showLoading(App.settings?.common?.textLoading)
        App.retrofit!!.create(RentalApi::class.java).payForUnlock(request).enqueue(object : Callback<ApiResponse> {
            override fun onResponse(call: Call<ApiResponse>, response: Response<ApiResponse>) {
                dismissDialog()
                if (response.isSuccessful) {
                    TripSession.instance.bikeId = bike.id.toString()
                    TripSession.instance.reserve()
                    setMode(Mode.MODE_BIKE_SELECTED)
                } else {
                    handleApiError(response, window.decorView)
                }
            }

            override fun onFailure(call: Call<ApiResponse>, t: Throwable) {
                dismissDialog()
                showSnackbar(window.decorView, App.settings?.internetError?.internetErrorMessage)
            }
        })
    }

    override fun startUnlock() {}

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
        showLoading(App.settings?.additionalUserData?.loadingForm)
        api.getUserProfiling().enqueue(object : Callback<UserProfilingResponse> {
            override fun onResponse(call: Call<UserProfilingResponse>, response: Response<UserProfilingResponse>) {
                dismissDialog()
                if (response.isSuccessful && !isFinishing) {
                    ProfilingFormDialog().apply {
                        profilingForm = response.body()?.data
                        submitListener = object : ProfilingFormDialog.FormSubmitListener {
                            override fun onSubmit(values: JsonObject) {
                                showLoading(App.settings?.additionalUserData?.uploadingData)
                                api.submitDemographics(values).enqueue(object : Callback<ApiResponse> {
                                    override fun onResponse(call: Call<ApiResponse>, response: Response<ApiResponse>) {
                                        dismissDialog()
                                        if (response.isSuccessful) {
                                            getChecklistData()
                                            showSnackbar(window.decorView, response.body()?.data?.message
                                                ?: App.settings?.additionalUserData?.demographicSuccess)
                                        } else {
                                            handleApiError(response, window.decorView)
                                        }
                                    }

                                    override fun onFailure(call: Call<ApiResponse>, t: Throwable) {
                                        dismissDialog()
                                        showSnackbar(window.decorView, App.settings?.internetError?.internetErrorMessage)
                                    }
                                })
                            }
                        }
                    }.show(supportFragmentManager, "profiling")
                } else if (!response.isSuccessful) {
                    handleApiError(response, window.decorView)
                }
            }

            override fun onFailure(call: Call<UserProfilingResponse>, t: Throwable) {
                dismissDialog()
                showSnackbar(window.decorView, App.settings?.internetError?.internetErrorMessage)
            }
        })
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
        Stripe(this, App.accessor.user?.stripeKey ?: "").createPaymentMethod(PaymentMethodCreateParams.createCard(cardParams), object : ApiResultCallback<PaymentMethod> {
            override fun onSuccess(result: PaymentMethod) {
                App.retrofit!!.create(WalletApi::class.java).addCard(PaymentMethodRequest(result.id!!)).enqueue(object : Callback<ApiResponse> {
                    override fun onResponse(call: Call<ApiResponse>, response: Response<ApiResponse>) {
                        dismissDialog()
                        if (response.isSuccessful) {
                            getChecklistData()
                        } else {
                            handleApiError(response, window.decorView)
                        }
                    }

                    override fun onFailure(call: Call<ApiResponse>, t: Throwable) {
                        dismissDialog()
                        showSnackbar(window.decorView, App.settings?.internetError?.internetErrorMessage)
                    }
                })
            }

            override fun onError(e: Exception) {
                dismissDialog()
                showSnackbar(window.decorView, e.message)
            }
        })
    }

    companion object {
        private var instance: DashboardActivity? = null

        /** The dashboard while it exists, for screens opened over it. */
        fun getInstance(): DashboardActivity? = instance
    }
}
