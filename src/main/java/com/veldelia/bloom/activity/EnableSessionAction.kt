package com.veldelia.bloom.activity

import com.veldelia.bloom.App

internal object EnableSessionAction : Function0<Unit> {
    override fun invoke() {
        App.accessor.prefs!!.isShownWelcomeGuide = true
    }
}
