/*
 * Shows the rental plans fetched from the server, split by vehicle category into collapsible
 * lists, and lets the rider buy a plan, make a bought plan the default, unsubscribe or redeem a
 * promo code. loadPlans fetches every plan, shows one radio button for each category that has a
 * visible plan, caches the list and passes it to updatePlans. updatePlans filters the cache by
 * selectedVehicleType and builds a new adapter and listener for each list. The nested listeners
 * share the same RentalPlan objects and move the isChecked mark between lists, then call
 * updateSelectedPlan, which sets selectedPlan and the label of planButton. planButton starts the
 * default-plan or purchase flow, and each successful server change calls loadPlans again so the
 * screen is rebuilt from fresh data.
 */
package com.veldelia.bloom.activity

import android.animation.LayoutTransition
import android.os.Bundle
import android.os.Handler
import android.view.MenuItem
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import app.adapter.PlanListAdapter
import app.location.BaseActivity
import app.api.ApiResponse
import app.api.PlansApi
import app.plans.api.ChangePlanRequest
import app.plans.api.PlanIdRequest
import app.plans.api.PlanListResponse
import app.plans.api.RentalPlan
import app.plans.api.SubscribeRequest
import app.prefs.TripSession
import app.plan.PlanItemView
import app.plan.SimpleDialog

import com.google.android.material.snackbar.Snackbar
import com.veldelia.bloom.App
import com.veldelia.bloom.fragments.ApplyPromoDialog
import com.veldelia.yosemite.R

import kotlinx.android.synthetic.main.activity_plans.*

