/*
 * Shows a full-screen dialog with a transparent background, a title and a Lottie animation whose
 * playback depends on an AnimationType. newInstance puts the text and the animation's enum name
 * into the arguments bundle, and onCreate reads them back into fields. onCreateView inflates the
 * layout once and keeps it, and onViewCreated sets up the animation, close button and title. Once
 * the view exists, applyAnimation and setTitle change the animation or title in place and hasTitle
 * compares the shown title. All three go through requireView, so they throw if called before the
 * view is created or after it is destroyed.
 */
package app.plan

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import app.prefs.AnimationType
import com.airbnb.lottie.LottieAnimationView
import com.veldelia.bloom.App
import com.veldelia.yosemite.R
import ui.ViewIds
import log.Logger

/*
 * Custom dialog that shows the given text and an animation in the center of the screen.
 */

class LoadingDialog : DialogFragment() {

    /**
     * Cached inflated layout; onCreateView returns this same view on later calls instead of
     * inflating again.
     */
    private var rootView: View? = null
    /**
     * Title shown by onViewCreated; filled from the arguments in onCreate.
     */
    private var loadingText: String = ""
    private var loadingMessage: String = ""
    private var loadingImage: String = ""
    /**
     * Selects the Lottie asset, the speed, whether it loops and whether the close button appears;
     * stays DEFAULT unless the arguments name another constant.
     */
    private var animation: AnimationType = AnimationType.DEFAULT

    fun hasTitle(title: String): Boolean {
        return requireView().findViewById<TextView>(ViewIds.txtDialogTitle).text == title
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let { bundle ->
            loadingText = bundle.getString(ARG_LOADING_TEXT_KEY, App.settings?.common!!.textLoading)
            loadingMessage = bundle.getString(ARG_LOADING_MESSAGE_KEY, "")
            loadingImage = bundle.getString(ARG_LOADING_IMAGE_KEY, "")
            // valueOf throws IllegalArgumentException if the stored name matches no AnimationType
            // constant; names written by newInstance always match.
            animation = AnimationType.valueOf(
                bundle.getString(ARG_LOADING_ANIMATION_KEY, AnimationType.DEFAULT.name)
            )
        }
    }

    /**
     * Reconfigures the animation for a new type. QR_HINT stretches the view to full width with
     * wrap-content height and wires the close button. DONE plays once at half speed, and every
     * other type loops at normal speed. A null type keeps the button hidden and falls back to the
     * DEFAULT asset.
     */
    fun applyAnimation(animationType: AnimationType?) {
        if(animationType == AnimationType.QR_HINT ){
            requireView().findViewById<LottieAnimationView>(ViewIds.animationView)!!.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            requireView().findViewById<LottieAnimationView>(ViewIds.animationView)!!.layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            requireView().findViewById<Button>(ViewIds.btnClose).setOnClickListener { view: View -> this.onCancelClick(view) }
        }
        requireView().findViewById<Button>(ViewIds.btnClose).visibility = if (animationType  == AnimationType.QR_HINT) View.VISIBLE else View.GONE
        requireView().findViewById<LottieAnimationView>(ViewIds.animationView)!!.setAnimation(animationType?.value ?: AnimationType.DEFAULT.value)
        requireView().findViewById<LottieAnimationView>(ViewIds.animationView)!!.speed = if (animationType == AnimationType.DONE) 0.5f else 1.0f
        requireView().findViewById<LottieAnimationView>(ViewIds.animationView)!!.loop(animationType != AnimationType.DONE)
        this.requireView().findViewById<LottieAnimationView>(ViewIds.animationView)!!.playAnimation()
    }

    fun setTitle(title: String) {
        requireView().findViewById<TextView>(ViewIds.txtDialogTitle).text = title
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        if (rootView == null) {
            // Inflates through the hosting activity's inflater rather than the supplied one;
            // activity!! throws if the fragment is not attached.
            rootView = activity!!.layoutInflater.inflate(R.layout.custom_dialog_with_anim, container, false)
        }
        return rootView
    }

    private fun onCloseClick(view: View) {
        dismiss()
    }

    private fun onCancelClick(view: View) {
        dismiss()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {

        // Any exception from the superclass call is printed to standard output and not rethrown,
        // so creation goes on.
        try {
            super.onActivityCreated(savedInstanceState)

        } catch (e: Exception) {
            System.out.print("errror in doalod $e")
            e.stackTrace
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Logger.debug("animation ${animation.value}")

        // Same setup as applyAnimation, applied to the type read from the arguments; here the
        // QR_HINT close button dismisses through onCloseClick.
        this.requireView().findViewById<LottieAnimationView>(ViewIds.animationView)!!.visibility = View.VISIBLE
        this.requireView().findViewById<LottieAnimationView>(ViewIds.animationView)!!.setAnimation(animation.value)
        if(animation == AnimationType.QR_HINT ){
            requireView().findViewById<LottieAnimationView>(ViewIds.animationView)!!.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            requireView().findViewById<LottieAnimationView>(ViewIds.animationView)!!.layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            requireView().findViewById<Button>(ViewIds.btnClose).setOnClickListener { view: View -> this.onCloseClick(view) }
        }
        requireView().findViewById<Button>(ViewIds.btnClose).visibility = if (animation == AnimationType.QR_HINT) View.VISIBLE else View.GONE
        requireView().findViewById<LottieAnimationView>(ViewIds.animationView)!!.speed = if (animation == AnimationType.DONE) 0.5f else 1.0f
        requireView().findViewById<LottieAnimationView>(ViewIds.animationView)!!.loop(animation != AnimationType.DONE)
        this.requireView().findViewById<LottieAnimationView>(ViewIds.animationView)!!.playAnimation()

        // Example: newInstance(null, QR_HINT) gives an empty title, a full-width looping animation
        // and a visible close button.
        this.requireView().findViewById<TextView>(ViewIds.txtDialogTitle).text = loadingText


    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onStart() {
        super.onStart()

        // Window size and background are only set when a dialog exists to own a window.
        if (dialog != null) {
            val window = dialog!!.window

            // fill the whole screen
            window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

            // Set a fully transparent background for the dialog window
            val drawable = ColorDrawable(Color.argb(0, 0, 0, 0))
            // Alpha 0 makes the window background invisible, so only the layout's own views are
            // drawn over the full-screen window.
            window.setBackgroundDrawable(drawable)
        }
    }

    /**
     * Bundle keys shared by newInstance and onCreate; newInstance writes only the text and
     * animation keys, so message and image read back as empty strings.
     */
    companion object {
        private val ARG_LOADING_TEXT_KEY = "BloomDialog.ARG_LOADING_TEXT"
        private val ARG_LOADING_MESSAGE_KEY = "BloomDialog.ARG_LOADING_MESSAGE"
        private val ARG_LOADING_ANIMATION_KEY = "BloomDialog.ARG_LOADING_ANIMATION"
        private val ARG_LOADING_IMAGE_KEY = "BloomDialog.ARG_LOADING_IMAGE"

        /**
         * A null text becomes an empty string and a null type becomes DEFAULT, so onCreate always
         * finds both keys.
         */
        fun newInstance(text: String?, type: AnimationType?): LoadingDialog {
            val bloomDialog = LoadingDialog()
            val bundle = Bundle()
            bundle.putString(ARG_LOADING_TEXT_KEY, text ?: "")
            bundle.putString(ARG_LOADING_ANIMATION_KEY, type?.name ?: AnimationType.DEFAULT.name)
            bloomDialog.arguments = bundle
            return bloomDialog
        }
    }


}
