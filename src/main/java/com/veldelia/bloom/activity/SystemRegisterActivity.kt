/*
 * Lets the user join a system, passed in by launch as a Company, once that system's privacy-policy
 * and license requirements are met. onPostCreate reads the Company from the intent and fills the
 * views. registerSystem checks, in order, policy consent, license upload and active status, and
 * hands off to MainTNC (request 100) or LicenseUploadActivity (licenseRequestCode) when a step is
 * unmet. onActivityResult records a completed step and calls registerSystem again, so each pass
 * restarts from the first check. An active system is stored in prefs at once; otherwise a server
 * registration must succeed before the same prefs writes and the move to SplashActivity.
 */
package com.veldelia.bloom.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import app.api.ApiResponse
import app.api.SystemApi
import app.location.BaseActivity
import com.facebook.drawee.view.SimpleDraweeView
import com.veldelia.bloom.App
import com.veldelia.yosemite.R
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import log.Logger
import api.model.Company
import api.model.RegisterSystemRequest
import app.util.ActivityNavigator

class SystemRegisterActivity : BaseActivity() {
    /**
     * Assigned only in onPostCreate from the SYSTEM extra; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var system: Company
    /**
     * Makes the checkbox listener open the terms screen on the first change only; showTNC also
     * sets it.
     */
    private var tncShown: Boolean = false


    /**
     * The title falls back to a string resource when no header is set, but the terms, continue and
     * agree texts use !!, so systemRegistration and common must be loaded.
     */
    private fun bindRegisterViews() {
        val actionBar = supportActionBar
        if (actionBar != null) {
            actionBar.title =
                App.accessor.settings?.pageHeaders?.register ?: getString(R.string.title_activity_system_register)

        }
        val tnc = App.accessor.settings?.systemRegistration!!.systemTermsAndConditions
        setTextById(R.id.txt_t_and_c, tnc)
        setTextById(R.id.buttonSubmit, App.accessor.settings?.common!!.textContinue)

        setTextById(R.id.checkboxTNC, App.accessor.settings?.common!!.textIAgree)
    }

    override fun onPrepare() {
    }

    fun goBack(view: View) {
        this.onBackPressed()
    }

    /**
     * Request 100 comes from showTNC. On OK the checkbox is ticked and registration retried;
     * otherwise the toast appears only if the box is still unticked. On a license result of OK,
     * licenseStatus becomes uploaded so the non-current branch in registerSystem passes on the
     * retry; a cancelled upload only shows a toast.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            100 -> {
                if (resultCode != Activity.RESULT_OK) {
                    val cb: CheckBox = findViewById(R.id.checkboxTNC)
                    if (!cb.isChecked) {
                        showToast(App.accessor.settings?.systemRegistration!!.agreeTAndC)

                    }
                } else {
                    val cb: CheckBox = findViewById(R.id.checkboxTNC)
                    cb.isChecked = true

                    registerSystem(null)
                }
            }
            licenseRequestCode -> {
                if (resultCode != Activity.RESULT_OK) {
                    showToast(App.accessor.settings?.drivingLicense!!.uploadIdentificationProof)
                } else {
                    system.licenseStatus = "uploaded"
                    registerSystem(null)
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_system_register)
        val toolbar: androidx.appcompat.widget.Toolbar = this.findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)

        bindRegisterViews()


    }

    /**
     * Runs after onCreate, so views exist here; without the SYSTEM extra the activity finishes
     * before any listener is attached.
     */
    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        val tc = findViewById<TextView>(R.id.txt_t_and_c)
        tc.setPaintFlags(tc.getPaintFlags() or Paint.UNDERLINE_TEXT_FLAG)

        if (intent.hasExtra("SYSTEM")) {
            system = intent.getSerializableExtra("SYSTEM") as Company
            val systemImage = system.systemImage
            if (systemImage != null && systemImage.length > 0) {
                val img = findViewById<SimpleDraweeView>(R.id.imgSystem)
                img.setImageURI(Uri.parse(system.systemImage), this)
            }
            findViewById<TextView>(R.id.txt_input_add_inf).text = system.description
            findViewById<TextView>(R.id.txt_input_sysname).text = system.name
            val linearLayout = findViewById<LinearLayout>(R.id.layoutTnc)
            // privacyPolicyRequired must be non-null; it alone decides whether the consent row
            // shows.
            linearLayout.visibility = if (system.privacyPolicyRequired!!) LinearLayout.VISIBLE else LinearLayout.GONE

            findViewById<TextView>(R.id.textRegister).text = App.accessor.settings?.common!!.textRegister
            // Both values are set before the listener below is attached, so pre-ticking an active
            // system does not open the terms screen. An active system starts ticked and locked; an
            // inactive one starts unticked and editable.
            findViewById<CheckBox>(R.id.checkboxTNC).isChecked = system.active!!
            findViewById<CheckBox>(R.id.checkboxTNC).isEnabled = !system.active!!
        } else {

            Toast.makeText(this, App.accessor.settings?.systemRegistration!!.registerActivitySystemDetailsError, Toast.LENGTH_LONG).show()
            this.finish()
            return
        }

        // When onActivityResult ticks the box after the terms are accepted, this fires again, but
        // tncShown is already true, so the terms screen does not reopen.
        findViewById<CheckBox>(R.id.checkboxTNC).setOnCheckedChangeListener { buttonView, isChecked ->
            Logger.debug("check changed")
            if (!this.tncShown) {
                this.showTNC(null)
                this.tncShown = true
            }
        }

