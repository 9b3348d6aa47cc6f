/*
 * A callable action that records in preferences that the guide was shown.
 */
package com.veldelia.bloom.activity

import com.veldelia.bloom.App

internal object MarkGuideShownAction : Function0<Unit> {
    override fun invoke() {
        App.accessor.prefs!!.isShownGuide = true
    }
}
