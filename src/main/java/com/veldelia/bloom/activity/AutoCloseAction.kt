/*
 * Callback that clears the activity's location subscription by passing null to
 * setLocationSubscription.
 */
package com.veldelia.bloom.activity

internal class AutoCloseAction(private val activity: DashboardActivity) : Function0<Unit> {
    override fun invoke() {
        DashboardActivity.setLocationSubscription(activity, null)
    }
}
