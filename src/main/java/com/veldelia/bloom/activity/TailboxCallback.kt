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
 * Paints the tailbox button from the reported state. With statusQuery the report is shown as
 * is; otherwise it is checked against requestedOpen.
 */
class TailboxCallback(private val statusQuery: Boolean, private val activity: DashboardActivity, private val requestedOpen: Boolean) : Callback<ApiResponse> {
    override fun onFailure(call: Call<ApiResponse>, t: Throwable) {}
    override fun onResponse(call: Call<ApiResponse>, response: Response<ApiResponse>) {
        // Any other response resets only the icon; tint and tailboxOpen stay as they were.
        if (response.isSuccessful) {
            val tailboxOn = response.body()?.data!!.isTailboxOn
            if (statusQuery) {
                if (tailboxOn) {
                    showOpen()
                } else {
                    showClosed()
                }
            } else if (requestedOpen && tailboxOn) {
                // Requested and reported both open. Reaching the next branch means exactly one is
                // true.
                showOpen()
            } else if (requestedOpen || tailboxOn) {
                // Reported state differs from the requested one
                DashboardActivity.syncTailboxState(activity, requestedOpen)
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
        DashboardActivity.setTailboxOpen(activity, true)
    }

    private fun showClosed() {
        (activity.findCachedViewById(ViewIds.fab_tailbox) as FloatingActionButton).setImageResource(R.drawable.ic_scooter_tailbox)
        (activity.findCachedViewById(ViewIds.fab_tailbox) as FloatingActionButton).setBackgroundTintList(ColorStateList.valueOf(activity.resources.getColor(R.color.colorAccent)))
        DashboardActivity.setTailboxOpen(activity, false)
    }
}
