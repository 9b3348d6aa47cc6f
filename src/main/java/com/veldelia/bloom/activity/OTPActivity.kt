/*
 * Runs the phone-number confirmation screen, where the user verifies a four-character one-time
 * code. onCreate starts the SMS Retriever and registers a receiver, so a code can arrive
 * automatically through onCodeReceived or be typed by hand, and both routes end in verifyOtp.
 * verifyOtp first fetches the Firebase messaging token, then posts the code. A reply with a
 * non-empty email stores the profile and goes through checkAccountStatus (and, if needed,
 * registerDefaultSystem) to SplashActivity, while any other reply opens SignupActivity. The
 * inProgress flag is shared across these asynchronous steps and blocks a second verification while
 * one is running.
 */
package com.veldelia.bloom.activity

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.provider.Settings
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.Toolbar
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.tasks.Task
import com.google.firebase.messaging.FirebaseMessaging
import com.veldelia.bloom.App
import com.veldelia.bloom.utils.sms.MySMSBroadcastReceiver
import com.veldelia.yosemite.R
import app.api.ApiResponse
import app.api.AuthApi
import app.api.SystemApi
import app.location.BaseActivity
import log.Logger
import app.util.ActivityNavigator
import auth.OtpResendRequest
import auth.OtpResponse
import auth.OtpVerifyRequest
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import account.StatusResponse
import api.model.RegisterSystemRequest
import ui.ViewIds

/**
 * Implements SmsListener so the SMS receiver can pass the retrieved code back to this activity
 * through onCodeReceived.
 */
class OTPActivity : BaseActivity(), MySMSBroadcastReceiver.SmsListener {

