package com.stripe.android

/**
 * Stand-in for the Stripe Android SDK's result callback (see Stripe): one of the two is called, on
 * the main thread.
 */
interface ApiResultCallback<ResultType> {
    fun onSuccess(result: ResultType)
    fun onError(e: Exception)
}
