/*
 * Runs a signup screen that takes a first name, last name and email, checks them, and then makes
 * two chained Retrofit calls: a profile update through AuthApi, then a system registration through
 * SystemApi that ends by opening SplashActivity in a new task. The access token comes in as an
 * intent extra set by Launcher.start and is written to prefs before the first call. The
 * clearSessionOnExit flag links the network flow to the lifecycle: onDestroy wipes the prefs state
 * unless the profile update has succeeded. Two text watchers remove leading whitespace from the
 * name fields as the user types.
 */
package com.veldelia.bloom.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.appcompat.widget.Toolbar
import app.api.ApiResponse
import app.api.AuthApi
import app.api.SystemApi
import app.location.BaseActivity
import com.google.android.material.textfield.TextInputEditText
import com.veldelia.bloom.App
import com.veldelia.yosemite.R
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import log.Logger
import auth.SignupRequest
import auth.SignupResponse
import api.model.RegisterSystemRequest
import ui.ViewIds
import util.EmailValidator

class SignupActivity : BaseActivity() {
    var snackBarView: View? = null
    /**
     * Filled from the "accessToken" extra in onCreate, and written to prefs both before the signup
     * request and again after it succeeds.
     */
    var accessToken: String = ""

    /**
     * Stays true until the profile update succeeds, so a signup that is abandoned before then has
     * its prefs state reset in onDestroy.
     */
    private var clearSessionOnExit = true

    override fun onPrepare() {}


    /**
     * Go back to previous screen
     */
    fun goBack(view: View?) {
        onBackPressed()
    }