import promotion.ActivatePromotionRequest
import promotion.Promotion

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class PlansActivity : BaseActivity() {

    /**
     * Read by code holding this activity; the value is one of the category strings the radio
     * listener in onCreate assigns.
     */
    fun getSelectedVehicleType() = selectedVehicleType
    /**
     * Starts as "bike", so until a radio is checked, updatePlans shows only plans whose category
     * is exactly "bike".
     */
    private var selectedVehicleType = "bike"
    /**
     * Null when the app has no retrofit instance; every request then comes back as a null call and
     * the ?. chains enqueue nothing.
     */
    private val plansApi: PlansApi? = App.accessor.retrofit?.create(PlansApi::class.java)
    /**
     * Full, unfiltered plan list from the last successful fetch, so a category switch can refilter
     * it without another request.
     */
    private val plans = ArrayList<RentalPlan>()
    private var activePlansAdapter: PlanListAdapter? = null
    /**
     * Kept non-null only while a fetch is pending; both callbacks reset it, so the guard in
     * loadPlans blocks only duplicate fetches that are still in flight.
     */
    private var plansCall: Call<PlanListResponse>? = null
    /**
     * The has* flags record which categories had a visible plan and choose the fallback radio in
     * updatePlans. Nothing here sets them back to false.
     */
    private var hasBike = false
    private var hasEBike = false
    private var hasEScooter = false
    private var hasETrike = false
    private var hasLock = false
    private var approvalPlansAdapter: PlanListAdapter? = null
    private var hourlyPlansAdapter: PlanListAdapter? = null
    private var subscriptionPlansAdapter: PlanListAdapter? = null
    /**
     * The unselected plan whose action planButton currently offers. It is cleared when the lists
     * are rebuilt or an item collapses.
     */
    private var selectedPlan: RentalPlan? = null
    /**
     * Each of these Call fields holds its request while it is pending, so a second tap cannot send
     * the same request twice.
     */
    private var selectPlanCall: Call<ApiResponse>? = null
    private var defaultPlanCall: Call<ApiResponse>? = null
    private var changePlanCall: Call<ApiResponse>? = null

    /**
     * Shows the loader before the in-flight check, then enqueues getPlans. A success swaps the
     * loader text and leaves dismissal to the delayed post at the end of updatePlans.
     */
    private fun loadPlans() {
        val settings = App.accessor.settings
        showLoading(settings!!.common.textLoading)
        if (plansCall != null && plansCall?.isExecuted!!) return
        plansCall = plansApi?.getPlans()
        plansCall?.enqueue(object : Callback<PlanListResponse> {
            override fun onFailure(call: Call<PlanListResponse>, t: Throwable) {
                t.printStackTrace()
                dismissDialog()
                plansCall = null
            }

            override fun onResponse(call: Call<PlanListResponse>, response: Response<PlanListResponse>) {
                plansCall = null

                if (response.isSuccessful) {

                    showLoading(App.accessor.settings!!.plansHomepage.fetchingPlanLoader)
                    val plans = response.body()!!.data

                    if (plans != null) {

                        // The test !isPromocodeBased || isSelected matches the filter in
                        // updatePlans, so a radio appears exactly when its category would have at
                        // least one row to show.
                        if (plans.any { it.category == "bike" && (!it.isPromocodeBased || it.isSelected) }) {
                            bikeRadio.text = App.accessor.settings!!.plansHomepage.bike
                            bikeRadio.visibility = View.VISIBLE
                            hasBike = true
                        } else {
                            bikeRadio.visibility = View.GONE
                        }

                        if (plans.any { it.category == "e-bike" && (!it.isPromocodeBased || it.isSelected) }) {
                            ebikeRadio.text = App.accessor.settings!!.plansHomepage.ebike
                            ebikeRadio.visibility = View.VISIBLE
                            hasEBike = true
                        } else {
                            ebikeRadio.visibility = View.GONE
                        }

                        if (plans.any { it.category == "e-scooter" && (!it.isPromocodeBased || it.isSelected) }) {
                            escooterRadio.text = App.accessor.settings!!.plansHomepage.escooter
                            escooterRadio.visibility = View.VISIBLE
                            hasEScooter = true
                        } else {
                            escooterRadio.visibility = View.GONE
                        }

                        if (plans.any { it.category == "e-trike" && (!it.isPromocodeBased || it.isSelected) }) {
                            etrikeRadio.text = App.accessor.settings!!.plansHomepage.etrike
                            etrikeRadio.visibility = View.VISIBLE
                            hasETrike = true
                        } else {
                            etrikeRadio.visibility = View.GONE
                        }

                        if (plans.any { it.category == "lock" && (!it.isPromocodeBased || it.isSelected) }) {
                            lockRadio.text = App.accessor.settings!!.plansHomepage.lock
                            lockRadio.visibility = View.VISIBLE
                            hasLock = true
                        } else {
                            lockRadio.visibility = View.GONE
                        }

                        // The cache is replaced in place rather than reassigned, so the val
                        // reference stays the same. The loop variable plans shadows the field,
                        // which is why this@PlansActivity is needed.
                        this@PlansActivity.plans.clear()
                        this@PlansActivity.plans.addAll(plans)
                        updatePlans(plans)
                    } else dismissDialog()

                } else {
                    dismissDialog()
                    // orEmpty turns a null parsed message into an empty Snackbar text rather than
                    // a crash.
                    Snackbar.make(plansList, parseErrorMessage(response).orEmpty(), Snackbar.LENGTH_LONG).show()
                }
            }

        })
    }

    /**
     * Rebuilds every list for the current category. The filter keeps a plan unless it is
     * promo-based and not selected. Each bucket is sorted by planOrder and then stably re-sorted
     * so purchased, unexpired plans come first. Example: A(order 2, purchased), B(order 1),
     * C(order 3, purchased) becomes B, A, C after the first sort and A, C, B after the second.
     */
    private fun updatePlans(plans: List<RentalPlan>) {
        val plans = plans
            .filter { it.category==selectedVehicleType && !( it.isPromocodeBased &&  !it.isSelected) }

        if (plans.isNotEmpty()) {

            // The previous selection belongs to lists that are about to be replaced, so the action
            // button is hidden with it.
            if (selectedPlan != null) {
                planButton.visibility = View.GONE
                selectedPlan = null
            }

            planContainer.visibility = View.VISIBLE
            emptyText.visibility = View.GONE

            // The buckets overlap only where the existing note says. A selected plan lands only in
            // activePlans, because the other three filters all require !isSelected.
            val activePlans = plans.filter { it.isSelected }

            val hourlyPlans = plans.filter { !it.isAdminApprovalRequired && !it.isAutoRenewEnabled && !it.isSelected }
                .sortedWith(PlanOrderComparator())
                .sortedWith(ActivePlanFirstComparator())

            val approvalRequired =
                plans.filter { it.isAdminApprovalRequired && !it.isSelected }.sortedWith(PlanRankComparator())
                    .sortedWith(ActivePlanSecondComparator())

            val subscriptionPlans =
                plans.filter { it.isAutoRenewEnabled && !it.isSelected }.sortedWith(PlanSequenceComparator())
                    .sortedWith(ActivePlanThirdComparator())

            // The list ids do not match their contents. The active list shows selected plans,
            // plansList shows hourly plans, ebikeList shows approval plans, and lockList shows
            // auto-renew plans. A plan that needs approval and also auto-renews appears in both of
            // those lists.
            activePlansAdapter = PlanListAdapter(
                this, items = activePlans, listener = ActivePlansListener(
                    approvalRequired, this, subscriptionPlans
                )
            )

            // Each listener holds the other buckets' lists so it can clear their checked item. The
            // filtered lists contain the same RentalPlan objects as the cache, so isChecked
            // survives a rebuild.
            hourlyPlansAdapter = PlanListAdapter(
                this, items = hourlyPlans, listener = HourlyPlansListener(
                    approvalRequired, this, subscriptionPlans, hourlyPlans
                )
            )

            approvalPlansAdapter = PlanListAdapter(
                this, items = approvalRequired, listener = ApprovalPlansListener(
                    hourlyPlans, this, subscriptionPlans, approvalRequired
                )
            )

            subscriptionPlansAdapter = PlanListAdapter(
                this, items = subscriptionPlans, listener = SubscriptionPlansListener(
                    hourlyPlans, this, approvalRequired, subscriptionPlans
                )
            )

            activeList.adapter = activePlansAdapter
            plansList.adapter = hourlyPlansAdapter

            ebikeList.adapter = approvalPlansAdapter
            lockList.adapter = subscriptionPlansAdapter
            runRecyclerAnimation(plansList)

            headerText.text = App.accessor.settings!!.plansHomepage.plansReqApproval

            // These checks use the filtered list including selected plans, so a section header can
            // show even when its own list holds only plans that were moved to the active list.
            sectionOne.visibility = if (plans.any { it.isAdminApprovalRequired }) View.VISIBLE else View.GONE
            sectionTwo.visibility = if (plans.any { it.isAutoRenewEnabled }) View.VISIBLE else View.GONE

            sectionThree.visibility = if (hourlyPlans.isNotEmpty()) View.VISIBLE else View.GONE
            scrollView.scrollTo(0, plansList.top)

            if (activePlans.isEmpty()) {
                sectionOneTitle.visibility = View.GONE
                activeList.visibility = View.GONE
            } else {
                sectionOneTitle.visibility = View.VISIBLE
                activeList.visibility = View.VISIBLE
            }

            // Without hourly plans, open the remaining section instead
            if (hourlyPlans.isEmpty() && subscriptionPlans.isNotEmpty()) {

                sectionTwo.callOnClick()
                plansList.visibility = View.GONE

            } else if ((hourlyPlans.isEmpty() && subscriptionPlans.isEmpty()) && approvalRequired.isNotEmpty()) {

                sectionOne.callOnClick()
                plansList.visibility = View.GONE
            } else {
                if (hourlyPlans.isNotEmpty()) {

                    plansList.visibility = View.VISIBLE

                    if (lockList.visibility == View.VISIBLE) {
                        sectionTwo.callOnClick()
                    }

                    if (ebikeList.visibility == View.VISIBLE) {
                        sectionOne.callOnClick()
                    }
                }
            }


            loadingText.visibility = View.GONE

        } else {

            emptyText.visibility = View.VISIBLE
            planContainer.visibility = View.GONE

            // The current category has nothing to show, so the first category that had plans is
            // checked, in bike, e-bike, e-scooter, e-trike, lock order. Changing the radio fires
            // the group listener in onCreate, which runs updatePlans again for that category.
            if (hasBike) {
                bikeRadio.isChecked = true
            } else if (hasEBike) {
                ebikeRadio.isChecked = true
            }else if (hasEScooter) {
                escooterRadio.isChecked = true
            }else if (hasETrike) {
                etrikeRadio.isChecked = true
            } else if (hasLock) {
                lockRadio.isChecked = true
            }

        }

        // The dialog is closed 500 ms after every rebuild, on both branches, which also ends the
        // loader that loadPlans left open.
        Handler().postDelayed({hideProgressDelayed()}, 500L)
    }

    private fun hideProgressDelayed() {
        dismissDialog()
    }

    /**
     * Blocks the change while a trip is running. A null id is sent as 0.
     */
    private fun selectDefaultPlanIfAllowed(id: Int?) {

        if (TripSession.instance.isStarted) {
            Toast.makeText(
                this,
                "You have an active rental end the rental to perform this action",
                Toast.LENGTH_LONG
            )
                .show()
            return
        }
        selectDefaultPlan(id ?: 0)
    }

    /**
     * Refuses during an active trip or when no card is saved, then asks for confirmation. Example:
     * free false and name "Gold" gives the wouldULikeToActivate text followed by " Gold ?". The
     * free flag also chooses the message and is forwarded unchanged to the purchase request.
     */
    private fun confirmPlanPurchase(id: Int?, name: String?, free: Boolean, rentalPlan: RentalPlan) {

        if (TripSession.instance.isStarted) {
            val settings = App.accessor.settings
            Toast.makeText(
                this,
                settings!!.plansHomepage.changePlanDuringRental,
                Toast.LENGTH_LONG
            )
                .show()
            return
        }

        val plansHomepage = App.accessor.settings!!.plansHomepage
        val prefs = App.accessor.prefs!!
        if (!prefs.isCurrentSystemIsCardAdded) {
            Toast.makeText(this, plansHomepage.noSavedCard, Toast.LENGTH_LONG).show()
            return
        }

        val message = (if (!free && name != null) {
            App.accessor.settings!!.plansHomepage.wouldULikeToActivate
        } else {
            App.accessor.settings!!.plansHomepage.subPlanActivation
        }) + " $name" + " ?"

        SimpleDialog.create(this).setTitle(App.accessor.settings!!.paymentsAndPlans.plansActivityActivatePlan)
            .setMessage(message)
            .setPositiveButton(App.accessor.settings!!.common.baseActivate) {
                sendPlanPurchase(id ?: 0, free, rentalPlan)
            }.setNegativeButton(App.accessor.settings!!.common.strCancel).show()
    }

    /**
     * Has no in-flight guard, unlike the other requests. On success it shows the server message
     * and reloads, so a plan unlocked by the code can pass the promo filter.
     */
    private fun applyPromoCode(promocode: String) {

        if (TripSession.instance.isStarted) {
            val settings = App.accessor.settings
            Toast.makeText(
                this,
                settings!!.appPromotions.promotionsActiveRental,
                Toast.LENGTH_LONG
            ).show()
            return
        }

        val settings = App.accessor.settings
        showLoading(settings!!.paymentsAndPlans.plansActivityActivatingPlan)

        val call = plansApi?.applyPromoCode(ActivatePromotionRequest(promocode=promocode))
        call?.enqueue(object : Callback<ApiResponse> {
            override fun onFailure(call: Call<ApiResponse>, t: Throwable) {
                t.printStackTrace()
                dismissDialog()
            }

            override fun onResponse(call: Call<ApiResponse>, response: Response<ApiResponse>) {
                dismissDialog()

                if (response.isSuccessful) {
                    showToast(response.body()?.data?.message)
                    loadPlans()
                } else showSnackbar(plansList, parseErrorMessage(response))

            }

        })
    }

    /**
     * Makes a purchased plan the default. On success it logs the event, reloads, passes the
     * returned planData to the dashboard if an instance exists, and leaves the screen two seconds
     * later.
     */
    private fun selectDefaultPlan(id: Int) {
        if (defaultPlanCall != null && defaultPlanCall?.isExecuted!!) return
        val settings = App.accessor.settings
        showLoading(settings!!.paymentsAndPlans.plansActivityChangingDefaultPlan)
        defaultPlanCall = plansApi?.replacePlanPurchase(PlanIdRequest(id))
        defaultPlanCall?.enqueue(object : Callback<ApiResponse> {
            override fun onFailure(call: Call<ApiResponse>, t: Throwable) {
                dismissDialog()
                defaultPlanCall = null
                showSnackbar(plansList, App.accessor.settings!!.internetError.internetErrorMessage)
            }

            override fun onResponse(call: Call<ApiResponse>, response: Response<ApiResponse>) {
                dismissDialog()
                defaultPlanCall = null

                if (response.isSuccessful) {
                    App.accessor.logEvent(
                        this@PlansActivity,
                        "Plan Page - Plan Selected", "Plan", "Default plan selected"
                    )

                    showSnackbar(plansList, App.accessor.settings!!.paymentsAndPlans.plansActivityChangingDefaultPlanSuccess)
                    loadPlans()
                    DashboardActivity.getInstance()?.showOrderSummary(response.body()?.data?.planData)
                    Handler().postDelayed({ navigateBack() }, 2000)
                } else {
                    showSnackbar(plansList, parseErrorMessage(response))
                }
            }

            // onBackPressed runs inside the anonymous callback so the delayed lambda can reach it.
            private fun navigateBack() {
                onBackPressed()
            }

        })
    }

    /**
     * Attaches the drop-down layout animation, then notifies and schedules a layout so the
     * animation plays on the rows that were just bound.
     */
    private fun runRecyclerAnimation(recyclerView: RecyclerView) {
        val controller =
            AnimationUtils.loadLayoutAnimation(recyclerView.context, R.anim.recycler_dropdown_animation)
        recyclerView.layoutAnimation = controller
        recyclerView.adapter?.notifyDataSetChanged()
        recyclerView.scheduleLayoutAnimation()
    }

    /**
     * Used by every list's onPlanSelected. The planId!! throws only if the user confirms with a
     * null id.
     */
    private fun showChangePlanDialog(planId: Int?) {
        SimpleDialog.create(this)
            .setTitle(App.accessor.settings!!.plansHomepage.unsubscribePlan)
            .setMessage(App.accessor.settings!!.plansHomepage.unsubscribePlanMsg)
            .setPositiveButton(App.accessor.settings!!.common.strYes) {
                changePlan(
                    planId!!
                )
            }.setNegativeButton(App.accessor.settings!!.common.strNo).show()
    }

    /**
     * Reached only after a successful purchase of a plan that needs no admin approval, to offer
     * making it the default at once.
     */
    private fun confirmSelectDefaultPlan(id: Int) {
        SimpleDialog.create(this)
            .setTitle(App.accessor.settings!!.escooter.alert)
            .setMessage(App.accessor.settings!!.paymentsAndPlans.setPlanDefault)
            .setPositiveButton(App.accessor.settings!!.common.strYes) { selectDefaultPlan(id) }
            .setNegativeButton(App.accessor.settings!!.common.strNo).show()
    }

    /**
     * Buys the plan. A plan needing approval cannot be made default yet, so the list reloads
     * instead. If it is also completely free with cost at or below 0, the screen closes after two
     * seconds.
     */
    private fun sendPlanPurchase(planId: Int, free: Boolean, rentalPlan: RentalPlan) {
        if (selectPlanCall != null && selectPlanCall?.isExecuted!!) return
        val settings = App.accessor.settings
        showLoading(settings!!.paymentsAndPlans.plansActivityActivatingPlan)
        selectPlanCall = plansApi?.purchasePlan(SubscribeRequest(planId, free))
        selectPlanCall?.enqueue(object : Callback<ApiResponse> {
            override fun onFailure(call: Call<ApiResponse>, t: Throwable) {
                dismissDialog()
                selectPlanCall = null
                showSnackbar(plansList, App.accessor.settings!!.internetError.internetErrorMessage)
            }

            override fun onResponse(call: Call<ApiResponse>, response: Response<ApiResponse>) {
                dismissDialog()
                selectPlanCall = null

                if (response.isSuccessful) {
                    val message = response.body()?.data?.message ?: App.accessor.settings!!.paymentsAndPlans.plansActivityPurchasePlanSuccess
                    showSnackbar(plansList, message)

                    if (!rentalPlan.isAdminApprovalRequired) {
                        confirmSelectDefaultPlan(planId)
                    } else {
                        loadPlans()
                        if (rentalPlan.isCompletelyFree && rentalPlan.cost <= 0)
                            Handler().postDelayed({ navigateBack() }, 2000)
                    }
                } else {
                    showSnackbar(plansList, parseErrorMessage(response))
                }
            }

            private fun navigateBack() {
                onBackPressed()
            }

        })
    }

    private fun resetSelection() {
        selectedPlan = null
        planButton.visibility = View.GONE
    }

    /**
     * Picks the button label in priority order: pending approval first, then renew a cancelled
     * auto-renew plan, make default for a purchased unexpired plan, otherwise buy. isCancelled!!
     * runs only when the first case fails and then needs a non-null value. Example: a purchased
     * plan that is also pending approval still shows the pending label.
     */
    private fun updateSelectedPlan(rentalPlan: RentalPlan) {

        if (rentalPlan.isSelected) {
            planButton.visibility = View.GONE
            return
        }

        selectedPlan = rentalPlan
        planButton.text =   when {
            rentalPlan.isAdminApprovalRequired && rentalPlan.isPending ->  getString(R.string.pending_approval)
            rentalPlan.isCancelled!! && rentalPlan.isAutoRenewEnabled -> App.accessor.settings!!.plansHomepage.renewPlan
            rentalPlan.isPurchased && !rentalPlan.isExpired -> App.accessor.settings!!.plansHomepage.makeDefault
            else -> App.accessor.settings!!.plansHomepage.buyPlan
        }
        planButton.visibility = View.VISIBLE
    }

    /**
     * Sends the unsubscribe request after showChangePlanDialog is confirmed. There is no in-flight
     * guard here, and a success reloads the lists.
     */
    private fun changePlan(planId: Int) {
        val settings = App.accessor.settings
        showLoading(settings!!.plansHomepage.unsubscribeLoader)

        changePlanCall = plansApi?.updatePlanPurchase(ChangePlanRequest(planId))
        changePlanCall?.enqueue(object : Callback<ApiResponse> {
            override fun onFailure(call: Call<ApiResponse>, t: Throwable) {
                dismissDialog()
                changePlanCall = null
                showSnackbar(plansList, App.accessor.settings!!.internetError.internetErrorMessage)
            }

            override fun onResponse(call: Call<ApiResponse>, response: Response<ApiResponse>) {
                dismissDialog()
                changePlanCall = null
                if (response.isSuccessful) {
                    showSnackbar(
                        lockList,
                        response.body()?.data?.message ?: App.accessor.settings!!.plansHomepage.unsubscribeSuccess
                    )
                    loadPlans()
                } else showSnackbar(plansList, parseErrorMessage(response))

            }

        })
    }

    private fun initOptional() {
    }

    override fun onPrepare() {
    }

    private fun bindHeaderText() {
        emptyText.text = App.accessor.settings!!.paymentsAndPlans.noPlans
        promoButton.text = App.accessor.settings!!.appPromotions.haveAPromocode
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before bindHeaderText and the other synthetic view accesses,
        // which look up views in it.
        setContentView(R.layout.activity_plans)
        bindHeaderText()
        setSupportActionBar(findViewById(R.id.toolbar))

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        supportActionBar?.setTitle(App.accessor.settings!!.menuBar.menuPlans)

        // Animates size changes of children, so expanding and collapsing sections resize smoothly
        // instead of jumping.
        layoutRoot.layoutTransition.enableTransitionType(LayoutTransition.CHANGING)

        val plansHomepages = App.accessor.settings!!.plansHomepage
        sectionOneTitle.text = plansHomepages.currentPlan
        sectionTwoTitle.text = plansHomepages.unsubscribe
        sectionThreeTitle.text = plansHomepages.subscriptionPlan
        headerText.text = plansHomepages.plansRequiringApproval

        initOptional()

        loadPlans()

        // loadPlans is asynchronous, so this reads the layout's initial visibility, not the result
        // of the fetch.
        sectionThreeArrow.rotation = if (plansList.visibility == View.VISIBLE) 0f else 180f

        sectionOne.setOnClickListener {
            // The arrow angle is computed from the visibility before the toggle. A visible list
            // ends up hidden with the arrow at 0, and a hidden list ends up shown with the arrow
            // at 180.
            sectionOneArrow.rotation = if (ebikeList.visibility == View.VISIBLE) 0f else 180f
            ebikeList.visibility =
                if (ebikeList.visibility == View.VISIBLE) View.GONE else View.VISIBLE

            // Delayed by 100 ms, so the scroll helper checks visibility and positions after the
            // toggle has been applied.
            Handler().postDelayed({ scrollToSectionOne() }, 100)
        }

        sectionTwo.setOnClickListener {
            sectionTwoArrow.rotation = if (lockList.visibility == View.VISIBLE) 0f else 180f
            lockList.visibility =
                if (lockList.visibility == View.VISIBLE) View.GONE else View.VISIBLE
            Handler().postDelayed({ scrollToSectionTwo() }, 100)
        }

        sectionThree.setOnClickListener {
            sectionThreeArrow.rotation = if (plansList.visibility == View.VISIBLE) 0f else 180f
            plansList.visibility =
                if (plansList.visibility == View.VISIBLE) View.GONE else View.VISIBLE
            Handler().postDelayed({ scrollToSectionThree() }, 100)
        }

        // Maps the checked radio to its category string and refilters the cached list. An id not
        // listed leaves the category unchanged but still rebuilds.
        vehicleTypeGroup.setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                R.id.bikeRadio -> selectedVehicleType = "bike"
                R.id.ebikeRadio -> selectedVehicleType = "e-bike"
                R.id.escooterRadio -> selectedVehicleType = "e-scooter"
                R.id.etrikeRadio -> selectedVehicleType = "e-trike"
                R.id.lockRadio -> selectedVehicleType = "lock"
            }
            updatePlans(plans)
        }

        planButton.setOnClickListener {
            // Nothing happens when no plan is selected, for example after a collapse or a rebuild.
            val rentalPlan = selectedPlan ?: run {
                return@setOnClickListener
            }

            // These are the conditions under which updateSelectedPlan shows makeDefault, except
            // that cancellation also sends the tap to the purchase path. isAutoRenewEnabled is
            // passed as the free argument.
            if (rentalPlan.isPurchased && !rentalPlan.isSelected && !rentalPlan.isCancelled!! && !rentalPlan.isExpired) {
                selectDefaultPlanIfAllowed(rentalPlan.id)
            } else {
                confirmPlanPurchase(rentalPlan.id, rentalPlan.name, rentalPlan.isAutoRenewEnabled, rentalPlan)
            }
        }

        promoButton.setOnClickListener {
            showPromoDialog()
        }
    }

    /**
     * Opens the promo dialog in manual-entry mode. Only a typed code reaches the server, through
     * applyPromoCode.
     */
    private fun showPromoDialog() {
        val dialog = ApplyPromoDialog()
        dialog.setManualEntry(true)
        dialog.setListener(object : ApplyPromoDialog.Listener {
            override fun onPromotionSelected(promotion: Promotion) {
            }

            override fun onPromoCodeSubmitted(promocode: String) {
                applyPromoCode(promocode)
            }

        })
        dialog.show(supportFragmentManager, ApplyPromoDialog::class.java.simpleName)
    }

    private fun scrollToSectionThree() {
        if (plansList.visibility == View.VISIBLE) {
            // Scrolls only while the section is open. The target is 500 px below the section
            // header, so its first rows come into view.
            scrollView.smoothScrollTo(0, sectionThree.bottom + 500)
        }
    }

    private fun scrollToSectionTwo() {
        if (lockList.visibility == View.VISIBLE)
            scrollView.smoothScrollTo(0, sectionTwo.bottom + 500)
    }

    private fun scrollToSectionOne() {
        if (ebikeList.visibility == View.VISIBLE)
            scrollView.smoothScrollTo(0, sectionOne.bottom + 500)
    }

    /**
     * Home closes the screen, and the item is still passed to the superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    class SubscriptionPlansListener(
        private val hourlyPlans: List<RentalPlan>,
        private val activity: PlansActivity,
        private val approvalPlans: List<RentalPlan>,
        private val subscriptionPlans: List<RentalPlan>
    ) :
        PlanItemView.Listener {
        /**
         * In every list, tapping an item's action opens the unsubscribe dialog for that plan.
         */
        override fun onPlanSelected(rentalPlan: RentalPlan) {
            activity.showChangePlanDialog(rentalPlan.id)

        }

        /**
         * In every list, collapsing an item drops the selection and hides planButton.
         */
        override fun onCollapsed() {
            activity.resetSelection()
        }

        /**
         * This listener serves the auto-renew list. Any expanded item in the hourly or approval
         * list is cleared and its section toggled while that list is visible, and then this item
         * becomes the only checked one in its own list. indexOf returns -1 for a plan not in
         * subscriptionPlans, which makes the index access throw.
         */
        override fun onPlanExpanded(rentalPlan: RentalPlan) {

            if (hourlyPlans.any { it.isChecked } && activity.plansList.visibility == View.VISIBLE) {
                hourlyPlans.first { it.isChecked }.isChecked = false
                activity.hourlyPlansAdapter?.notifyDataSetChanged()
                activity.sectionThree.callOnClick()
            }

            if (approvalPlans.any { it.isChecked } && activity.ebikeList.visibility == View.VISIBLE) {
                approvalPlans.first { it.isChecked }.isChecked = false
                activity.approvalPlansAdapter?.notifyDataSetChanged()
                activity.sectionOne.callOnClick()
            }

            if (subscriptionPlans.any { it.isChecked }) {
                subscriptionPlans.first { it.isChecked }.isChecked = false
                subscriptionPlans[subscriptionPlans.indexOf(rentalPlan)].isChecked = true
                Handler().postDelayed({ refreshSubscriptionPlansAdapter() }, 500)
            } else {
                subscriptionPlans[subscriptionPlans.indexOf(rentalPlan)].isChecked = true
            }

            activity.updateSelectedPlan(rentalPlan)
        }

        private fun refreshSubscriptionPlansAdapter() {
            activity.subscriptionPlansAdapter?.notifyDataSetChanged()
        }
    }

    class ApprovalPlansListener(
        private val hourlyPlans: List<RentalPlan>,
        private val activity: PlansActivity,
        private val subscriptionPlans: List<RentalPlan>,
        private val approvalPlans: List<RentalPlan>
    ) :
        PlanItemView.Listener {
        override fun onPlanSelected(rentalPlan: RentalPlan) {
            activity.showChangePlanDialog(rentalPlan.id)
        }

        override fun onCollapsed() {
            activity.resetSelection()
        }

        /**
         * Same steps as the auto-renew listener, mirrored: hourly and auto-renew items are cleared
         * and their sections toggled closed, then this item becomes the only checked approval
         * plan. When another item was checked, the adapter redraws after 500 ms.
         */
        override fun onPlanExpanded(rentalPlan: RentalPlan) {
            if (hourlyPlans.any { it.isChecked } && activity.plansList.visibility == View.VISIBLE) {
                hourlyPlans.first { it.isChecked }.isChecked = false
                activity.hourlyPlansAdapter?.notifyDataSetChanged()
                activity.sectionThree.callOnClick()
            }

            if (subscriptionPlans.any { it.isChecked } && activity.lockList.visibility == View.VISIBLE) {
                subscriptionPlans.first { it.isChecked }.isChecked = false
                activity.subscriptionPlansAdapter?.notifyDataSetChanged()
                activity.sectionTwo.callOnClick()
            }

            if (approvalPlans.any { it.isChecked }) {
                approvalPlans.first { it.isChecked }.isChecked = false
                approvalPlans[approvalPlans.indexOf(rentalPlan)].isChecked = true

                Handler().postDelayed({ refreshApprovalPlansAdapter() }, 500)
            } else {
                approvalPlans[approvalPlans.indexOf(rentalPlan)].isChecked = true
            }

            activity.updateSelectedPlan(rentalPlan)
        }

        private fun refreshApprovalPlansAdapter() {
            activity.approvalPlansAdapter?.notifyDataSetChanged()
        }
    }

    class HourlyPlansListener(
        private val approvalPlans: List<RentalPlan>,
        private val activity: PlansActivity,
        private val subscriptionPlans: List<RentalPlan>,
        private val hourlyPlans: List<RentalPlan>
    ) :
        PlanItemView.Listener {
        override fun onPlanSelected(rentalPlan: RentalPlan) {
            activity.showChangePlanDialog(rentalPlan.id)
        }

        override fun onCollapsed() {
            activity.resetSelection()
        }

        /**
         * Clears any checked approval or auto-renew item, toggling its section closed only while
         * that list is visible, then moves the checked mark within the hourly list to this plan.
         */
        override fun onPlanExpanded(rentalPlan: RentalPlan) {
            if (approvalPlans.any { it.isChecked } && activity.ebikeList.visibility == View.VISIBLE) {
                approvalPlans.first { it.isChecked }.isChecked = false
                activity.approvalPlansAdapter?.notifyDataSetChanged()
                activity.sectionOne.callOnClick()
            }

            if (subscriptionPlans.any { it.isChecked } && activity.lockList.visibility == View.VISIBLE) {
                subscriptionPlans.first { it.isChecked }.isChecked = false
                activity.subscriptionPlansAdapter?.notifyDataSetChanged()
                activity.sectionTwo.callOnClick()
            }

            if (hourlyPlans.any { it.isChecked }) {
                hourlyPlans.first { it.isChecked }.isChecked = false
                hourlyPlans[hourlyPlans.indexOf(rentalPlan)].isChecked = true
                Handler().postDelayed({ refreshHourlyPlansAdapter() }, 500)
            } else {
                hourlyPlans[hourlyPlans.indexOf(rentalPlan)].isChecked = true
            }

            activity.updateSelectedPlan(rentalPlan)
        }

        private fun refreshHourlyPlansAdapter() {
            activity.hourlyPlansAdapter?.notifyDataSetChanged()
        }
    }

    class ActivePlansListener(
        private val approvalPlans: List<RentalPlan>,
        private val activity: PlansActivity,
        private val subscriptionPlans: List<RentalPlan>
    ) :
        PlanItemView.Listener {
        override fun onPlanSelected(rentalPlan: RentalPlan) {
            activity.showChangePlanDialog(rentalPlan.id)

        }

        override fun onCollapsed() {
            activity.resetSelection()
        }

        /**
         * Clears other lists like the others do, but leaves the hourly list and the active list's
         * own checked state untouched before updating the selection.
         */
        override fun onPlanExpanded(rentalPlan: RentalPlan) {
            if (approvalPlans.any { it.isChecked } && activity.ebikeList.visibility == View.VISIBLE) {
                approvalPlans.first { it.isChecked }.isChecked = false
                activity.approvalPlansAdapter?.notifyDataSetChanged()
                activity.sectionOne.callOnClick()
            }

            if (subscriptionPlans.any { it.isChecked } && activity.lockList.visibility == View.VISIBLE) {
                subscriptionPlans.first { it.isChecked }.isChecked = false
                activity.subscriptionPlansAdapter?.notifyDataSetChanged()
                activity.sectionTwo.callOnClick()
            }

            activity.updateSelectedPlan(rentalPlan)
        }
    }

    class PlanRankComparator : Comparator<RentalPlan> {
        /**
         * Ascending planOrder. The three planOrder comparators are identical and serve as the
         * first, unstable-order sort for each bucket.
         */
        override fun compare(p0: RentalPlan, p1: RentalPlan): Int = compareValues(p0.planOrder, p1.planOrder)
    }

    // Purchased, unexpired plans first
    class ActivePlanSecondComparator : Comparator<RentalPlan> {

        /**
         * Swapping p1 and p0 reverses the usual false-before-true order, so purchased, unexpired
         * plans come first. A stable sort keeps the planOrder order within each group.
         */
        override fun compare(p0: RentalPlan, p1: RentalPlan): Int =
            compareValues(p1.isPurchased  && !p1.isExpired, p0.isPurchased && !p0.isExpired)

    }

    /**
     * Same ordering as ActivePlanSecondComparator, applied to the hourly list.
     */
    class ActivePlanFirstComparator : Comparator<RentalPlan> {

        override fun compare(p0: RentalPlan, p1: RentalPlan): Int =
            compareValues(p1.isPurchased  && !p1.isExpired, p0.isPurchased && !p0.isExpired)

    }

    /**
     * Same ordering again, applied to the auto-renew list.
     */
    class ActivePlanThirdComparator : Comparator<RentalPlan> {
        override fun compare(p0: RentalPlan, p1: RentalPlan): Int =
            compareValues(p1.isPurchased  && !p1.isExpired, p0.isPurchased && !p0.isExpired)
    }

    /**
     * Ascending planOrder, used for the hourly list before it is regrouped.
     */
    class PlanOrderComparator : Comparator<RentalPlan> {
        override fun compare(p0: RentalPlan, p1: RentalPlan): Int = compareValues(p0.planOrder, p1.planOrder)

    }

    /**
     * Ascending planOrder, used for the auto-renew list before it is regrouped.
     */
    class PlanSequenceComparator : Comparator<RentalPlan> {
        override fun compare(p0: RentalPlan, p1: RentalPlan): Int = compareValues(p0.planOrder, p1.planOrder)

    }
}
