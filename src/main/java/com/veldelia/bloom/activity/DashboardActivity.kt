package com.veldelia.bloom.activity

import android.os.Bundle
import app.location.BaseActivity
import com.veldelia.bloom.App

/**
 * The home screen a signed-in rider reaches from the splash screen. Its map and rental controls,
 * which draw through Play services' Maps SDK, come with BaseMapActivity; until then it names the
 * rider's current system.
 */
class DashboardActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = App.accessor.prefs!!.systemName
    }

    override fun onPrepare() {}
}