    companion object {

        /**
         * Verifies only when the keyboard's Done action fires and the field holds exactly four
         * characters, so "123" does nothing. It always returns false, so the event is not consumed
         * and default editor handling still runs.
         */
        private fun onOtpEditorAction(
            activity: OTPActivity,
            v: TextView,
            actionId: Int,
            event: KeyEvent?
        ): Boolean {

            if (actionId == EditorInfo.IME_ACTION_DONE) {
                if (v.text.length == 4) {
                    activity.verifyOtp(v.text.toString())
                }
            }

            return false
        }

        /**
         * putExtra creates the extras bundle even when mobile is null, so the extras!! in onCreate
         * holds. getString then returns its "" default for a stored null.
         */
        fun start(
            context: Context,
            mobile: String?
        ) {

            val intent = Intent(context, OTPActivity::class.java)

            intent.putExtra("mobile", mobile)

            context.startActivity(intent)
        }

        /**
         * Looks up the code field by id and puts the caret after its last character, so a tap
         * never leaves it mid-text where new digits would be inserted.
         */
        private fun moveCursorToEnd(activity: OTPActivity, v: View) {

            val edit = activity.findViewById<EditText>(ViewIds.otpInput)
            val pos = edit.text.toString().length
            edit.setSelection(pos)
        }

        /**
         * Runs when the token task completes. A failed or null token shows a toast and sends
         * nothing. Otherwise the request carries mobile, code, ANDROID_ID and token.
         */
        private fun verifyWithToken(
            activity: OTPActivity,
            otp: String,
            token: Task<String>
        ) {

            if (token.isSuccessful && token.result != null) {

                // Set before the request so a repeated verifyOtp returns early until one of the
                // callbacks clears it.
                activity.setInProgress(true)

                val accessor = App.accessor
                // The !! throws if settings have not been loaded into App.accessor.
                val otpScreen = accessor.settings?.otpScreen!!
                activity.showLoading(otpScreen.otpVerifyingConfirmationCode)

                val api = accessor.retrofit?.create(AuthApi::class.java)


                val request = OtpVerifyRequest().apply {
                    mobile = activity.getMobile()
                    this.otp = otp
                    // ANDROID_ID is the device identifier the server receives alongside the token.
                    deviceId = Settings.Secure.getString(
                        activity.applicationContext.contentResolver,
                        Settings.Secure.ANDROID_ID
                    )
                    this.token = token.result
                }


                api?.verifyOtp(request)?.enqueue(object : Callback<OtpResponse> {

                    // Clears inProgress so the user can retry, then anchors the server-error
                    // snackbar on the resend label.
                    override fun onFailure(call: Call<OtpResponse>, t: Throwable) {

                        activity.setInProgress(false)
                        activity.dismissDialog()

                        val message = t.localizedMessage
                        Logger.error(message)

                        val errorMsg = App.accessor.settings?.internetError!!
                        activity.showSnackbar(
                            activity.findViewById(R.id.textResenOTP),
                            errorMsg.serverError
                        )
                    }

                    override fun onResponse(
                        call: Call<OtpResponse>,
                        response: Response<OtpResponse>
                    ) {

                        // Both outcomes clear the dialog and the in-progress flag before
                        // branching.
                        activity.dismissDialog()
                        activity.setInProgress(false)

                        if (response.isSuccessful && response.body() != null) {

                            accessor.logEvent(
                                activity,
                                "OTP Page - OTP Verified",
                                "OTP",
                                "OTP Verified Successfully"
                            )

                            val message = response.errorBody().toString()
                            Logger.error(message)
                            
                            // Stored before the email branch, so both the sign-in and signup paths
                            // keep the verified number.
                            accessor.prefs!!.loggedInUserMobile = activity.getMobile()

                            // A non-empty email marks an existing profile. A null or "" email
                            // sends the user to SignupActivity with the access token, which may be
                            // null. This activity is not finished on that path.
                            if (response.body()!!.data?.email != null && response.body()!!.data?.email!!.isNotEmpty()) {

                                // Always true here, because the email check above already required
                                // data to be non-null.
                                if (response.body()!!.data != null) {

                                    // A missing token is stored as "" rather than left unchanged.
                                    accessor.prefs!!.accessToken = response.body()!!.data?.accessToken ?: ""

                                    // Name and email fields are written only when present, so a
                                    // null keeps whatever value was stored before.
                                    if (response.body()!!.data!!.firstName != null) accessor.prefs!!.loggedInUserFirstName = response.body()!!.data!!.firstName!!
                                    if (response.body()!!.data!!.lastName != null) accessor.prefs!!.loggedInUserLastName = response.body()!!.data!!.lastName!!
                                    if (response.body()!!.data!!.email != null) accessor.prefs!!.loggedInUserEmail = response.body()!!.data!!.email!!

                                    // Licence fields are always written, with null becoming "", so
                                    // values from an earlier account do not survive.
                                    accessor.prefs!!.licenceNumber =
                                        if (response.body()!!.data!!.licenceNumber == null) "" else
                                            response.body()!!.data!!.licenceNumber!!
                                    accessor.prefs!!.licenceFront =
                                        if (response.body()!!.data!!.licenceFront == null) "" else
                                            response.body()!!.data!!.licenceFront!!
                                    accessor.prefs!!.licenceBack =
                                        if (response.body()!!.data!!.licenceBack == null) "" else
                                            response.body()!!.data!!.licenceBack!!

                                    // Verification has no navigation of its own here.
                                    // checkAccountStatus shows its own dialog and decides the next
                                    // screen.
                                    activity.checkAccountStatus()
                                }
                            } else {

                                SignupActivity.start(
                                    activity,
                                    response.body()!!.data?.accessToken
                                )
                            }

                        } else {

                            // A non-2xx response or an empty body goes to handleApiError, with the
                            // resend label as the snackbar anchor.
                            activity.handleApiError(
                                response,
                                activity.findViewById(R.id.textResenOTP)
                            )
                        }
                    }
                })

            } else {

                Toast.makeText(
                    activity,
                    App.accessor.settings?.internetError!!.somethingWentWrong,
                    Toast.LENGTH_LONG
                ).show()
            }
        }
    }

