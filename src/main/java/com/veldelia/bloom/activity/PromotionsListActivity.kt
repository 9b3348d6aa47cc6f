/*
 * Shows the promotions returned by PromotionApi in a list and lets the user activate one, either
 * from that list or from the picker opened by the apply button. loadPromotions stores the full
 * server list in the promotions field for the picker, while the RecyclerView gets a filtered copy
 * sorted by order. Activation goes through onPromotionClick, which is refused during a started
 * trip. On success it sets App.promotionActivated and calls loadPromotions again so the screen
 * matches the server. Network failures only dismiss the loading dialog, without a message to the
 * user.
 */
package com.veldelia.bloom.activity

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import app.adapter.PromotionListAdapter
import app.api.ApiResponse
import app.api.PromotionApi
import app.location.BaseActivity
import app.plan.PromotionItemView
import app.prefs.TripSession
import com.veldelia.bloom.App
import com.veldelia.bloom.fragments.ApplyPromoDialog
import com.veldelia.yosemite.R
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import ui.ViewIds
import promotion.ActivatePromotionRequest
import promotion.Promotion
import promotion.PromotionListResponse

class PromotionsListActivity : BaseActivity(), PromotionItemView.PromotionClickListener {

    /**
     * Rebuilt on every successful non-empty load, so each refresh swaps in a new adapter.
     */
    private lateinit var adapter: PromotionListAdapter

    /**
     * API instance
     */
    private val promotionApi: PromotionApi? = App.retrofit?.create(PromotionApi::class.java)

    /**
     * Unfiltered server list. It stays null until the first successful load, which keeps the apply
     * button from opening the picker.
     */
    private var promotions: List<Promotion>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_promotions)
        setSupportActionBar(findViewById<Toolbar>(ViewIds.toolbar))
        bindTexts()
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeButtonEnabled(true)
        loadPromotions()
        findViewById<Button>(ViewIds.applyButton).setOnClickListener {
            if (promotions != null) showPromotionPicker()
        }
    }

    private fun bindTexts() {
        supportActionBar?.setTitle(App.settings?.pageHeaders!!.promotions)
        setTextById(R.id.txt_have_code, App.settings?.appPromotions!!.haveAPromocode)
        setTextById(ViewIds.emptyPromotionsText, App.settings?.appPromotions!!.noPromotions)
    }

    /**
     * The home press navigates back but still falls through to the superclass result.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPrepare() {

    }

    /**
     * The picker receives the full list, including promotions hidden from the RecyclerView;
     * picking one activates it through onPromotionClick.
     */
    private fun showPromotionPicker() {
        val dialog = ApplyPromoDialog()
        dialog.setPromotions(promotions)
        dialog.setListener(object : ApplyPromoDialog.Listener {
            override fun onPromotionSelected(promotion: Promotion) {
                onPromotionClick(promotion.id)
            }

            override fun onPromoCodeSubmitted(promoCode: String) {}
        })
        dialog.show(supportFragmentManager, ApplyPromoDialog::class.java.simpleName)
    }

    private fun loadPromotions() {

        showLoading(App.settings?.appPromotions!!.loadingPromotions)

        val call = promotionApi?.promotions

        call?.enqueue(object : Callback<PromotionListResponse> {

            override fun onResponse(call: Call<PromotionListResponse>,
                                    response: Response<PromotionListResponse>) {
                dismissDialog()
                if (response.isSuccessful) {
                    promotions = response.body()?.promotions
                    // With zero promotions the apply button is hidden and control falls through to
                    // show the empty text.
                    if (promotions?.size!! > 0) {
                        findViewById<Button>(ViewIds.applyButton).visibility = View.VISIBLE
                        findViewById<TextView>(ViewIds.emptyPromotionsText).visibility = View.GONE

                        // Hides promotions that have a promocode and are neither default nor
                        // purchased. For example, a promotion with code "SPRING", isDefault false
                        // and isPurchased false is dropped, but the same one with isPurchased true
                        // is kept. The rest are sorted by order ascending.
                        val filterPromotions = promotions
                                ?.filter {  !((!it.promocode.isNullOrEmpty()) && (!it.isDefault)  && (!it.isPurchased))  }
                                ?.sortedWith(Comparator { a: Promotion, b: Promotion ->
                                    compareValues(a.order, b.order)
                                })
                        adapter = PromotionListAdapter(this@PromotionsListActivity, filterPromotions!!.toList())
                        findViewById<RecyclerView>(ViewIds.promotionsList).adapter = adapter

                        // Returns early only when something is left to show. If every promotion
                        // was filtered out, the empty text becomes visible while the apply button
                        // stays visible.
                        if (filterPromotions?.isNotEmpty()!!) return
                    } else {
                        findViewById<Button>(ViewIds.applyButton).visibility = View.GONE
                    }

                    findViewById<TextView>(ViewIds.emptyPromotionsText).visibility = View.VISIBLE

                } else {
                    // Server errors are shown as a snackbar anchored on the list, and the previous
                    // list and field values are left as they were.
                    showSnackbar(findViewById<RecyclerView>(ViewIds.promotionsList), parseErrorMessage(response))
                }
            }

            override fun onFailure(call: Call<PromotionListResponse>, t: Throwable) {
                t.printStackTrace()
                dismissDialog()
            }
        })
    }

    override fun onPromotionClick(promotionId: Int?) {

        // Activation is refused while a trip is started; the user gets a long toast and no request
        // is sent.
        if (TripSession.instance.isStarted) {
            Toast.makeText(this@PromotionsListActivity, App.settings?.appPromotions!!.promotionsActiveRental, Toast.LENGTH_LONG).show()
            return
        }

        showLoading(App.settings?.appPromotions!!.applyingOffer)

        val call = promotionApi?.activatePromotion(ActivatePromotionRequest(promotionId))
        call?.enqueue(object : Callback<ApiResponse> {
            override fun onResponse(call: Call<ApiResponse>, response: Response<ApiResponse>) {
                dismissDialog()
                if (response.isSuccessful) {
                    val msg = response.body()?.data?.message
                    showToast(msg)
                    // Process-wide flag on App, which stays set after this activity finishes.
                    App.promotionActivated = true
                    /**
                     * Refresh promotions from server
                     */
                    loadPromotions()

                } else {
                    showSnackbar(findViewById<RecyclerView>(ViewIds.promotionsList), parseErrorMessage(response))
                }
            }

            // Only logs the throwable and closes the dialog, so the user sees no error.
            override fun onFailure(call: Call<ApiResponse>, t: Throwable) {
                t.printStackTrace()
                dismissDialog()
            }
        })


    }
}
