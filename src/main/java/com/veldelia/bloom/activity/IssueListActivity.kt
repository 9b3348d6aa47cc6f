/*
 * Lists the user's reported support tickets and links to ReportBugActivity for filing a new one.
 * loadIssues fetches the tickets through ReportIssueApi, clears the swipe-refresh spinner in both
 * callbacks, and gives the list to a fresh IssueListAdapter. Error responses go to handleApiError
 * against the lay_issues view. Issues load on create, again in onRestart, and whenever onPrepare
 * runs.
 */
package com.veldelia.bloom.activity

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import app.adapter.IssueListAdapter
import app.api.ReportIssueApi
import app.location.BaseActivity
import api.model.TicketListResponse
import ui.ViewIds
import app.util.ActivityNavigator
import com.veldelia.bloom.App
import com.veldelia.yosemite.R
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class IssueListActivity : BaseActivity() {
    private fun loadIssues() {
        swipeRefreshLayout?.isRefreshing = true
        val api: ReportIssueApi? = App.accessor.retrofit?.create(ReportIssueApi::class.java)
        // A network failure only clears the spinner and logs the stack trace, so the current list
        // stays on screen with no message.
        api?.getReportedIssues()?.enqueue(object : Callback<TicketListResponse?> {
            override fun onFailure(call: Call<TicketListResponse?>, t: Throwable) {
                swipeRefreshLayout?.isRefreshing = false
                t.printStackTrace()
            }

            override fun onResponse(call: Call<TicketListResponse?>, response: Response<TicketListResponse?>) {
                swipeRefreshLayout?.isRefreshing = false
                if (response.isSuccessful && response.body() != null) {
                    showIssues(response.body()!!.tickets)
                } else {
                    // The !! requires the layout to contain a lay_issues view.
                    handleApiError(response, findCachedView(ViewIds.lay_issues)!!)
                }
            }
        })
    }

    private fun showIssues(tickets: List<TicketListResponse.Ticket>) {
        println("totel issues length  ${tickets.size}")

        val adapter = IssueListAdapter(this, tickets)
        recyclerView?.adapter = adapter

    }

    /**
     * Maps view ids to views found by findCachedView.
     */
    private val viewCache: MutableMap<Int?, View?> = mutableMapOf()
    /**
     * Only found views are cached, so an id whose view was not found is looked up again on the
     * next call.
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
        setContentView(R.layout.activity_issue_list)
        setupToolbar()
        setupViews()
        setupSwipeRefresh()
        loadIssues()
    }

    private fun setupToolbar() {
        setSupportActionBar(findViewById(R.id.toolbar))
        if (supportActionBar != null) {
            supportActionBar?.setDisplayShowHomeEnabled(true)
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
        }
        supportActionBar!!.title =
            getString(R.string.support_tickets)
    }

    /**
     * Adds the add action, which onOptionsItemSelected sends to ReportBugActivity.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_add, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                return true
            }

            R.id.action_add -> {
                ActivityNavigator.navigateTo(this, ReportBugActivity::class.java)
                return true
            }

            else -> return super.onOptionsItemSelected(item)
        }
    }

    /**
     * onRestart runs when the activity comes back from being stopped, such as after returning from
     * the report screen, so new tickets show up.
     */
    override fun onRestart() {
        super.onRestart()
        loadIssues()
    }

    override fun onPrepare() {
        loadIssues()
    }

}