        // This replaces the continue text set in bindRegisterViews, falling back to a string
        // resource when textSubmit is null.
        if (!system.active!!) {
            val btn = findViewById<Button>(R.id.buttonSubmit)
            btn.text = App.accessor.settings?.common!!.textSubmit ?: getString(R.string.text_submit)
        }
    }

    /**
     * Each early return leaves for another screen, and its result calls this method again from the
     * top.
     */
    fun registerSystem(view: View?) {
        if (system.privacyPolicyRequired!!) {
            val cb: CheckBox = findViewById(R.id.checkboxTNC)
            if (!cb.isChecked) {
                showTNC(null)
                return
            }
        }

        if (system.isLicenseRequired) {
            // When this system is the stored current system, the stored front image decides
            // whether an upload is needed. Otherwise this system's licenseStatus decides.
            if (system.id.toString() == App.accessor.prefs!!.currentSystemId) {
                // licenceFront must be non-null; an empty string means no front image is stored,
                // so the upload screen opens.
                if (App.accessor.prefs!!.licenceFront!!.length == 0) {
                    // The extras pass the system id, the note to show, and whether a license
                    // number and a back image are required.
                    val licenseIntent = Intent(this, LicenseUploadActivity::class.java)
                    licenseIntent.putExtra("system", system.id)
                    licenseIntent.putExtra("license_text", system.licenseNoteText)
                    licenseIntent.putExtra("license_no_required", system.isLicenseNumberRequired)
                    licenseIntent.putExtra("license_back_required", system.isLicenseDoubleImage)
                    startActivityForResult(licenseIntent, licenseRequestCode)
                    return
                }
            } else if (system.licenseStatus == null || system.licenseStatus?.length == 0) {
                val licenseIntent = Intent(this, LicenseUploadActivity::class.java)
                licenseIntent.putExtra("system", system.id)
                licenseIntent.putExtra("license_text", system.licenseNoteText)
                licenseIntent.putExtra("license_no_required", system.isLicenseNumberRequired)
                licenseIntent.putExtra("license_back_required", system.isLicenseDoubleImage)
                startActivityForResult(licenseIntent, licenseRequestCode)
                return
            }
        }
        // An active system needs no registration call. It is stored as current, which each call
        // then names to the server, and the guide and checklist flags are cleared so those flows
        // run again from the splash screen.
        if (system.active!!) {
            // Only the name is null-checked; the other fields are written as they are.
            App.accessor.prefs!!.currentSystemId = system.id.toString()
            system.name?.let {
                App.accessor.prefs!!.systemName = it
            }
            App.accessor.prefs!!.setSystemDescription(system.description)
            App.accessor.prefs!!.systemAdditionalInfo = system.additionalInfo
            App.accessor.prefs!!.systemEmail = system.email
            App.accessor.prefs!!.systemPhone = system.phone
            App.accessor.prefs!!.isShownGuide = false

            App.accessor.prefs!!.isUserIsChecklistCompleted = false
            ActivityNavigator.navigateAndFinish(this, SplashActivity::class.java)
            return
        }

        // dismissDialog in both callbacks closes this loading dialog.
        showLoading(App.accessor.settings?.systemRegistration!!.systemRegisterActivityRegistering)

        // If retrofit is null, the ?. chain yields null and no request is sent.
        val systemApi = App.accessor.retrofit?.create(SystemApi::class.java)
        val register = systemApi?.registerSystem(RegisterSystemRequest(system.id.toString()))
        register?.enqueue(object : Callback<ApiResponse> {
            override fun onFailure(call: Call<ApiResponse>, t: Throwable) {
                dismissDialog()
                Logger.debug(t.localizedMessage)
                // The snackbar is anchored on the checkbox, as in handleApiError below.
                showSnackbar(findViewById(R.id.checkboxTNC), App.accessor.settings?.internetError!!.serverError)
            }

            override fun onResponse(call: Call<ApiResponse>, response: Response<ApiResponse>) {
                dismissDialog()
                // Only a 2xx response stores the system and moves on; other codes go to
                // handleApiError and the user stays here.
                if (response.isSuccessful) {
                    App.accessor.prefs!!.currentSystemId = system.id.toString()
                    system.name?.let {
                        App.accessor.prefs!!.systemName = it
                    }
                    App.accessor.prefs!!.setSystemDescription(system.description)
                    App.accessor.prefs!!.systemAdditionalInfo = system.additionalInfo
                    App.accessor.prefs!!.systemEmail = system.email
                    App.accessor.prefs!!.systemPhone = system.phone
                    App.accessor.prefs!!.isShownGuide = false
                    App.accessor.prefs!!.isUserIsChecklistCompleted = false
                    ActivityNavigator.navigateAndFinish(this@SystemRegisterActivity, SplashActivity::class.java)
                } else {
                    handleApiError(response, findViewById(R.id.checkboxTNC))
                }
            }
        })
    }

    /**
     * Opens only when active is non-null and passes that flag on. Example: id 42 gives base_url
     * followed by system/privacy-policy/42/; the result returns with request code 100.
     */
    fun showTNC(view: View?) {
        system.active?.let {
            this.tncShown = true
            MainTNC.start(this, it, getString(R.string.base_url) + "system/privacy-policy/${system.id}/", 100)
        }
    }

    companion object {
        /**
         * Kept distinct from 100 so onActivityResult can tell the license result from the terms
         * result.
         */
        private val licenseRequestCode: Int = 123

        /**
         * The Company travels as a Serializable extra under SYSTEM, which onPostCreate reads back
         * with getSerializableExtra.
         */
        fun launch(context: Context, system: Company) {
            val intent = Intent(context, SystemRegisterActivity::class.java).apply {
                putExtra("SYSTEM", system)

            }
            context.startActivity(intent)

        }
    }
}
