/*
 * Reports to onScrollToEndCallback, after logging, whenever a scroll leaves the viewport's bottom
 * at or past the end of the scaled page content. The check runs on every scroll change, so it can
 * fire many times.
 */
package com.veldelia.bloom.views

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView
import log.Logger
import kotlin.math.floor

class ObservableWebView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : WebView(context, attrs, defStyleAttr) {

    interface OnScrollToEndListener {
        fun onScrollToEnd()
    }

    var onScrollToEndCallback: OnScrollToEndListener? = null

    override fun onScrollChanged(l: Int, tp: Int, oldl: Int, oldTop: Int) {
        // Example: contentHeight 2000 at scale 1.5 gives 3000 px. An 800 px tall view scrolled to
        // 2200 reaches it.
        val scaledHeight = floor(contentHeight * scale).toInt()
        if (measuredHeight + scrollY >= scaledHeight) {
            Logger.logEvent("THE END", "reached");
            onScrollToEndCallback?.onScrollToEnd()
        }

        super.onScrollChanged(l, tp, oldl, oldTop)
    }
}
