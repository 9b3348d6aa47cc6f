/*
 * Shows the current system's name, phone, email and extra information, and lets the user dial that
 * phone or write to that address. bindSystemInfo fills each label and its matching input field
 * from the loaded help settings. onCreate then overwrites the four input fields with the values
 * stored in prefs, so the stored values are what the fields end up showing. Both the dial and the
 * email actions read prefs, not settings.
 */
package com.veldelia.bloom.activity

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import androidx.appcompat.widget.Toolbar
import app.location.BaseActivity
import com.veldelia.bloom.App
import com.veldelia.yosemite.R

class SystemHelpActivity : BaseActivity() {

    /**
     * Every !! here requires settings, its page headers, its help section and its common texts to
     * be loaded; a null throws NullPointerException and onCreate fails.
     */
    private fun bindSystemInfo() {
        val actionBar = supportActionBar
        if (actionBar != null) {
            actionBar.title =
                App.accessor.settings?.pageHeaders!!.getHelp
        }
        val help = App.accessor.settings?.getHelp!!
        // Each value is written twice, to a display label and to an input field; onCreate later
        // replaces only the input-field copies.
        setTextById(R.id.textSystemName, help.systemName)
        setTextById(R.id.txt_input_sysname, help.systemName)
        setTextById(R.id.textSystemPhone, help.contactPhone)
        setTextById(R.id.txt_input_phone, help.contactPhone)
        setTextById(R.id.textSystemEmail, help.contactEmail)
        setTextById(R.id.txt_input_email, help.contactEmail)

        setTextById(R.id.textSystemDescription, help.additionalInformation)
        setTextById(R.id.txt_input_add_inf, help.additionalInformation)
        setTextById(R.id.btnCall, App.accessor.settings?.common!!.textContactUs)
    }


    override fun onPrepare() {
    }

    fun goBack(view: View?) {
        this.onBackPressed()
    }

    fun callPhone(view: View) {
        // ACTION_DIAL opens the dialer with the number filled in but places no call, so no call
        // permission is needed; a null or empty stored phone makes the tap do nothing. Example: a
        // stored phone of 5550100 gives the URI tel:5550100.
        if (!App.accessor.prefs!!.systemPhone.isNullOrEmpty()) {
            val intent = Intent(Intent.ACTION_DIAL)
            intent.data = Uri.parse("tel:" + App.accessor.prefs!!.systemPhone)
            startActivity(intent)
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_system_help)
        val toolbar: Toolbar = this.findViewById(R.id.toolbar_help)
        setSupportActionBar(toolbar)
        this.supportActionBar?.setDisplayHomeAsUpEnabled(true)
        this.supportActionBar?.setHomeButtonEnabled(true)
        // Must run before the lines below, because they overwrite the input fields it has just
        // filled.
        bindSystemInfo()
        this.findViewById<EditText>(R.id.txt_input_sysname).setText(App.accessor.prefs!!.systemName)
        this.findViewById<EditText>(R.id.txt_input_phone).setText(App.accessor.prefs!!.systemPhone)
        this.findViewById<EditText>(R.id.txt_input_email).setText(App.accessor.prefs!!.systemEmail)
        this.findViewById<EditText>(R.id.txt_input_add_inf).setText(App.accessor.prefs!!.systemAdditionalInfo)
        // Tapping the email field opens an email composer instead of editing the text.
        this.findViewById<EditText>(R.id.txt_input_email).setOnClickListener(View.OnClickListener { sendEmail(this@SystemHelpActivity, it) })
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The up arrow, enabled in onCreate, acts as back; the return value still comes from
        // super.
        if (item.itemId == android.R.id.home) {
            this.onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    companion object {
        @JvmStatic
        private fun sendEmail(baseActivity: SystemHelpActivity, view: View?) {
            val intent = Intent(Intent.ACTION_SENDTO).apply {
                data = Uri.parse("mailto:${App.accessor.prefs!!.systemEmail}")
            }

            baseActivity.startActivity(intent)
        }
    }

}
