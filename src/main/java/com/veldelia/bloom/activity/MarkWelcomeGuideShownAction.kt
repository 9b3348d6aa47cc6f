/*
 * A callable action that records in preferences that the welcome guide was shown.
 */
package com.veldelia.bloom.activity

import com.veldelia.bloom.App

internal object MarkWelcomeGuideShownAction : Function0<Unit> {
    override fun invoke() {
        App.accessor.prefs!!.isShownWelcomeGuide = true
    }
}
