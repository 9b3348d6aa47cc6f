/*
 * Lets the user pick a company (a "system") near the last known location, or enter a private one
 * by secret code. A nearby-companies request fills a HeaderListAdapter; the search box filters
 * that list; tapping a row opens registration for that company, and a null item opens the
 * private-system screen. A secret code sent by local broadcast triggers a details lookup with the
 * same outcomes. Order matters: onCreate builds views and pull-to-refresh, onPostCreate registers
 * the receiver and makes the first fetch, location callbacks fetch again while the list is empty,
 * and onDestroy unregisters the receiver.
 */
package com.veldelia.bloom.activity

import app.adapter.HeaderListAdapter
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.api.SystemApi
import com.google.android.gms.maps.model.LatLng
import com.google.android.material.appbar.AppBarLayout
import com.veldelia.bloom.App
import com.veldelia.bloom.fragments.SecretCodeDialog
import com.veldelia.yosemite.R
import app.plan.SimpleDialog
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.util.Locale
import app.location.LocationActivity
import log.Logger
import api.model.Company
import api.model.CompanyListResponse
import api.model.CompanyResponse
import app.prefs.ErrorCodes
import app.prefs.TripSession
import app.util.ActivityNavigator

class SystemSelectionActivity : LocationActivity() {
    /**
     * Replaced by a new adapter on each successful load and by an empty one after failures; the
     * location callbacks read its item count to decide whether to fetch again.
     */
    var adapter: HeaderListAdapter? = null
    private lateinit var searchView: SearchView
    private var toolbarHeight = 0
    /**
     * Full, unfiltered result of the last successful load; the search filter always starts from
     * it, so shortening the query widens the results again. It is null after a failure or an empty
     * result, which turns the filter off.
     */
    var systemList: List<Company>? = null
    private var toolbar: Toolbar? = null
    /**
     * Set true once the list request is enqueued and set false again in every callback path.
     */
    var loading = false

    /**
     * Case-insensitive substring match under the default locale, keeping list order. For example,
     * the query "Bi" becomes "bi" and matches "City Bikes". An empty query keeps every named
     * company, and companies with a null name are always dropped.
     */
    private fun filterSystems(
        list: List<Company>,
        query: String
    ): List<Company> {
        val lowerQuery = query.lowercase(Locale.getDefault())
        val out = ArrayList<Company>()
        for (c in list) {
            val name = c.name?.lowercase(Locale.getDefault())
            name?.let {
                if (it.contains(lowerQuery)) out.add(c)
            }
        }
        return out
    }

    private fun logout() {
        val prefs = App.accessor.prefs
        // Stored state is reset before navigating, so the login screen starts from cleared
        // preferences.
        prefs!!.resetState()
        ActivityNavigator.navigateAndFinish(this, LoginActivity::class.java)
        this@SystemSelectionActivity.finish()
    }

    /**
     * Puts an empty adapter in place after a failed, empty or rejected load, and closes any
     * loading dialog. Its click listener only handles a null item by opening
     * PrivateSystemActivity.
     */
    private fun initAdapter() {
        dismissDialog()
        // With the list null, onQueryTextChange does no filtering.
        systemList = null // Asegurar que la lista esté vacía
        adapter = HeaderListAdapter(this, null)
        recyclerView?.adapter = adapter
        adapter!!.setItemClickListener(object : HeaderListAdapter.OnItemClickListener {
            override fun onItemClick(item: Company?) {
                if (item == null) {
                    ActivityNavigator.navigateTo(
                        this@SystemSelectionActivity,
                        PrivateSystemActivity::class.java
                    )
                }
            }
        })
    }

    /**
     * Metodo que abre el VideoActivity si hay una URL de introducción
     */
    private fun openIntroVideo() {
        // Reads the extra from the intent that launched this activity; the local `intent` declared
        // below shadows it only after this point.
        val videoURL = intent.getStringExtra("INTRO_URL")
        if (videoURL.isNullOrEmpty()) {
            return
        }

        // Creamos un Intent en una variable clara y lo inicializamos
        val intent = Intent(this, VideoActivity::class.java)

        // Adjuntamos el dato
        intent.putExtra("INTRO_URL", videoURL)

        // Iniciamos el Activity
        startActivity(intent)
    }

    /**
     * Looks up one company by secret code. Both callbacks close the loading dialog first. A body
     * with a company opens registration for it, HTTP 406 goes to PendingActivationActivity, and
     * any other response shows the parsed error.
     */
    fun loadPrivateSystem(secretCode: String) {
        val app = App.accessor
        showLoading(
            app.settings?.systemSelection!!.systemSelectionGettingSystemDetails
        )

        val retrofit = app.retrofit
        val api = retrofit?.create(SystemApi::class.java)

        val call = api?.getSystemDetails(secretCode)
        call?.enqueue(object : Callback<CompanyResponse?> {
            override fun onFailure(call: Call<CompanyResponse?>, t: Throwable) {
                dismissDialog()
                showSnackbar(swipeRefreshLayout,
                    getString(R.string.internet_error))
            }

            override fun onResponse(
                call: Call<CompanyResponse?>,
                response: Response<CompanyResponse?>
            ) {
                dismissDialog()
                // The body and the company are both checked before the non-null assertions below.
                if (response.isSuccessful && response.body() != null && response.body()!!.company != null) {
                    SystemRegisterActivity.launch(
                        this@SystemSelectionActivity, response.body()!!.company!!
                    )
                } else if (response.code() == 406) {
                    ActivityNavigator.navigateAndFinish(
                        this@SystemSelectionActivity, PendingActivationActivity::class.java
                    )
                } else {
                    showSnackbar(
                        swipeRefreshLayout, parseErrorMessage(response)
                    )
                }
            }
        })
    }

