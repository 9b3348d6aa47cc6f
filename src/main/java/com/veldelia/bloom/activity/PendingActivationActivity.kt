/*
 * Keeps the user on a waiting screen while the system they registered with is still pending
 * activation. onCreate fills in the texts, hides two buttons and starts pollActivation with the
 * stored current system id. Each poll asks SystemApi for the register status. An active status
 * opens SplashActivity and finishes this screen; any other outcome shows the server message when
 * there is one and schedules the next poll on handler. onDestroy empties handler, and
 * pollActivation returns early once the activity is destroyed.
 */
package com.veldelia.bloom.activity

import android.os.Bundle
import android.os.Handler
import android.os.PersistableBundle
import android.view.View
import android.widget.TextView
import app.api.SystemApi
import app.location.BaseActivity
import com.veldelia.bloom.App
import com.veldelia.yosemite.R
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import log.logError
import app.util.ActivityNavigator
import api.model.ActiveStatusResponse

class PendingActivationActivity : BaseActivity() {

    /**
     * Repeats every 10000 ms after a network failure, an inactive status or an unreadable body,
     * with no retry limit; only an active status, which opens SplashActivity, or leaving the
     * screen, which drops the poll waiting in handler, stops it.
     */
    private fun pollActivation(systemId: String) {
        // A network reply that arrives after onDestroy can still post a new delayed poll, because
        // the handler was already emptied; this check ends that chain.
        if (isDestroyed) return
        // If retrofit is null, the safe calls skip the request, and no later poll is scheduled.
        App.accessor.retrofit?.create(SystemApi::class.java)
                ?.getRegisterStatus(systemId)?.enqueue(object : Callback<ActiveStatusResponse> {
                    override fun onFailure(call: Call<ActiveStatusResponse>, t: Throwable) {
                        handler.postDelayed({
                            pollActivation(systemId)
                        }, 10000)
                        // The failure is logged after the retry has been scheduled.
                        logError(t.localizedMessage)
                    }

                    override fun onResponse(call: Call<ActiveStatusResponse>, response: Response<ActiveStatusResponse>) {
                        try {
                            // A null body, status or active flag throws here through !!, and the
                            // catch below treats it like an inactive status by retrying in 10000
                            // ms.
                            if (response.body()!!.getActiveStatus()?.getActive()!!) {
                                ActivityNavigator.navigateAndFinish(this@PendingActivationActivity, SplashActivity::class.java)
                                return
                            } else {
                                // A null message leaves the text already shown unchanged.
                                val message = response.body()!!.getActiveStatus()?.getMessage()
                                message?.let { message ->
                                    setTextById(R.id.textMessage, message)
                                }
                                handler.postDelayed({           //poll after 10 seconds
                                    pollActivation(systemId)
                                }, 10000)
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                            handler.postDelayed({           //poll after 10 seconds
                                pollActivation(systemId)
                            }, 10000)
                        }

                    }

                })
    }
    private fun showActivationTexts() {
        // Each !! throws if its settings section is missing.
        setTextById(R.id.textTitle, App.accessor.settings?.systemSelection!!.pendingApproval)
        setTextById(
            R.id.txt_pending_act,
            App.accessor.settings?.systemSelection!!.systemSelectionActivityGettingSystem
        )
        setTextById(R.id.txt_or, App.accessor.settings?.common!!.strOr)
    }

    override fun onPrepare() {

    }

    fun chooseDifferentSystem(view: View) {
        // Leaving for system selection finishes this screen, and onDestroy then drops the queued
        // poll.
        ActivityNavigator.navigateAndFinish(this, SystemSelectionActivity::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pending_activaton)
        showActivationTexts()
        setupViews()
        // Polling starts on create, with the id of the system the user registered with.
        pollActivation(App.accessor.prefs!!.currentSystemId)

        //hide the buttons
        run {
            // Both TextViews must exist in activity_pending_activaton, or findViewById returns
            // null and the assignment throws.
            val ignore = findViewById<TextView>(R.id.ignore)
            ignore.visibility = View.GONE
            val createSystem = findViewById<TextView>(R.id.create_system)
            createSystem.visibility = View.GONE
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Passing null removes every queued runnable and message on handler, including the next
        // scheduled poll.
        handler.removeCallbacksAndMessages(null)
    }

    override fun onPostCreate(savedInstanceState: Bundle?, persistentState: PersistableBundle?) {
        super.onPostCreate(savedInstanceState, persistentState)
    }
}
