package com.veldelia.bloom.activity

import android.content.res.ColorStateList
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.veldelia.yosemite.R
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import app.api.ApiResponse
import ui.ViewIds

/**
 * Paints the tailbox button from the reported state. With callbackExpected the report is shown as
 * is; otherwise it is checked against pinned.
 */
class TailboxCallback(private val callbackExpected: Boolean, private val activity: DashboardActivity, private val pinned: Boolean) : Callback<ApiResponse> {
    override fun onFailure(call: Call<ApiResponse>, t: Throwable) {}
    override fun onResponse(call: Call<ApiResponse>, response: Response<ApiResponse>) {
        // Any other response resets only the icon; tint and loading stay as they were.
        if (response.isSuccessful) {
            val tailboxOn = response.body()?.data!!.isTailboxOn
            if (callbackExpected) {
                if (tailboxOn) {
                    showOpen()
                } else {
                    showClosed()
                }
            } else if (pinned && tailboxOn) {
                // Pinned and reported both open. Reaching the next branch means exactly one is
                // true.
                showOpen()
            } else if (pinned || tailboxOn) {
                // Reported state differs from the requested one
                DashboardActivity.syncTailboxState(activity, pinned)
            } else {
                showClosed()
            }
        } else {
            (activity.findCachedViewById(ViewIds.fab_tailbox) as FloatingActionButton).setImageResource(R.drawable.ic_scooter_tailbox)
        }
    }

    private fun showOpen() {
        (activity.findCachedViewById(ViewIds.fab_tailbox) as FloatingActionButton).setImageResource(R.drawable.ic_scooter_tailbox_open)
        (activity.findCachedViewById(ViewIds.fab_tailbox) as FloatingActionButton).setBackgroundTintList(ColorStateList.valueOf(activity.resources.getColor(R.color.colorSecondaryAccent)))
        DashboardActivity.setLoading(activity, true)
    }

    private fun showClosed() {
        (activity.findCachedViewById(ViewIds.fab_tailbox) as FloatingActionButton).setImageResource(R.drawable.ic_scooter_tailbox)
        (activity.findCachedViewById(ViewIds.fab_tailbox) as FloatingActionButton).setBackgroundTintList(ColorStateList.valueOf(activity.resources.getColor(R.color.colorAccent)))
        DashboardActivity.setLoading(activity, false)
    }
}