    /**
     * Fetches nearby companies for the last known coordinates. A non-empty result replaces the
     * list and adapter. A failure, an empty result or an error response puts an empty adapter in
     * place; 406 also moves to PendingActivationActivity.
     */
    fun getSystems(view: View?) {
        val app = App.accessor
        val locationPrefs = app.locationPrefs
        val location = locationPrefs!!.lastKnownLatLng
        // Without a known position no request is made. The waiting message goes to the loader view
        // if the layout has one, and `loading` stays unchanged. A later location callback calls
        // this again.
        if (location == null) {
            showLoaderWithMessage(ErrorCodes.code(), app.settings?.systemSelection!!.waitingForLocation)
            return
        }
        Logger.info("getting systems")
        // Falls back to the bundled string when settings give no loading text.
        val loadingMessage = app.settings?.systemSelection?.systemSelectionActivityGettingSystem
            ?: getString(R.string.system_selection_activity_getting_system)
        showLoading(loadingMessage)
        val retrofit = app.retrofit
        val api = retrofit?.create(SystemApi::class.java)
        // Coordinates are read from locationPrefs again rather than from `location`, with the same
        // value checked above.
        val call = api?.getSystems(
            app.locationPrefs!!.lastKnownLatLng!!.latitude,
            app.locationPrefs!!.lastKnownLatLng!!.longitude,
            "T"
        )
        loading = true
        call?.enqueue(object : Callback<CompanyListResponse?> {
            override fun onFailure(call: Call<CompanyListResponse?>, t: Throwable) {
                // Stops the pull-to-refresh spinner in both callbacks, so a new refresh can start.
                swipeRefreshLayout?.isRefreshing = false
                showSnackbar(currentFocus, getString(R.string.internet_error))
                loading = false
                initAdapter()
            }

            override fun onResponse(
                call: Call<CompanyListResponse?>,
                response: Response<CompanyListResponse?>
            ) {
                swipeRefreshLayout?.isRefreshing = false

                if (response.isSuccessful) {
                    // Only a non-empty list replaces the adapter; an empty one goes to
                    // initAdapter.
                    if (response.body() != null &&
                        !response.body()!!.companies!!.isEmpty()) {
                        dismissDialog()
                        systemList = response.body()!!.companies
                        // A new adapter is built with its own listener instead of updating the old
                        // one, so the click handling below takes effect together with the new
                        // data.
                        adapter = HeaderListAdapter(
                            this@SystemSelectionActivity,
                            systemList
                        )
                        recyclerView?.adapter = adapter
                        adapter!!.setItemClickListener(object :
                            HeaderListAdapter.OnItemClickListener {
                            // A null item opens the private-system screen; any other item opens
                            // registration for that company.
                            override fun onItemClick(item: Company?) {
                                if (item == null) {
                                    ActivityNavigator.navigateTo(
                                        this@SystemSelectionActivity,
                                        PrivateSystemActivity::class.java
                                    )
                                } else {
                                    SystemRegisterActivity.launch(
                                        this@SystemSelectionActivity, item
                                    )
                                }
                            }
                        })
                    } else {
                        initAdapter()
                    }
                } else {
                    // The list is emptied before the 406 navigation or the error snackbar.
                    initAdapter()
                    if (response.code() == 406) {
                        ActivityNavigator.navigateAndFinish(
                            this@SystemSelectionActivity, PendingActivationActivity::class.java
                        )
                    } else {
                        showSnackbar(currentFocus, parseErrorMessage(response))
                    }
                }
                // Reached on every response path, including 406 and empty results.
                this@SystemSelectionActivity.loading = false
            }
        })
    }

    fun goBack(v: View?) {
        onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_system_selection)
        setupViews()
        setupSwipeRefresh()
        // Pull-to-refresh runs the same fetch as the first load.
        swipeRefreshLayout?.setOnRefreshListener { getSystems(null) }

