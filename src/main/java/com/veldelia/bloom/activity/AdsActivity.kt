/*
 * Shows ads fetched from the server for the user's last known position, in a swipe-to-refresh list
 * whose items expand one at a time. loadAds drives the screen: it runs on create, on each swipe
 * and from onPrepare. On each reply it either shows a message or hands the ads to setupAdList. The
 * adapter field is shared between setupAdList and its listener, so that expanding one item can
 * collapse the others.
 */
package com.veldelia.bloom.activity

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import app.adapter.AdListAdapter
import app.api.AdsApi
import app.location.BaseActivity
import ads.AdModels
import app.plan.AllAdsItemView
import app.prefs.ErrorCodes
import ui.ViewIds
import com.veldelia.bloom.App
import com.veldelia.yosemite.R
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Displays a list of ads with expandable items.
 */
class AdsActivity : BaseActivity() {

    /**
     * Replaced on every successful load, and the expand listener reads this field at tap time, so
     * it refers to the adapter currently attached.
     */
    private var adapter: AdListAdapter? = null

    private fun loadAds() {
        // Show the refresh indicator while the ads load
        swipeRefreshLayout?.isRefreshing = true
        showLoadingPanel(App.accessor.settings?.ads!!.adsLoading)

        val retrofit = App.accessor.retrofit
        // When no location is stored, both coordinates fall back to 0.0, so the request still goes
        // out with latitude 0.0 and longitude 0.0 instead of being skipped.
        val call = retrofit?.create(AdsApi::class.java)?.getAds(
            App.accessor.locationPrefs?.lastKnownLatLng?.latitude ?: 0.0,
            App.accessor.locationPrefs?.lastKnownLatLng?.longitude ?: 0.0,
        )

        call?.enqueue(object : Callback<AdModels> {
            override fun onFailure(call: Call<AdModels>, t: Throwable) {
                t.printStackTrace()
                swipeRefreshLayout?.isRefreshing = false
                showLoaderWithMessage(ErrorCodes.code(), App.accessor.settings?.internetError!!.serverError)
            }

            override fun onResponse(call: Call<AdModels>, response: Response<AdModels>) {
                swipeRefreshLayout?.isRefreshing = false
                // There are three outcomes. A success reply whose body holds at least one ad fills
                // the list. A success reply whose ads are null or empty shows the noAds message.
                // Any other reply, including a success with no body, goes to handleApiError.
                if (response.isSuccessful && response.body() != null) {
                    val ads = response.body()?.ads
                    if (ads.isNullOrEmpty()) {
                        showLoaderWithMessage(ErrorCodes.code(), App.accessor.settings?.ads!!.noAds)
                    } else {
                        showContent()
                        setupAdList(ads)
                    }
                } else {
                    handleApiError(response, findCachedView(ViewIds.lay_parent) as ConstraintLayout)
                }
            }
        })
    }

    private fun setupAdList(items: List<AdModels.AdItem>) {
        adapter = AdListAdapter(
            this,
            items,
            object : AllAdsItemView.AllAdsListener {
                override fun onLocationClick(latLng: com.google.android.gms.maps.model.LatLng) {
                    // Builds a bicycling directions URL to the tapped point, so 52.1, 4.3 becomes
                    // destination=52.1,4.3. If no app can handle the view intent, the exception is
                    // swallowed and the tap does nothing.
                    val gmmIntentUri = Uri.parse("https://www.google.com/maps/dir/?&travelmode=BICYCLING&api=1&destination=${latLng.latitude},${latLng.longitude}")
                    val mapIntent = Intent(Intent.ACTION_VIEW, gmmIntentUri)
                    try {
                        startActivity(mapIntent)
                    } catch (_: android.content.ActivityNotFoundException) {}

                }

                override fun onExpand(position: Int) {
                    // Collapses every item except the one at position, so only the tapped ad stays
                    // expanded; with 4 items and position 2, items 0, 1 and 3 are collapsed.
                    for (i in items.indices) {
                        if (i != position) {
                            adapter?.getAdView(i)?.collapse()
                        }
                    }
                }
            }
        )
        recyclerView?.adapter = adapter
    }

    override fun onPrepare() = loadAds()

    fun goBack(view: View) = onBackPressed()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_history)
        setSupportActionBar(findViewById(R.id.toolbar))
        setupSwipeRefresh()

        setupViews()
        // Runs after setupSwipeRefresh and setupViews, so the first load starts at once without
        // waiting for a swipe.
        loadAds()

        // Swipe-to-refresh
        swipeRefreshLayout?.setOnRefreshListener { loadAds() }

        // ActionBar setup
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(true)
        }
        supportActionBar!!.setTitle(App.accessor.settings?.pageHeaders!!.headerAds)

    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Home triggers onBackPressed, but the event is still passed to super and its result is
        // returned.
        if (item.itemId == android.R.id.home) onBackPressed()
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        // Sets the title again on every resume, from the same settings header used in onCreate.
        title = App.accessor.settings?.pageHeaders!!.headerAds
    }

    // Caches views looked up by id
    private val viewCache = mutableMapOf<Int, View?>()
    /**
     * Kotlin's getOrPut treats a stored null as absent, so an id that findViewById could not
     * resolve is looked up again on the next call rather than staying cached as null.
     */
    fun findCachedView(id: Int): View? = viewCache.getOrPut(id) { findViewById(id) }
}
