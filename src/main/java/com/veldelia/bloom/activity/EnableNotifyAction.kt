package com.veldelia.bloom.activity

import com.veldelia.bloom.App

internal object EnableNotifyAction : Function0<Unit> {
    override fun invoke() {
        // isReady() must not return null here, or !! throws NullPointerException.
        App.accessor.isReady()!!.setShownGuide(true)
    }
}
