/*
 * Shows the user's wallet: balance figures, up to five recent transactions, a button to buy coins
 * and a switch for automatic reloads. onCreate binds labels, may prompt for a plan amount passed
 * in the intent, and calls loadWalletInfo, whose success calls bindWalletInfo, which then calls
 * loadTransactions. Purchases and auto-reload changes go to WalletApi through purchaseCoins and
 * sendAutoReload. On success these reload the wallet or resync the switch from prefs. The fields
 * walletInfo and savedCards decide whether buying and enabling auto-reload are allowed, and
 * purchased decides the result returned on back.
 */
package com.veldelia.bloom.activity

import app.adapter.ExpenseListAdapter
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.MenuItem
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.SwitchCompat
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import app.api.ApiResponse
import app.api.WalletApi
import app.location.BaseActivity
import com.veldelia.bloom.App
import com.veldelia.bloom.fragments.AddCoinsDialogFragment
import com.veldelia.bloom.fragments.AutoReloadCoinsDialog
import com.veldelia.yosemite.R
import app.plan.SimpleDialog
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import log.Logger
import app.wallet.model.CardItem
import app.wallet.model.WalletAddCoinRequest
import app.wallet.model.WalletAutoReloadRequest
import app.wallet.model.WalletCardDetails
import app.wallet.model.WalletInfo
import app.wallet.model.WalletTransaction
import app.wallet.model.WalletTransactionDetails

class WalletDetailsActivity : BaseActivity() {

    /**
     * Set to true only after a successful fill request in purchaseCoins; it is never reset while
     * the activity lives.
     */
    private var purchased = false

    override fun onPrepare() {
    }

    override fun onBackPressed() {
        // Any completed purchase reports RESULT_OK to the caller; otherwise the result is
        // RESULT_CANCELED.
        setResult(if (purchased) Activity.RESULT_OK else Activity.RESULT_CANCELED)
        super.onBackPressed()
    }