    /**
     * True from a successful token fetch until the verify request succeeds or fails.
     */
    private var inProgress = false

    /**
     * Holds the latest resend request so the next tap can cancel it before starting another.
     */
    private var resendCall: Call<ApiResponse>? = null

    override fun onPrepare() {}

    override fun onTimeout() {


    }

    /**
     * Filled once in onCreate from the "mobile" extra, and read by getMobile and resendOTP.
     */
    private var mobile = ""

    /**
     * A single instance, registered in onCreate and unregistered either in onCodeReceived or in
     * onDestroy.
     */
    private val smsReceiver = MySMSBroadcastReceiver()

    /**
     * Starts Play services SMS retrieval, which delivers SMS_RETRIEVED_ACTION to the receiver
     * registered in onCreate. Both listeners ignore the result, so a failed start just leaves
     * manual entry. Passing this ties the listeners to the activity's lifecycle.
     */
    private fun startSmsRetrieval() {
        val client = SmsRetriever.getClient(this)
        val task = client.startSmsRetriever()

        task.addOnSuccessListener(this) {
            // SMS retriever API is ready
        }

        task.addOnFailureListener(this) {
            // SMS retriever failed
        }
    }


    // ================= UI HELPERS =================

    private fun clearOtpFields() {
        setTextById(R.id.textOTP1, "")
        setTextById(R.id.textOTP2, "")
        setTextById(R.id.textOTP3, "")
        setTextById(R.id.textOTP4, "")
    }

    /**
     * Mirrors the hidden input into four display boxes. It clears them first so a deleted digit
     * disappears. Index 3 and above all map to textOTP4, so "12345" ends with box four showing
     * "5".
     */
    private fun fillOtpDigits(otp: String) {

        clearOtpFields()

        otp.forEachIndexed { index, ch ->

            val targetId = when (index) {
                0 -> R.id.textOTP1
                1 -> R.id.textOTP2
                2 -> R.id.textOTP3
                else -> R.id.textOTP4
            }

            setTextById(targetId, ch.toString())
        }
    }

    /**
     * Every label comes from server-provided settings, and the !! throws if they are absent. Both
     * resend views show the same text.
     */
    private fun bindLabels() {

        val labels = App.accessor.settings?.otpScreen!!

        setTextById(R.id.txt_verify_ac, labels.otpVerifyAccount)
        setTextById(R.id.txt_verifying_ac, labels.otpVerifyingAccount)
        setTextById(R.id.txt_verify_msg, labels.otpVerificationMessage)

        setTextById(R.id.txt_ent_code, labels.enterCode)
        setTextById(R.id.txt_time_otp, labels.takingTooLong)

        setTextById(R.id.textResenOTP, labels.resendCode)
        setTextById(R.id.textResenOTP1, labels.resendCode)

        setTextById(R.id.txt_secure_confirm, labels.otpSecureConfirmVerificationCode)

        setTextById(R.id.viewEnterOTPManually, labels.otpVerifyManually)
    }

    fun setInProgress(inProgress: Boolean) {
        this.inProgress = inProgress
    }

