package api

import app.ekey.EkeyRequest
import app.ekey.EkeyResponse
import com.veldelia.bloom.App
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Path

/** The backend's client (App's Retrofit), and the calls of the Bluetooth lock drivers. */
object ApiClient {
    val instance: Retrofit
        get() = App.retrofit!!

    interface ApiService {
        /** An AXA lock's e-key and its one-time passkeys, for the lock with this unlock code. */
        @POST("system/rental/ekey/{unlock_code}/")
        fun requestEkey(@Path("unlock_code") unlockCode: String, @Body request: EkeyRequest): Call<EkeyResponse>
    }
}