    /**
     * planName and planAmount come from the "plan_name" and "plan_amount" extras; a planAmount of
     * 0 means no purchase prompt is shown.
     */
    private var planName: String = ""
    private var planAmount: Int = 0
    /**
     * Stays null until loadWalletInfo succeeds; while null or empty, the add-credits button shows
     * an error toast instead of the coin dialog.
     */
    private var savedCards: List<CardItem>? = null
    /**
     * While null, the auto-reload switch cannot stay on, and both coin dialogs receive a null
     * conversion text.
     */
    private var walletInfo: WalletInfo? = null
    private var transactions: List<WalletTransaction>? = null
    private lateinit var transactionsAdapter: ExpenseListAdapter
    /**
     * When retrofit is null this is null, and every request below is skipped by the safe call.
     */
    private var walletService = App.accessor.retrofit?.create(WalletApi::class.java)
    /**
     * Passed as the isAutoReload flag when the auto-reload sheet reports a chosen amount.
     */
    private var autoReload = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_wallet)
        bindLabels()
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        val actionBar = supportActionBar

        actionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(true)
        }

        // The !! throws if settings or pageHeaders is null, so settings must be loaded before this
        // screen opens.
        actionBar?.title = App.accessor.settings?.pageHeaders!!.wallet

        // extras!! throws when the intent has no extras; the catch then leaves planName as "" and
        // planAmount as 0. A missing "plan_name" becomes the text "null" through toString.
        try {
            planAmount = intent?.extras!!.getInt("plan_amount")
            planName = intent?.extras!!.getString("plan_name").toString()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        Logger.logEvent("wallet_plan name", this.planName)
        Logger.logEvent("wallet_plan_amount", planAmount.toString())

        // Choosing the positive button opens the coin dialog with shouldPay true, so a successful
        // purchase then moves on to PaymentsActivity.
        if (planAmount != 0)
        {
            SimpleDialog.create(this)
                    .setTitle(App.accessor.settings?.appWallet!!.addCoin)
                    .setMessage("Your current default plan is $planName" +" and coins you need to purchase is $planAmount")
                    .setPositiveButton(App.accessor.settings?.appWallet!!.addCoin){showCoinsDialog(true)}
                    .setNegativeButton(App.accessor.settings?.common!!.strCancel).show()
        }

        // Transactions are not requested here; they load only after this call succeeds and
        // bindWalletInfo runs.
        loadWalletInfo()

        findViewById<TextView>(R.id.tv_view_more).setOnClickListener {
            val intent = Intent(this, WalletTransactionsActivity::class.java)
            startActivity(intent)
        }

        findViewById<AppCompatButton>(R.id.add_credits).setOnClickListener {
            // savedCards is read at tap time, so a tap before loadWalletInfo answers shows the
            // no-saved-card toast.
            if (savedCards.isNullOrEmpty())
            {
                val appWallet = App.accessor.settings?.appWallet!!
                Toast.makeText(this@WalletDetailsActivity, appWallet.addCoinNoSavedCardError, Toast.LENGTH_LONG).show()
            }
            else
            {
                showCoinsDialog(false)
            }
        }

        // This runs before the listener below is attached, so restoring the checked state from
        // prefs here does not send any request.
        refreshWalletState()

        // Turning the switch on with no walletInfo turns it straight off again. That re-enters
        // this listener with false, which sends a disable request only if prefs say auto-reload is
        // on.
        findViewById<SwitchCompat>(R.id.auto_feature).setOnCheckedChangeListener { _, isChecked ->
            if (isChecked&& walletInfo==null)
            {
                findViewById<SwitchCompat>(R.id.auto_feature).isChecked = false
            }
            else
            {
                if (isChecked)
                {
                    // The sheet's onDismiss unchecks the switch, which re-enters this listener
                    // through the false branch.
                    showAutoReloadSheet()
                    // Set right after showing the sheet, so it is already true when the sheet's
                    // amount callback reads it in showAutoReloadSheet.
                    autoReload = isChecked
                }
                else
                {
                    // Turning the switch off sends a request only if the server-side setting was
                    // saved as on; after a dismissed sheet that was never confirmed, nothing is
                    // sent.
                    val isSet = App.accessor.prefs!!.isUserAutoReloadEnabled
                    if (isSet)
                    {
                        autoReload = isChecked
                        sendAutoReload("0.0", false)
                    }
                }
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar up arrow goes through onBackPressed, so it returns the same purchased-based
        // result.
        if (item.itemId == android.R.id.home)
            onBackPressed()
        return super.onOptionsItemSelected(item)
    }

    private fun refreshWalletState()
    {
        // isAutoReload decides whether the whole auto-reload row is shown; isUserAutoReloadEnabled
        // decides whether its switch is on. Setting the same checked value again does not fire the
        // listener.
        val isSet = App.accessor.prefs!!.isAutoReload

        if (!isSet)
        {
            findViewById<RelativeLayout>(R.id.llSettingsFeatures).visibility = View.GONE
        }
        else
        {
            findViewById<RelativeLayout>(R.id.llSettingsFeatures).visibility = View.VISIBLE
            if (App.accessor.prefs!!.isUserAutoReloadEnabled)
            findViewById<SwitchCompat>(R.id.auto_feature).isChecked = true
            else
                findViewById<SwitchCompat>(R.id.auto_feature).isChecked = false
        }
    }

    /**
     * Null walletInfo fields leave the text views empty. Each successful wallet reload, including
     * the one after a purchase, also refetches transactions.
     */
    private fun bindWalletInfo()
    {
        findViewById<TextView>(R.id.tv_amount).text = walletInfo?.totalCoins
        findViewById<TextView>(R.id.tv_added_coins_val).text = walletInfo?.addedCoins
        findViewById<TextView>(R.id.tv_coins_val).text = walletInfo?.bonusCoins

        loadTransactions()
    }

    private fun bindLabels()
    {
        // The !! throws if appWallet is missing from settings; every label on the screen comes
        // from it.
        val appWallet = App.accessor.settings?.appWallet!!

        findViewById<TextView>(R.id.tv_credits).text = appWallet.credits
        findViewById<TextView>(R.id.tv_auto_feature).text = appWallet.autoReload
        findViewById<TextView>(R.id.tv_added_coins).text = appWallet.addedCoin
        findViewById<TextView>(R.id.tv_coins).text = appWallet.bonusCoin
        findViewById<TextView>(R.id.tvTitle).text = appWallet.transactionList
        findViewById<TextView>(R.id.tv_view_more).text = appWallet.viewMore
        findViewById<TextView>(R.id.tv_no_transactions).text = appWallet.noTransactionsYet
        findViewById<AppCompatButton>(R.id.add_credits).text = appWallet.addCoin
    }

    private fun loadWalletInfo()
    {
        // The loading dialog is dismissed in both callbacks, whatever the response.
        showLoading(App.accessor.settings?.common!!.textLoading)
        val call = walletService?.getWalletCardData()
        call?.enqueue(object : Callback<WalletCardDetails>{
            override fun onFailure(call: Call<WalletCardDetails>, t: Throwable) {
                t.printStackTrace()
                dismissDialog()
            }

            override fun onResponse(
                call: Call<WalletCardDetails>,
                response: Response<WalletCardDetails>,
            ) {
                dismissDialog()
                if (response.isSuccessful)
                {
                    // If data, wallet or cardData is null, the !! throws and is caught. walletInfo
                    // is assigned first, so it can change while savedCards keeps its old value.
                    // bindWalletInfo still runs either way.
                    try {
                        walletInfo = response.body()?.data?.wallet!!
                        savedCards = response.body()?.data?.cardData!!
                    } catch (e: Exception)
                    {
                        e.printStackTrace()
                    }
                    bindWalletInfo()
                }
                else
                {
                    // On an error response bindWalletInfo is skipped, so the transaction list is
                    // not loaded either.
                    showSnackbar(findViewById(R.id.recyclerList), parseErrorMessage(response))
                }
            }
        })
    }

    private fun loadTransactions()
    {
        // No loading dialog is shown for this request, and a failure is only logged.
        val call = walletService?.getWalletFill()
        call?.enqueue(object: Callback<WalletTransactionDetails>{
            override fun onFailure(call: Call<WalletTransactionDetails>, t: Throwable) {
                t.printStackTrace()
            }

            override fun onResponse(
                call: Call<WalletTransactionDetails>,
                response: Response<WalletTransactionDetails>,
            ) {
                if (response.isSuccessful)
                {
                    transactions = response.body()?.data
                    // With 8 transactions, "view more" shows and slice(0..4) keeps indices 0 to 4.
                    // With 3, all three are listed and "view more" stays hidden. With none or a
                    // null body, the empty-state text shows.
                    if ((transactions?.size ?: 0) > 0)
                    {
                        findViewById<TextView>(R.id.tv_no_transactions).visibility = View.GONE
                        findViewById<TextView>(R.id.tv_view_more).visibility = if (transactions?.size!! > 5) View.VISIBLE else View.GONE
                        // Only the first five transactions are listed here; the rest are behind "view more".
                        transactionsAdapter = ExpenseListAdapter(this@WalletDetailsActivity, if (transactions?.size!! > 5) transactions!!.slice(0..4).toList() else transactions!!)
                        val recyclerView = findViewById<RecyclerView>(R.id.recyclerList)
                        recyclerView.adapter = transactionsAdapter
                    }
                    else
                    {
                        findViewById<TextView>(R.id.tv_view_more).visibility = View.GONE
                        findViewById<TextView>(R.id.tv_no_transactions).visibility = View.VISIBLE
                    }
                }
                else
                {
                    showSnackbar(findViewById(R.id.recyclerList), parseErrorMessage(response))
                }
            }
        })
    }

    /**
     * shouldPay is true only from the plan prompt in onCreate and false from the add-credits
     * button.
     */
    private fun showCoinsDialog(shouldPay: Boolean) {

        val amountPicker = AddCoinsDialogFragment()
        // The wallet's conversion text is shown in the picker; it is null if wallet info has not
        // loaded.
        amountPicker.setAmountText(walletInfo?.conversion)
        amountPicker.setListener(object :AddCoinsDialogFragment.AmountListener {
            override fun onAmountSelected(coins: String) {
                purchaseCoins(coins, shouldPay)
            }
        })
        amountPicker.show(supportFragmentManager, "javaClass")
    }

    private fun showAutoReloadSheet()
    {
        val bottomSheetFragment = AutoReloadCoinsDialog()
        // The property name avaliableText is used as the sheet declares it.
        bottomSheetFragment.avaliableText = walletInfo?.conversion
        bottomSheetFragment.listener = object: AutoReloadCoinsDialog.SelectionListener{
            override fun onAmountSelected(coins: String) {
                // autoReload has been set to true by the switch listener by the time an amount is
                // chosen, so this enables auto-reload with that amount.
                sendAutoReload(coins, autoReload)
            }

            override fun onDismiss() {
                // Closing the sheet unchecks the switch; the listener then decides whether a
                // disable request is needed.
                findViewById<SwitchCompat>(R.id.auto_feature).isChecked = false
            }
        }
        bottomSheetFragment.show(supportFragmentManager, "javaClass")
    }

    private fun purchaseCoins(coins: String, shouldPay: Boolean)
    {
        showLoading(App.accessor.settings?.common!!.textLoading)
        val call = walletService?.fillWallet(WalletAddCoinRequest(coins.toDouble()))
        call?.enqueue(object : Callback<ApiResponse>{
            override fun onFailure(call: Call<ApiResponse>, t: Throwable) {
                dismissDialog()
                t.printStackTrace()
            }

            override fun onResponse(call: Call<ApiResponse>, response: Response<ApiResponse>) {
                dismissDialog()
                if (response.isSuccessful)
                {
                    // purchased is set before the reload so that a back press during it still
                    // reports RESULT_OK.
                    purchased = true
                    Toast.makeText(this@WalletDetailsActivity, response.body()?.data?.message, Toast.LENGTH_LONG).show()
                    // Reloads balance, saved cards and, through bindWalletInfo, the transaction
                    // list.
                    loadWalletInfo()
                    if (shouldPay)
                    {
                        // After 2000 ms it opens PaymentsActivity and finishes this screen,
                        // leaving time for the toast to show first.
                        Handler().postDelayed({
                            startActivity(Intent(this@WalletDetailsActivity, PaymentsActivity::class.java))
                            finish()
                        }, 2000)
                    }
                }
                else
                {
                    showSnackbar(findViewById(R.id.recyclerList), parseErrorMessage(response))
                }
            }
        })
    }

    private fun sendAutoReload(coins: String, isAutoReloaded: Boolean)
    {
        showLoading(App.accessor.settings?.common!!.textLoading)
        // The request carries the on or off flag and the amount as a double; coins must parse as a
        // number.
        val call = walletService?.autoFill(WalletAutoReloadRequest(isAutoReload = isAutoReloaded, value = coins.toDouble()))
        call?.enqueue(object: Callback<ApiResponse>{
            override fun onFailure(call: Call<ApiResponse>, t: Throwable) {
                dismissDialog()
                t.printStackTrace()
                // Unlike a failed purchase, a failed auto-reload request shows the internet-error
                // snackbar.
                showSnackbar(findViewById(R.id.recyclerList), getString(R.string.internet_error))
            }

            override fun onResponse(call: Call<ApiResponse>, response: Response<ApiResponse>) {
                dismissDialog()
                if (response.isSuccessful)
                {
                    // Prefs change only on success; refreshWalletState then syncs the switch with
                    // the saved setting. After a failure the switch stays where the user left it.
                    App.accessor.prefs!!.isUserAutoReloadEnabled = isAutoReloaded
                    App.accessor.prefs!!.setUserAutoReloadAmount(coins)
                    refreshWalletState()
                    Toast.makeText(this@WalletDetailsActivity, response.body()?.data?.message, Toast.LENGTH_LONG).show()
                }
                else
                {
                    showSnackbar(findViewById(R.id.recyclerList), parseErrorMessage(response))
                }
            }
        })
    }
}
