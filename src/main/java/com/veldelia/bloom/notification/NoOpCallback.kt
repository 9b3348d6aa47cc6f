package com.veldelia.bloom.notification

import io.Call
import io.Callback
import io.Response
import app.api.ApiResponse

/**
 * Used where a call's result is not needed; both outcomes are ignored.
 */
class NoOpCallback : Callback<ApiResponse?> {
    override fun onFailure(call: Call<ApiResponse?>, t: Throwable) {
    }

    override fun onResponse(call: Call<ApiResponse?>, response: Response<ApiResponse?>) {
    }
}