    /**
     * Returns silently while a verification is running. Otherwise the token fetch is asynchronous,
     * and verifyWithToken continues in its completion listener.
     */
    fun verifyOtp(otp: String) {

        if (inProgress) return

        FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
            verifyWithToken(this, otp, task)
        }
    }


    /**
     * The receiver is unregistered first so it cannot deliver a second code. setText fires the
     * TextWatcher, which fills the digit boxes. Verification then reads the field back, and unlike
     * the Done action it applies no length check.
     */
    override fun onCodeReceived(otp: String) {

        if (smsReceiver != null) {

            applicationContext.unregisterReceiver(smsReceiver)
        }
        findViewById<EditText>(ViewIds.otpInput).setText(otp)
        verifyOtp(findViewById<EditText>(ViewIds.otpInput).text.toString())

        Logger.logEvent("OTP Received", "")
    }

    /**
     * Only finishes this screen, returning to whatever launched it so the number can be
     * re-entered.
     */
    fun editNumber(v: View) {

        finish()

    }

    fun enterOTPManually(v: View) {
        findViewById<View>(R.id.layoutManualOTP).visibility = View.VISIBLE
        findViewById<View>(R.id.viewEnterOTPManually).visibility = View.GONE
    }

    fun goBack(v: View) {
        finish()
    }

    /**
     * The preference state is reset after the default back handling has finished the activity.
     */
    override fun onBackPressed() {
        super.onBackPressed()

        App.accessor.prefs!!.resetState()
    }

    /**
     * Unregistering a receiver that is already gone throws IllegalArgumentException, which is
     * swallowed here.
     */
    override fun onDestroy() {
        super.onDestroy()
        // Still registered unless onCodeReceived has unregistered it already.
        try { applicationContext.unregisterReceiver(smsReceiver) } catch (e: IllegalArgumentException) {}
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_otp)

        bindLabels()

        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))

        supportActionBar?.setDisplayShowTitleEnabled(false)

        // Retrieval starts and the listener is attached before registration, so any broadcast that
        // arrives has a target.
        startSmsRetrieval()

        smsReceiver.setListener(this)

        val filter = IntentFilter()
        filter.addAction(SmsRetriever.SMS_RETRIEVED_ACTION)
        applicationContext.registerReceiver(smsReceiver, filter)

        setupViews()

        // The !! requires extras on the launching intent, which start() always supplies.
        mobile = intent.extras!!.getString("mobile", "")
        findViewById<AppCompatEditText>(ViewIds.mobileInput1).setText(mobile)
        findViewById<AppCompatEditText>(ViewIds.mobileInput2).setText(mobile)

        findViewById<EditText>(ViewIds.otpInput).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

            // Every edit, typed or set by onCodeReceived, redraws the four digit boxes.
            override fun afterTextChanged(s: Editable) {
                fillOtpDigits(s.toString())

            }
        })

        findViewById<EditText>(ViewIds.otpInput).setOnClickListener { v ->

            moveCursorToEnd(this, v)
        }

        findViewById<EditText>(ViewIds.otpInput).setOnEditorActionListener { v, actionId, event ->

            onOtpEditorAction(this, v, actionId, event)
        }
    }

    /**
     * Uses retrofitSecondary, unlike the verify and status calls. Any earlier resend still pending
     * is cancelled before the new one is stored and enqueued.
     */
    fun resendOTP(view: View) {
        val accessor = App.accessor
        val otpScreen = accessor.settings?.otpScreen!!
        showLoading(otpScreen.otpGettingConfirmationCode)
        val api = accessor.retrofitSecondary?.create(AuthApi::class.java)

        val request = OtpResendRequest().apply {
            mobile = this@OTPActivity.mobile
            deviceTag = accessor.deviceTag
        }

        // A call that has already completed or been cancelled is left alone.
        resendCall?.let {
            if (!it.isCanceled) it.cancel()
        }

        val call = api?.requestOtp(request)
        resendCall = call

        call?.enqueue(object : Callback<ApiResponse> {

            // Shows the server-error snackbar on the view that was tapped.
            override fun onFailure(call: Call<ApiResponse>, t: Throwable) {
                dismissDialog()
                val errorMsg = t.localizedMessage
                Logger.error(errorMsg)

                val errors = App.accessor.settings?.internetError!!
                showSnackbar(view, errors.serverError)
            }

            override fun onResponse(
                call: Call<ApiResponse>,
                response: Response<ApiResponse>
            ) {
                dismissDialog()

                // Success only logs an event. The new code arrives by SMS.
                if (response.isSuccessful) {
                    App.accessor.logEvent(this@OTPActivity, "OTP Page - Resend OTP", "OTP", "New OTP Generated")
                } else {
                    handleApiError(response, view)
                }
            }
        })

    }

    /**
     * An active order goes straight to SplashActivity. Otherwise registerDefaultSystem runs first,
     * and only its success leads to SplashActivity. Both paths store the same system id.
     */
    fun checkAccountStatus() {

        val accessor = App.accessor
        val otpScreen = accessor.settings?.otpScreen!!
        showLoading(otpScreen.otpVerifyingAccount)
        val api = accessor.retrofit?.create(SystemApi::class.java)

        val call = api?.getUserSystemStatus()

        call?.enqueue(object : Callback<StatusResponse> {

            // The user stays on this screen. No retry is scheduled.
            override fun onFailure(call: Call<StatusResponse>, t: Throwable) {

                dismissDialog()

                val errors = App.accessor.settings?.internetError!!
                showSnackbar(findViewById<EditText>(ViewIds.otpInput), errors.serverError)
            }

            override fun onResponse(
                call: Call<StatusResponse>,
                response: Response<StatusResponse>
            ) {

                // The body is read once so the null check and the uses below see the same object.
                val res = response.body()

                if (response.isSuccessful && res != null) {

                    // A null orderSummary or a null isActive counts as inactive and leads to
                    // registration.
                    if (res.orderSummary?.isActive == true) {

                        App.accessor.prefs!!.currentSystemId = "58"

                        ActivityNavigator.navigateAndFinish(
                            this@OTPActivity,
                            SplashActivity::class.java
                        )



                    } else {

                        registerDefaultSystem()
                    }

                } else {
                    // Covers both a non-2xx response and an empty body.
                    handleApiError(response, findViewById(R.id.textResenOTP))
                }
            }
        })

    }

    /**
     * Reads inputOTP through getInputText. A null value or any length other than 4 shows the
     * prompt snackbar instead of verifying.
     */
    fun submitOTP(v: View) {

        val otp = getInputText(R.id.inputOTP)

        if (otp == null || otp.length != 4) {
            val otpScreen = App.accessor.settings?.otpScreen!!
            showSnackbar(v, otpScreen.otpPleaseEnterConfirmationCode)
            return
        }

        verifyOtp(otp)
    }

    /**
     * Used by verifyWithToken to fill the request and to store the logged-in number.
     */
    fun getMobile(): String {
        return mobile
    }

    /**
     * Reached only from checkAccountStatus when no active order exists. It shows a new loading
     * message and registers the same system id that the active-order path stores.
     */
    fun registerDefaultSystem() {

        val accessor = App.accessor
        val registration = accessor.settings?.systemRegistration!!
        showLoading(registration.systemRegisterActivityRegistering)

        val api =
            accessor.retrofit?.create(SystemApi::class.java)


        val call =
            api?.registerSystem(RegisterSystemRequest("58"))

        call?.enqueue(object : Callback<ApiResponse> {

            override fun onFailure(call: Call<ApiResponse>, t: Throwable) {

                dismissDialog()

                val errors = App.accessor.settings?.internetError!!
                showSnackbar(findViewById<EditText>(ViewIds.otpInput), errors.serverError)

            }

            override fun onResponse(
                call: Call<ApiResponse>,
                response: Response<ApiResponse>
            ) {
                dismissDialog()
                // Only a 2xx response stores the id and leaves the screen. Errors keep the user
                // here with the snackbar anchored on the code input.
                if (response.isSuccessful) {
                    App.accessor.prefs!!.currentSystemId = "58"
                    ActivityNavigator.navigateAndFinish(
                        this@OTPActivity,
                        SplashActivity::class.java
                    )

                } else {

                    handleApiError(response, findViewById<EditText>(ViewIds.otpInput))
                }
            }
        })


    }

}
