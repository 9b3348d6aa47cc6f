/*
 * Callback that first calls onCoinsRequested on the activity, then clears its location
 * subscription by passing null.
 */
package com.veldelia.bloom.activity

internal class ResetAndDismissAction(private val activity: DashboardActivity) : Function0<Unit> {
    override fun invoke() {
        DashboardActivity.onCoinsRequested(activity)
        DashboardActivity.setLocationSubscription(activity, null)
    }
}
