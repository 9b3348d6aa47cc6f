/*
 * Lists the user's wallet transactions in a RecyclerView. The WalletApi is built from
 * App.retrofitSecondary when the activity is constructed. onCreate fills the empty-state text and
 * the toolbar title from App.settings, then loadTransactions fetches the list asynchronously
 * behind a loading dialog that both callbacks dismiss. A non-empty list hides the empty text and
 * binds an ExpenseListAdapter. An empty or missing list shows the empty text, and an unsuccessful
 * HTTP response shows a snackbar.
 */
package com.veldelia.bloom.activity

import app.adapter.ExpenseListAdapter
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import app.api.WalletApi
import app.location.BaseActivity
import com.veldelia.bloom.App
import com.veldelia.yosemite.R
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import app.wallet.model.WalletTransaction
import app.wallet.model.WalletTransactionDetails
import ui.ViewIds

class WalletTransactionsActivity : BaseActivity() {
    private var transactionsAdapter: ExpenseListAdapter? = null
    private var apiService: WalletApi? = null
    private var transactions: List<WalletTransaction>? = null

    /**
     * Runs at construction, before onCreate. If App.retrofitSecondary is null, apiService stays
     * null and the safe calls in loadTransactions send no request.
     */
    init {
        val baseRetrofitClient = App.retrofitSecondary
        apiService = baseRetrofitClient?.create(WalletApi::class.java)
    }


    private fun loadTransactions() {
        showLoading("Getting transactions")
        val walletFill = apiService?.getWalletFill()
        walletFill?.enqueue(object : Callback<WalletTransactionDetails> {
            // Only logs the throwable and closes the dialog; no adapter is bound and the empty
            // text is left unchanged.
            override fun onFailure(call: Call<WalletTransactionDetails>, throwable: Throwable) {
                throwable.printStackTrace()
                dismissDialog()
            }

            override fun onResponse(
                call: Call<WalletTransactionDetails>,
                response: Response<WalletTransactionDetails>
            ) {
                dismissDialog()
                if (response.isSuccessful()) {
                    transactions = response.body()?.data
                    // A null body or null data counts as size 0 and goes to the empty-state
                    // branch. The !! below is reached only after this check has shown the list is
                    // non-null.
                    if ((transactions?.size ?: 0) > 0) {
                        findViewById<TextView>(ViewIds.no_transactions_text).visibility = View.GONE
                        transactionsAdapter = ExpenseListAdapter(
                            this@WalletTransactionsActivity,
                            transactions!!
                        )
                        findViewById<RecyclerView>(ViewIds.transactions_list).adapter =
                            transactionsAdapter
                    } else {
                        findViewById<TextView>(ViewIds.no_transactions_text).visibility = View.VISIBLE
                    }
                } else {
                    // For non-success responses, the text from parseErrorMessage appears in a
                    // snackbar anchored on the list.
                    showSnackbar(
                        findViewById<RecyclerView>(ViewIds.transactions_list),
                        parseErrorMessage(response)
                    )
                }
            }
        })
    }

    /**
     * Sets the empty-state text. It throws if appWallet is null.
     */
    private fun showEmptyText() {
        val tvNoTransactions = findViewById<TextView>(ViewIds.no_transactions_text)
        tvNoTransactions.text =
            App.settings?.appWallet!!.noTransactionsYet
    }

    override fun onPrepare() {
    }



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_wallet_transactions)
        // Sets the text before the request is sent, so it is already in place if the response
        // makes it visible.
        showEmptyText()
        setSupportActionBar(findViewById<Toolbar>(ViewIds.toolbar))
        supportActionBar?.let {
            it.setDisplayHomeAsUpEnabled(true)
            it.setDisplayShowHomeEnabled(true)
            val pageHeader = App
                .settings?.pageHeaders
            // Throws if App.settings or its pageHeaders is null.
            it.setTitle(pageHeader!!.walletTransactions)
        }
        loadTransactions()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar's up arrow acts like back; the item is still passed to super, whose result
        // is returned.
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }
}
