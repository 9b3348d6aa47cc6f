package api

import retrofit2.Callback
import retrofit2.Response

/**
 * A Retrofit callback that hands a successful response to onResult and the status code of any
 * other response to onErrorCode. A failed connection still goes to onFailure.
 */
abstract class ApiCallback<T> : Callback<T> {

    abstract fun onResult(response: Response<T>?)

    abstract fun onErrorCode(code: Int)

    override fun onResponse(call: retrofit2.Call<T>, response: Response<T>) {
        if (response.isSuccessful) onResult(response) else onErrorCode(response.code())
    }
}
