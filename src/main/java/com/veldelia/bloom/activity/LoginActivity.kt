/*
 * Titles, hints and messages come from the server-provided settings, which may be missing, so text
 * can fall back to empty. Tapping the send button checks the number, shows a loading dialog and
 * enqueues the code request on the secondary Retrofit client. The dialog is dismissed on network
 * failure or success. An error response goes to handleApiError together with the tapped view.
 */
package com.veldelia.bloom.activity

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import app.api.ApiResponse
import app.api.AuthApi
import app.location.BaseActivity
import auth.OtpResendRequest
import com.veldelia.bloom.App
import com.veldelia.yosemite.R
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Sign-in: takes the mobile number, asks the server to text a confirmation code to it, then opens
 * the code screen for that number.
 */
class LoginActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        val login = App.accessor.settings?.login
        title = login?.signIn
        setTextById(R.id.textLoginTitle, login?.loginEnterNumberToContinue ?: "")
        setHintText(R.id.mobileInput, login?.loginEnterYourMobileNumber)
        // The tapped button is passed on so that the snackbar and error handling can anchor to it.
        findViewById<Button>(R.id.btnSendOtp).setOnClickListener { requestOtp(it) }
    }

    /**
     * Nothing to prepare here, since all setup happens in onCreate.
     */
    override fun onPrepare() {}

    private fun requestOtp(view: View) {
        // Surrounding spaces are trimmed, so an entry of only spaces counts as empty and sets the
        // field error instead of sending a request.
        val mobile = getInputText(R.id.mobileInput)!!.trim()
        if (mobile.isEmpty()) {
            findViewById<EditText>(R.id.mobileInput).error = App.accessor.settings?.login?.loginEnterYourMobileNumber
            return
        }
        hideKeyboard()
        showLoading(App.accessor.settings?.otpScreen?.otpGettingConfirmationCode)
        val request = OtpResendRequest().apply {
            this.mobile = mobile
            deviceTag = App.accessor.deviceTag
        }
        App.accessor.retrofitSecondary!!.create(AuthApi::class.java).requestOtp(request).enqueue(object : Callback<ApiResponse> {
            override fun onFailure(call: Call<ApiResponse>, t: Throwable) {
                dismissDialog()
                showSnackbar(view, App.accessor.settings?.internetError?.serverError)
            }

            override fun onResponse(call: Call<ApiResponse>, response: Response<ApiResponse>) {
                if (response.isSuccessful) {
                    dismissDialog()
                    // The trimmed number goes to the code screen, matching the number the code was
                    // sent to.
                    OTPActivity.start(this@LoginActivity, mobile)
                } else {
                    handleApiError(response, view)
                }
            }
        })
    }
}