    /**
     * Clear the user input before going to back page
     */
    override fun onBackPressed() {
        // This reset runs on every back press, whatever the value of clearSessionOnExit.
        App.accessor.prefs!!.resetState()
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_signup)
        // Prefills the fields before the watchers are attached at the end of onCreate, so the
        // prefilled text does not pass through them.
        populateFields()
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)

        snackBarView = findViewById(R.id.fab)
        // The non-null assertion throws if the activity starts without extras; getString with a
        // default returns "" when the key is missing or maps to null.
        accessToken = intent.extras!!.getString("accessToken", "")

        val inputEmail = findViewById<TextInputEditText>(ViewIds.inputEmail)
        // Returning false lets the IME handle the action in its default way after signUp runs.
        inputEmail.setOnEditorActionListener { textView, action, event ->
            if (action == EditorInfo.IME_ACTION_DONE) {
                signUp(textView)
            }
            false
        }

        // Strip leading whitespace from the name fields as they are typed
        val inputFirstName = findViewById<EditText>(R.id.inputFirstName)
        val inputLastName = findViewById<EditText>(R.id.inputLastName)
        inputFirstName.addTextChangedListener(FirstNameWatcher(inputFirstName))
        inputLastName.addTextChangedListener(LastNameWatcher(inputLastName))
    }

    /**
     * If the user is not completing the registration process the data which has been entered
     * should be cleared from shared preference before exiting from the application.
     */
    override fun onDestroy() {
        if (clearSessionOnExit) {
            App.accessor.prefs!!.resetState()
        }
        super.onDestroy()
    }

    fun signUp(view: View?) {
        var firstNameString = getInputText(R.id.inputFirstName)
        // The regex drops only leading whitespace, and the trim below also drops trailing
        // whitespace and control characters for the length check; for example "  A " becomes "A ",
        // which trims to "A" (length 1), so it fails the two-character minimum.
        firstNameString = firstNameString!!.replace(Regex("^\\s+"), "")

        if (firstNameString.trim { it <= ' ' }.length < 2) {
            setTextById(R.id.inputFirstName, "")
            showSnackbar(view, App.accessor.settings!!.profile!!.profileErrorEnterFirstName)
        } else {
            var lastNameString = getInputText(R.id.inputLastName)
            lastNameString = lastNameString!!.replace(Regex("^\\s+"), "")

            // The last name needs only one non-blank character, and the email is checked only
            // after both names pass, so only the first failing check shows its message.
            if (lastNameString.trim { it <= ' ' }.length < 1) {
                setTextById(R.id.inputLastName, "")
                showSnackbar(view, App.accessor.settings!!.profile!!.profileErrorEnterLastName)
            } else if (EmailValidator.isValid(getInputText(R.id.inputEmail))) {
                submitSignup()
            } else {
                showSnackbar(view, App.accessor.settings!!.profile!!.profileErrorEnterValidEmailId)
            }
        }
    }

    /**
     * Submits the signup request. On success the entered details are stored and registration
     * is completed with the token from the response.
     */
    private fun submitSignup() {
        val settings = App.accessor.settings!!.createNewAccount
        showLoading(settings!!.createAccountSigningUp)
        val prefs = App.accessor.prefs
        // The token is saved before the request is built.
        prefs!!.accessToken = accessToken
        val retrofit = App.accessor.retrofit
        val client = retrofit?.create(AuthApi::class.java)
        val request = SignupRequest().apply {
            // The names are sent trimmed at both ends, while the success branch stores the raw
            // field text in prefs.
            firstName = getInputText(R.id.inputFirstName)!!.replace(Regex("^\\s+"), "").trim { it <= ' ' }
            lastName = getInputText(R.id.inputLastName)!!.replace(Regex("^\\s+"), "").trim { it <= ' ' }
            email = getInputText(R.id.inputEmail)
        }

        // If retrofit is null, the call is null, no request is sent and neither callback runs.
        val call = client?.updateProfile(request)
        call?.enqueue(object : Callback<SignupResponse> {
            override fun onResponse(call: Call<SignupResponse>, response: Response<SignupResponse>) {
                dismissDialog()
                if (response.isSuccessful) {
                    val accessor = App.accessor
                    accessor.logEvent(this@SignupActivity, "SignUp Page - Registered", "SignUp", "Registration Completed Successfully")
                    val prefs = accessor.prefs
                    prefs!!.accessToken = accessToken
                    prefs.loggedInUserFirstName = findViewById<TextInputEditText>(ViewIds.inputFirstName).text.toString()
                    prefs.loggedInUserLastName = findViewById<TextInputEditText>(ViewIds.inputLastName).text.toString()
                    prefs.loggedInUserEmail = findViewById<TextInputEditText>(ViewIds.inputEmail).text.toString()
                    // Throws if the response body or its data is null, before completeRegistration
                    // is reached.
                    val loginResponse = response.body()?.data!!
                    // The signup response carries no intro video, so none is passed on.
                    completeRegistration(null)
                    // Set in the same callback right after the registration call is queued, so
                    // prefs are kept on destroy even if that second call later fails.
                    clearSessionOnExit = false
                } else {
                    // Non-2xx responses go to handleApiError; transport failures go to onFailure
                    // below.
                    handleApiError(response, snackBarView!!)
                }
            }

            override fun onFailure(call: Call<SignupResponse>, t: Throwable) {
                dismissDialog()
                Logger.error(t.localizedMessage)
                showSnackbar(snackBarView, getString(R.string.internet_error))
            }
        })
    }

    /**
     * For signup registration is completed after a successful signup
     */
    private fun completeRegistration(introUrl: String?) {
        // Shows a second loading dialog, since the first was dismissed when the signup response
        // arrived.
        showLoading(getString(R.string.register_activity_registering))
        val retrofit = App.accessor.retrofit
        val client = retrofit?.create(SystemApi::class.java)

        // The same constant is saved as currentSystemId only after this call succeeds.
        val call = client?.registerSystem(RegisterSystemRequest("58"))

        call?.enqueue(object : Callback<ApiResponse> {
            override fun onResponse(call: Call<ApiResponse>, response: Response<ApiResponse>) {
                dismissDialog()
                if (response.isSuccessful) {
                    val prefs = App.accessor.prefs
                    prefs!!.currentSystemId = "58"

                    val intent = Intent(this@SignupActivity, SplashActivity::class.java)
                    // NEW_TASK together with CLEAR_TASK makes SplashActivity the root of a new
                    // task, so Back cannot return to the signup screen.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

                    // The extra is added only for a non-null, non-empty URL; a null argument
                    // launches the splash screen without it.
                    if (!(introUrl.isNullOrEmpty())) {
                        intent.putExtra("INTRO_URL", introUrl)
                    }
                    startActivity(intent)
                } else {
                    handleApiError(response, snackBarView!!)
                }
            }

            override fun onFailure(call: Call<ApiResponse>, t: Throwable) {
                dismissDialog()
                showSnackbar(snackBarView, getString(R.string.internet_error))
            }
        })
    }

    /**
     * Fills the heading and the three inputs with strings from the settings; each !! throws if
     * that settings section is missing.
     */
    private fun populateFields() {
        val accessor = App.accessor
        val settings = accessor.settings!!.createNewAccount
        setTextById(R.id.txt_create_ac_head, settings!!.createAccount)

        val profile = accessor.settings!!.profile!!
        setTextById(R.id.inputFirstName, profile.profileFirstName)

        setTextById(R.id.inputLastName, profile.profileLastName)

        setTextById(R.id.inputEmail, profile.profileEmail)
    }

    /**
     * Puts the token under the key that onCreate reads; a null token comes back as "" there.
     */
    companion object Launcher {
        fun start(context: Context, accessToken: String?) {
            val intent = Intent(context, SignupActivity::class.java)
            intent.putExtra("accessToken", accessToken)
            context.startActivity(intent)
        }
    }

    /**
     * Strips leading whitespace from the first name field
     */
    private class FirstNameWatcher(private val editText: EditText) : TextWatcher {
        override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

        }

        override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

        }

        override fun afterTextChanged(editable: Editable) {
            // Calling setText starts afterTextChanged again, but the new first character is not
            // whitespace, so the watcher does not loop; for example " Ann" becomes "Ann" and the
            // cursor moves to the end.
            if (editable.isNotEmpty() && editable[0].isWhitespace()) {
                val inputGiven = editable.toString()
                val output = inputGiven.trimStart()
                editText.setText(output)
                editText.setSelection(editText.text.length)
            }
        }
    }

    /**
     * Strips leading whitespace from the last name field
     */
    private class LastNameWatcher(private val editText: EditText) : TextWatcher {
        override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

        }

        override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

        }

        override fun afterTextChanged(editable: Editable) {
            // Same as the first-name watcher: "  Lee" is set to "Lee" and the cursor is placed
            // after the last character.
            if (editable.isNotEmpty() && editable[0].isWhitespace()) {
                val inputGiven = editable.toString()
                val output = inputGiven.trimStart()
                editText.setText(output)
                editText.setSelection(editText.text.length)
            }
        }
    }
}
