package com.veldelia.bloom.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import com.veldelia.bloom.App
import com.veldelia.yosemite.R

/**
 * Shows a system's terms and privacy policy page. Accepting returns RESULT_OK to the screen that
 * started it; Back returns RESULT_CANCELED. For a system the user is already active in, the page is
 * only shown, with no accept button.
 */
class MainTNC : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main_tnc)
        findViewById<WebView>(R.id.tncWebView).loadUrl(intent.getStringExtra(urlKey) ?: "")

        val acceptButton = findViewById<Button>(R.id.tncAcceptButton)
        acceptButton.text = App.accessor.settings?.common?.textIAgree ?: getString(R.string.text_i_agree)
        acceptButton.visibility = if (intent.getBooleanExtra(activeKey, false)) View.GONE else View.VISIBLE
        acceptButton.setOnClickListener {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    companion object {
        private const val activeKey = "is_active"
        private const val urlKey = "url"

        fun start(activity: Activity, isActive: Boolean, url: String, requestCode: Int) {
            val intent = Intent(activity, MainTNC::class.java)
            intent.putExtra(activeKey, isActive)
            intent.putExtra(urlKey, url)
            activity.startActivityForResult(intent, requestCode)
        }
    }
}
