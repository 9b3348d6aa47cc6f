package com.veldelia.bloom.activity

import android.os.Bundle
import app.location.BaseActivity
import app.plan.SimpleDialog
import app.plans.api.RentalPlan
import com.veldelia.bloom.App

/**
 * The home screen a signed-in rider reaches from the splash screen. Its map and rental controls,
 * which draw through Play services' Maps SDK, come with BaseMapActivity; until then it names the
 * rider's current system.
 */
class DashboardActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        instance = this
        title = App.accessor.prefs!!.systemName
    }

    override fun onDestroy() {
        super.onDestroy()
        if (instance === this) instance = null
    }

    override fun onPrepare() {}

    /** Shows the plan that has just become the rider's default. */
    fun showOrderSummary(plan: RentalPlan?) {
        if (plan == null) return
        SimpleDialog.create(this).setTitle(plan.name ?: "").setMessage(plan.description ?: "").show()
    }

    companion object {
        private var instance: DashboardActivity? = null

        /** The dashboard while it exists, for screens opened over it. */
        fun getInstance(): DashboardActivity? = instance
    }
}
