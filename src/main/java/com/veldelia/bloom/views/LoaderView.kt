/*
 * Shows either a loading panel or an error panel from the inflated view_loader layout, switching
 * between them by visibility alone. showLoading shows this view with its loading text. showError
 * hides the spinner and shows the error panel, or hides the whole view when the code equals
 * ErrorCodes.noError. Tapping the error panel calls the listener given to setOnFailedListener, so
 * a caller can retry from there.
 */
package com.veldelia.bloom.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import app.prefs.ErrorCodes
import com.veldelia.bloom.App
import com.veldelia.yosemite.R

class LoaderView(context: Context, attrs: AttributeSet) : FrameLayout(context, attrs) {

    private var internetLoadingView: View? = null
    private var internetErrorView: View? = null
    private var errorText: TextView? = null
    private var loadingText: TextView? = null
    lateinit var errorImage: ImageView

    private var onFailedListener: OnFailedListener? = null

    fun interface OnFailedListener {
        fun onFailed()
    }

    init {
        initViews(context)
    }

    /**
     * The lookups below need view_loader inflated into this layout first. The view starts in the
     * loading state with the error panel gone.
     */
    private fun initViews(context: Context?) {
        inflate(context, R.layout.view_loader, this)

        internetErrorView = findViewById(R.id.internetErrorView)
        internetLoadingView = findViewById(R.id.internetLoadingView)
        errorText = findViewById(R.id.errorText)
        internetErrorView!!.setOnClickListener(OnClickListener { v -> onErrorClick(v) })
        loadingText = findViewById(R.id.loadingText)
        internetErrorView!!.setVisibility(View.GONE)
        internetLoadingView!!.setVisibility(View.VISIBLE)
        errorImage = findViewById(R.id.errorImage)
    }

    private fun onErrorClick(v: View) {
        onFailedListener?.onFailed()
    }

    fun showError(errorCode: Int, errorMessage: String?, disableImage: Boolean = false) {
        // A noError code hides both this view and the error panel, so showError with noError also
        // dismisses the loader.
        this.visibility = if (errorCode == ErrorCodes.noError) GONE else VISIBLE
        internetLoadingView!!.visibility = GONE
        errorImage.visibility = if (disableImage) GONE else VISIBLE
        internetErrorView!!.visibility = if (errorCode == ErrorCodes.noError) GONE else VISIBLE
        // A null message keeps the error text set earlier.
        errorMessage?.let { setErrorMessage(it) }
    }

    fun showLoading(message: String?) {
        this.visibility = VISIBLE
        loadingText!!.text = App.accessor.settings?.common
            ?.textLoading ?: context.getString(R.string.text_loading)
        internetLoadingView!!.visibility = VISIBLE
        internetErrorView!!.visibility = GONE
        // The text is the caller's message when given. Otherwise it is the common settings'
        // textLoading, and failing that the bundled text_loading string.
        if (message != null) {
            setLoadingMessage(message)
        } else {
            setLoadingMessage(App.accessor.settings?.common?.textLoading
                ?: context.getString(R.string.text_loading))
        }
    }

    fun setErrorMessage(message: String) {
        errorText?.text = message
    }

    fun setLoadingMessage(message: String) {
        loadingText?.setText(message)
    }

    fun setOnFailedListener(listener: OnFailedListener) {
        onFailedListener = listener
    }
}
