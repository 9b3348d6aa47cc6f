/*
 * Retrofit callback that discards both responses and failures, used for the fire-and-forget token
 * update.
 */
package com.veldelia.bloom.notification

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import app.api.ApiResponse

class NoOpCallback : Callback<ApiResponse?> {
    override fun onFailure(call: Call<ApiResponse?>, t: Throwable) {
    }

    override fun onResponse(call: Call<ApiResponse?>, response: Response<ApiResponse?>) {
    }
}
