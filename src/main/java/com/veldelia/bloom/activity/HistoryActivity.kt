/*
 * Shows the user's rental history as a list and lets them pay for a rental from it. loadHistory
 * fetches usage history through SystemApi, driving the swipe-refresh spinner and loading panel. On
 * success, showRentals merges active, pending and past rentals into one list, sorts it newest
 * first and hands it to RentalListAdapter. Picking a multi-rental opens
 * MultiRentalHistoryActivity. Picking any other item opens a payment dialog, and confirming it
 * calls payRental, which reloads the history through onPrepare after a successful payment. History
 * loads on create, on pull-to-refresh and whenever onPrepare runs.
 */
package com.veldelia.bloom.activity

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import app.adapter.RentalListAdapter
import app.api.ApiResponse
import app.api.SystemApi
import app.api.WalletApi
import app.location.BaseActivity
import app.plan.RentalHistoryView
import app.plan.SimpleDialog
import history.RentalHistory
import history.RentalHistoryData
import history.UsageHistoryResponse
import ui.ViewIds
import app.prefs.ErrorCodes
import app.wallet.model.RentalRequest
import com.google.gson.Gson
import com.veldelia.bloom.App
import com.veldelia.yosemite.R
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class HistoryActivity : BaseActivity() {
    /**
     * Has three outcomes: a successful body with data fills the list, a successful body with null
     * data shows the no-previous-rentals message, and anything else goes to handleApiError. The
     * spinner is turned off in both the failure and the response callbacks so it never stays on.
     */
    private fun loadHistory() {
        swipeRefreshLayout?.isRefreshing = true
        showLoadingPanel(App.accessor.settings?.myHistory!!.myHistoryGettingRentals)
        App.accessor.retrofit?.create(SystemApi::class.java)?.usageHistory?.enqueue(object : Callback<UsageHistoryResponse> {
            override fun onFailure(call: Call<UsageHistoryResponse>, t: Throwable) {
                t.printStackTrace()
                swipeRefreshLayout?.isRefreshing = false
                showLoaderWithMessage(ErrorCodes.code(), App.accessor.settings?.internetError!!.serverError)
            }

            override fun onResponse(call: Call<UsageHistoryResponse>, response: Response<UsageHistoryResponse>) {
                swipeRefreshLayout?.isRefreshing = false
                if (response.isSuccessful && response.body() != null && response.body()!!.data != null) {
                    showLoaderWithMessage(ErrorCodes.noError, null)
                    showRentals(response.body()!!.data!!)
                } else if (response.isSuccessful && response.body() != null && response.body()!!.data == null) {
                    showLoaderWithMessage(ErrorCodes.code(), App.accessor.settings?.myHistory!!.myHistoryNoPreviousRentals)
                } else {
                    // The cast requires the lay_parent view to be a ConstraintLayout.
                    handleApiError(response, findCachedView(ViewIds.lay_parent) as ConstraintLayout)
                }
            }
        })
    }

    /**
     * Builds one list in the order active, pending, past, then sorts it.
     */
    private fun showRentals(data: RentalHistoryData) {
        val rentals: MutableList<RentalHistory> = ArrayList()

        if (!data.activeRentals.isNullOrEmpty()) {
            rentals.addAll(data.activeRentals!!)
        }
        if (!data.pendingRentals.isNullOrEmpty()) {
            rentals.addAll(data.pendingRentals!!)
        }

        if (!data.pastRentals.isNullOrEmpty()) {
            // A past multi-rental takes its details from its first sub-rental
            for (i in data.pastRentals!!.indices) {
                val rental = data.pastRentals!![i]
                // Every past rental needs a non-empty subRentals list whose first entry has all
                // these fields set. An empty list or a null field throws here.
                rental.stationName = data.pastRentals!![i].subRentals?.get(0)?.stationName!!
                rental.bikeId = data.pastRentals!![i].subRentals?.get(0)?.bikeId!!
                rental.price = data.pastRentals!![i].subRentals?.get(0)?.price!!
                rental.startTime = data.pastRentals!![i].subRentals?.get(0)?.startTime!!
                rental.duration = data.pastRentals!![i].subRentals?.get(0)?.duration!!
                rental.endTime = data.pastRentals!![i].subRentals?.get(0)?.endTime!!
                rental.ownerName = data.pastRentals!![i].subRentals?.get(0)?.ownerName!!
                // Every past rental is marked as a multi-rental, and the response objects are
                // changed in place.
                rental.type = "multi_rental"
                // Gives "P" if any sub-rental has status "P" or "F", otherwise "C". For example,
                // sub-rental statuses C and F give P, and C and C give C.
                rental.paymentStatus = if (data.pastRentals!![i].subRentals?.any {
                        it.paymentStatus == "P" || it.paymentStatus == "F"
                    } ?: false) "P" else "C"
            }

            rentals.addAll(data.pastRentals!!)
        }

        // The sort is stable, so rentals with equal start times keep their build order: active, then
        // pending, then past.
        if (rentals.size > 1) {
            rentals.sortWith(RentalDateComparator())
        }

        // A fresh adapter is built on each load, and its listener routes taps either to the
        // multi-rental screen or to the payment dialog.
        val adapter = RentalListAdapter(this, rentals, object: RentalHistoryView.OnHistoryActionListener{
            override fun onMultiRentalSelected(rentals: List<RentalHistory>) {
                val intent = Intent(this@HistoryActivity, MultiRentalHistoryActivity::class.java)
                // The list is passed as a JSON string under "rentals_json", so the receiving
                // activity must parse it back.
                intent.putExtra("rentals_json", Gson().toJson(rentals))
                startActivity(intent)
            }

            override fun onHistoryItemSelected(rental: RentalHistory) {
                showConfirmDialog(rental)
            }

        })
        recyclerView?.adapter = adapter

    }
    /**
     * Orders by start time, latest first. p2 is compared with p1, which reverses compareValues.
     */
    internal class RentalDateComparator : Comparator<RentalHistory> {
        override fun compare(p1: RentalHistory, p2: RentalHistory): Int {
            // compareValues ranks null below any value, so after the reversal a rental with a null
            // startTime sorts after every dated one.
            return compareValues(p2.startTime, p1.startTime)
        }
    }

    /**
     * The message appends "of <price>" with "$" replaced by the stored currency; for example,
     * price "$5" with currency "€" gives "of €5". An empty or null price adds nothing. Continue
     * calls payRental only when rentalId is not null.
     */
    private fun showConfirmDialog(rental: RentalHistory) {
        SimpleDialog.create(this).setTitle(App.accessor.settings?.pendingPayment!!.pendingPaymentAmount)
            .setMessage(App.accessor.settings?.pendingPayment!!.paymentPending + " " +
                    if (rental.price?.isNotEmpty() == true)
                        "of ${(rental.price?.replace("$", App.accessor.prefs!!.currency))}"
                    else ""
            )
            .setPositiveButton(App.accessor.settings?.common!!.textContinue)
            { rental.rentalId?.let { payRental(it) } }
            .setNegativeButton(App.accessor.settings?.common!!.strCancel)
            .show(
            )
    }

    /**
     * Shows a loader, then dismisses it in both callbacks. On success it toasts the server's
     * message and reloads history through onPrepare; otherwise it toasts the parsed error.
     */
    private fun payRental(rentalId: String) {
        showLoading("")
        val api: WalletApi? = App.accessor.retrofit?.create(WalletApi::class.java)
        api?.payRental(RentalRequest(rentalId))?.enqueue(object : Callback<ApiResponse> {
            override fun onFailure(call: Call<ApiResponse>, t: Throwable) {
                dismissDialog()
                Toast.makeText(
                    this@HistoryActivity,
                    App.accessor.settings?.internetError!!.somethingWentWrong,
                    Toast.LENGTH_LONG
                ).show()
            }

            override fun onResponse(call: Call<ApiResponse>, response: Response<ApiResponse>) {
                dismissDialog()
                if (response.isSuccessful) {
                    Toast.makeText(this@HistoryActivity, response.body()?.data?.message, Toast.LENGTH_LONG).show()
                    onPrepare()
                } else {
                    Toast.makeText(this@HistoryActivity, parseErrorMessage(response), Toast.LENGTH_LONG).show()
                }
            }
        })
    }

    /**
     * Maps view ids to views found by findCachedView.
     */
    private val viewCache: MutableMap<Int?, View?> = mutableMapOf()
    fun goBack(view: View) {
        onBackPressed()
    }
    /**
     * A miss is not cached, so an id whose view was not found is looked up again on the next call.
     */
    fun findCachedView(id: Int): View? {
        val cachedViewInfo = viewCache[id]
        if (cachedViewInfo == null) {
            val view = findViewById<View?>(id)
            if (view != null) {
                viewCache[id] = view
            }
            return view
        } else {
            return cachedViewInfo
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_history)
        setSupportActionBar(findViewById(R.id.toolbar))
        setupSwipeRefresh()
        setupViews()
        loadHistory()

        // Pull-to-refresh reloads through the same path as the first load.
        swipeRefreshLayout?.setOnRefreshListener { loadHistory() }
        if (supportActionBar != null) {
            supportActionBar?.setHomeButtonEnabled(true)
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
        }
        // The title comes from the settings and is set again in onResume.
        supportActionBar!!.title =
            App.accessor.settings?.pageHeaders!!.myHistory
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Up navigation goes back, but the item is still passed on to super.
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        }
        return super.onOptionsItemSelected(item);
    }

    override fun onResume() {
        super.onResume()
        title = App.accessor.settings?.pageHeaders!!.myHistory
    }

    override fun onPrepare() {
        loadHistory()
    }

}
