/*
 * Shows a list of rentals passed in the intent as JSON and lets the user pay one of them. onCreate
 * sets the layout, puts the empty-state text in place and sets up the toolbar, then loadRentals
 * parses the rentals and hands them to RentalListAdapter. Tapping a rental opens a confirmation
 * dialog through startRentalPayment. Its Pay button calls payRental with the rental's session id,
 * which sends a RentalRequest through WalletApi and reports the result in a toast.
 */
package com.veldelia.bloom.activity

import app.adapter.RentalListAdapter
import android.os.Bundle
import android.view.MenuItem
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import app.api.ApiResponse
import app.api.WalletApi
import app.location.BaseActivity
import com.google.gson.Gson
import com.veldelia.bloom.App
import com.veldelia.yosemite.R
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import history.RentalHistory
import app.wallet.model.RentalRequest
import app.plan.RentalHistoryView
import app.plan.SimpleDialog

class MultiRentalHistoryActivity : BaseActivity() {

    /**
     * A missing or empty "rentals_json" extra returns before any adapter is set, so only the
     * empty-state text from onCreate is in place.
     */
    private fun loadRentals() {
        val rentalsJson = intent.getStringExtra("rentals_json")
        if (rentalsJson == null || rentalsJson.isEmpty()) return
        // Gson maps the JSON array onto an Array of RentalHistory, and asList wraps it as a
        // fixed-size list for the adapter.
        val array = Gson().fromJson(rentalsJson, Array<RentalHistory>::class.java)
        val rentals = array.asList()
        val rcRentals = findViewById<RecyclerView>(R.id.transactions_list)
        // Selecting a single item starts the payment dialog; the multi-selection callback is left
        // empty, so selecting several rentals does nothing here.
        rcRentals.adapter = RentalListAdapter(this, rentals, object : RentalHistoryView.OnHistoryActionListener {
            override fun onHistoryItemSelected(rental: RentalHistory) {
                startRentalPayment(rental)
            }

            override fun onMultiRentalSelected(rentals: List<RentalHistory>) {}
        })
    }

    /**
     * The loading dialog is shown before the call is built; if retrofit is null, the method
     * returns without sending any request.
     */
    private fun payRental(sessionId: String) {
        showLoading("")
        val call = App.accessor.retrofit?.create(WalletApi::class.java)?.payRental(RentalRequest(sessionId))
            ?: return
        // The request runs asynchronously, and each callback dismisses the loading dialog before
        // it shows its toast.
        call.enqueue(object : Callback<ApiResponse> {
                override fun onFailure(call: Call<ApiResponse>, t: Throwable) {
                    dismissDialog()
                    Toast.makeText(
                        this@MultiRentalHistoryActivity,
                        App.accessor.settings?.internetError!!.somethingWentWrong,
                        Toast.LENGTH_LONG
                    ).show()
                }

                override fun onResponse(call: Call<ApiResponse>, response: Response<ApiResponse>) {
                    dismissDialog()
                    // A 2xx status shows the body's data message, which may be null; any other
                    // status shows parseErrorMessage(response).
                    if (response.isSuccessful()) {
                        Toast.makeText(this@MultiRentalHistoryActivity, response.body()?.getData()?.getMessage(), Toast.LENGTH_LONG).show()
                    } else {
                        Toast.makeText(this@MultiRentalHistoryActivity, parseErrorMessage(response), Toast.LENGTH_LONG).show()
                    }
                }
            })
    }

    override fun onPrepare() {

    }

    private fun showEmptyText() {
        val tvEmpty = findViewById<TextView>(R.id.no_transactions_text)
        // The !! makes a missing settings or myHistory section throw here, during onCreate.
        tvEmpty.text = App.accessor.settings?.myHistory!!.myHistoryNoPreviousRentals
    }

    /**
     * The layout must be set before showEmptyText and the toolbar lookups, since both call
     * findViewById on it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_wallet_transactions)
        showEmptyText()
        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar?.setHomeButtonEnabled(true)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = App.accessor.settings?.pageHeaders!!.multiHistory
        loadRentals()
    }

    /**
     * With an amount of "$12.50" and a currency of "EUR", the message reads "<pendingPayment> of
     * EUR12.50"; a null or empty amount leaves only "<pendingPayment> " with a trailing space.
     */
    private fun startRentalPayment(rental: RentalHistory) {
        SimpleDialog.create(this)
            .setTitle(App.accessor.settings?.pendingPayment!!.paymentPending)
            // the amount is shown with "$" replaced by the user's currency
            .setMessage("${App.accessor.settings?.pendingPayment!!.pendingPayment} " +
                    "${
                        if ((rental.getAmount()?.length ?: 0) > 0) {
                            "of ${rental.getAmount()?.replace("$", App.accessor.prefs!!.currency)}"
                        } else ""}"
            )
            .setPositiveButton(App.accessor.settings?.common!!.strPay) {
                // A rental without a session id returns from the click handler, so no payment
                // request is made.
                val sessionId = rental.getSessionId() ?: return@setPositiveButton
                payRental(sessionId)
            }
            .setNegativeButton(App.accessor.settings?.common!!.strCancel)
            .show()
    }

    /**
     * The up arrow triggers back navigation, but the call still falls through to super, and
     * super's result is returned.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
            }
        }
        return super.onOptionsItemSelected(item)
    }
}