        // Toolbar
        toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)
        // The home button is handled in onOptionsItemSelected through goBack.
        supportActionBar?.let {
            it.setDisplayHomeAsUpEnabled(true)
            it.setHomeButtonEnabled(true)
        }
        // Título dinámico
        supportActionBar?.title = App.accessor.settings?.pageHeaders?.systemSelection
            ?: getString(R.string.title_activity_system_selection)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.activity_system_selection, menu)
        val searchItem = menu.findItem(R.id.action_search)
        // searchView is lateinit and first set here; the listeners below use it.
        searchView = searchItem.actionView as SearchView

        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextChange(newText: String): Boolean {
                // Filtering starts from systemList, not from the adapter's current items. For
                // example, typing "bik" and then deleting back to "bi" can bring back entries that
                // "bik" hid.
                if (adapter != null && systemList != null) {
                    adapter!!.setItems(filterSystems(systemList!!, newText))
                }
                return true
            }

            override fun onQueryTextSubmit(query: String): Boolean {
                // Returning false leaves submit to the SearchView's default handling.
                return false
            }
        })

        // Limpiar el foco del SearchView
        searchView.post { searchView.clearFocus() }

        // Obtener altura del toolbar para que el SearchView ocupe todo el ancho
        val styled = theme.obtainStyledAttributes(intArrayOf(android.R.attr.actionBarSize))
        // Height of the theme's action bar in pixels, or 0 if the theme does not define it.
        val actionBarHeight = styled.getDimension(0, 0f).toInt()
        styled.recycle()

        // Height saved at menu creation; the close listener restores the toolbar to it.
        toolbarHeight = toolbar!!.measuredHeight

        // While the search is open, the toolbar takes the full width at action-bar height.
        searchView.setOnSearchClickListener { _: View? ->
            val params = AppBarLayout.LayoutParams(
                AppBarLayout.LayoutParams.MATCH_PARENT,
                actionBarHeight
            )
            toolbar!!.layoutParams = params
        }

        searchView.setOnCloseListener {
            val params = AppBarLayout.LayoutParams(
                toolbar!!.measuredWidth,
                toolbarHeight
            )
            toolbar!!.layoutParams = params
            // Returning false lets the SearchView finish its default close handling.
            false
        }

        // Configurar el texto de ayuda del SearchView
        searchView.queryHint = App.accessor.settings
            ?.systemSelectionScreens
            ?.searchSystems
            ?: "Search systems"

        val profileItem = menu.findItem(R.id.action_profile)
        profileItem.title = App.accessor.settings?.menuBar?.menuProfile
            ?: getString(R.string.action_profile)

        val logoutItem = menu.findItem(R.id.action_logout)
        logoutItem.title = App.accessor.settings?.menuBar?.menuLogout
            ?: getString(R.string.action_logout)

        return true
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration in onPostCreate.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(secretCodeReceiver)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        if (id == android.R.id.home) {
            goBack(null)
        } else if (item.itemId == R.id.action_profile) {
            ActivityNavigator.navigateTo(this, ProfileActivity::class.java)
        } else if (item.itemId == R.id.action_logout) {
            // Logout is refused while a trip session is active; returning true skips the super
            // call.
            if (TripSession.instance.isStarted) {
                showSnackbar(
                    currentFocus,
                    App.accessor.settings?.plansHomepage!!.activeRentalLogout
                )
                return true
            }
            // Logout runs only from the dialog's positive button.
            SimpleDialog.create(this)
                .setTitle(App.accessor.settings?.menuBar!!.menuLogout)
                .setMessage(App.accessor.settings?.logout!!.logoutMessage)
                .setPositiveButton(App.accessor.settings?.menuBar!!.menuLogout) {
                    logout()
                }
                .setNegativeButton(App.accessor.settings?.common!!.strCancel, {
                    // Cancelling logout does nothing more.
                    hookNoOp()
                })
                .show()
        }
        // The home and profile branches, and a confirmed logout, also fall through to the
        // superclass result.
        return super.onOptionsItemSelected(item)
    }

    /**
     * The secret code receiver closes this dialog if one is set.
     */
    private var dialogFragment: SecretCodeDialog? = null

    /**
     * Handles the secret code broadcast. It closes the dialog even when the extra is missing, and
     * starts the private-system lookup only when a code is present.
     */
    private val secretCodeReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            if (intent != null) {
                val secretCode = intent.getStringExtra("secretCode")
                Logger.info("secret code received")
                dialogFragment?.dismiss()
                if (secretCode != null) {
                    loadPrivateSystem(secretCode)
                }
            }
        }
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // Registered here rather than in onCreate, together with the first fetch that follows.
        LocalBroadcastManager
            .getInstance(this)
            .registerReceiver(secretCodeReceiver,
                IntentFilter("broadcast_private_system_secret_code"))
        // If no location is known yet, this only shows the waiting message; a later location
        // callback makes the fetch.
        getSystems(null)
    }

    override fun onLocationChanged(location: LatLng) {
        // A refetch happens only while nothing is listed, so location updates do not reload a list
        // that is already shown.
        if (adapter == null || adapter!!.itemCount == 0) {
            getSystems(null)
        }
    }

    override fun onLocationReady() {
        // Uses the same empty-list check as onLocationChanged.
        if (adapter == null || adapter!!.itemCount == 0) {
            getSystems(null)
        }

        // Lanzamos la pantalla de video si existe.
        openIntroVideo()
    }
}
