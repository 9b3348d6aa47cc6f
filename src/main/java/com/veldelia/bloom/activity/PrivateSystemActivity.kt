/*
 * Lets a user enter or scan a six-character private system code, looks up the matching company
 * through SystemApi and, on success, opens SystemRegisterActivity and closes itself. A code
 * reaches verifySecretCode in one of three ways: the submit button, the keyboard Done action, or a
 * local broadcast whose "data" extra holds the value. The receiver is registered in onPostCreate
 * and unregistered in onDestroy, so it only delivers while this activity exists. Every visible
 * string comes from App.settings, which must already be loaded, or the non-null assertions throw.
 */
package com.veldelia.bloom.activity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import app.api.SystemApi
import app.location.BaseActivity
import app.util.AppPermissions
import app.vision.scan.BarcodeScannerSheet
import api.model.CompanyResponse
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.veldelia.bloom.App
import com.veldelia.bloom.fragments.GuideScreenDialogFragment
import com.veldelia.yosemite.R
import retrofit2.Callback
import retrofit2.Call
import retrofit2.Response
import ui.ViewIds
import log.Logger

class PrivateSystemActivity : BaseActivity() {

    /**
     * Request code passed when checkCameraPermission asks for location permission.
     */
    private val requestCode = 1001

    override fun onPrepare() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_private_system)
        bindTexts()
    }

    override fun onDestroy() {
        super.onDestroy()
        LocalBroadcastManager.getInstance(this).unregisterReceiver(secretCodeReceiver)
    }

    /**
     * Sets up listeners after the layout from onCreate exists. It also hides the action bar,
     * starts listening for code broadcasts and shows the guide dialog, which happens on every
     * creation, including recreation.
     */
    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)

        supportActionBar?.hide()

        findViewById<ImageView>(ViewIds.backButton).setOnClickListener { onBackClick() }
        findViewById<Button>(ViewIds.submitButton).setOnClickListener { onSubmitClick() }
        findViewById<ImageView>(ViewIds.scanButton).setOnClickListener { onScanClick() }

        LocalBroadcastManager.getInstance(this).registerReceiver(secretCodeReceiver, IntentFilter("Goodbits.bloom.PrivateSystemCode"))

        showHelpDialog()

        findViewById<ImageView>(ViewIds.helpButton).setOnClickListener { showHelpDialog() }

        findViewById<EditText>(ViewIds.secretCodeInput).setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                submitSecretCode()
            }
            // Returning false leaves the Done action unconsumed, so the default editor handling
            // still runs after the submit.
            false
        }
    }

    private fun onBackClick() {
        onBackPressed()
    }

    private fun onSubmitClick() {
        submitSecretCode()
    }

    private fun onScanClick() {
        // The scanner opens only when both permissions are already held; otherwise a request is
        // made and the user has to tap again.
        if (checkCameraPermission()) {
            BarcodeScannerSheet().show(supportFragmentManager, "tag_scan_private_system_code")
        }
    }

    private fun submitSecretCode() {
        // Only exactly six characters are sent, so "12345" shows the enterValidCode snackbar and
        // makes no request.
        if (findViewById<EditText>(ViewIds.secretCodeInput).text.length == 6) {
            verifySecretCode(findViewById<EditText>(ViewIds.secretCodeInput).text.toString())
        } else {
            showSnackbar(currentFocus, App.settings?.privateSystem!!.enterValidCode)
        }
    }

    /**
     * Shows a loading dialog, then sends the code asynchronously; each callback dismisses that
     * dialog before reporting anything.
     */
    fun verifySecretCode(secretCode: String) {
        showLoading(App.settings?.systemSelection!!.systemSelectionGettingSystemDetails)

        val systemApi: SystemApi? = App.retrofit?.create(SystemApi::class.java)
        val call = systemApi?.getSystemDetails(secretCode)
        call?.enqueue(object : Callback<CompanyResponse> {
            override fun onFailure(call: Call<CompanyResponse>, t: Throwable) {
                dismissDialog()
                showSnackbar(currentFocus, getString(R.string.internet_error))
            }

            override fun onResponse(call: Call<CompanyResponse>, response: Response<CompanyResponse>) {
                dismissDialog()
                // A successful response without a company is reported through parseErrorMessage
                // like any other failure; the elvis return only satisfies the compiler on the
                // re-read body.
                if (response.isSuccessful && response.body() != null && response.body()!!.company != null) {
                    val company = response.body()!!.company ?: return
                    SystemRegisterActivity.launch(this@PrivateSystemActivity, company)
                    finish()
                } else {
                    showSnackbar(currentFocus, parseErrorMessage(response))
                }
            }
        })
    }

    /**
     * Location permission is checked before camera permission, so the camera prompt appears only
     * once location is granted; returns true only when both are held.
     */
    private fun checkCameraPermission(): Boolean {
        if (!AppPermissions.hasLocationPermission(this)) {
            AppPermissions.requestLocationPermission(this, this@PrivateSystemActivity.requestCode)
            return false
        } else {
            if (!AppPermissions.hasCameraPermission(this)) {
                AppPermissions.requestCameraPermission(this)
                return false
            } else return true
        }
    }

    /**
     * Codes from this broadcast skip the six-character check in submitSecretCode, and a missing
     * "data" extra is sent as an empty string.
     */
    private var secretCodeReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {

            intent?.let {
                val barcode = intent.getStringExtra("data")
                Logger.debug("secret code received")
                verifySecretCode(barcode ?: "")
            }
        }
    }

    private fun bindTexts() {
        setHintText(R.id.textPrivateSystemCode, App.settings?.privateSystem!!.privateSystemCode)
        setHintText(ViewIds.secretCodeInput, App.settings?.privateSystem!!.enterPrivateSystemCode)
        setTextById(R.id.txt_registering_sys, App.settings?.privateSystem!!.regPrivateSystem)
        setTextById(ViewIds.submitButton, App.settings?.common!!.textSubmit)
    }

    /**
     * Each call adds a new dialog instance; nothing checks whether one is already showing.
     */
    private fun showHelpDialog() {
        GuideScreenDialogFragment().show(supportFragmentManager, "")
    }
}
