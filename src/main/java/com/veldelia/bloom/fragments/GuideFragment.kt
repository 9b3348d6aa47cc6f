/*
 * Shows one guide page with an image, a title, a message and an optional second message. The two
 * companion factories store these values in the fragment's arguments under fixed keys, and
 * onViewCreated reads them back into the views. Its layout resource is supplied to
 * BaseGuideFragment through getLayoutResId. View lookups are cached by id and cleared in
 * onDestroyView.
 */
package com.veldelia.bloom.fragments

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import app.location.BaseGuideFragment
import com.veldelia.yosemite.R
import ui.ViewIds

class GuideFragment : BaseGuideFragment() {

    /**
     * Caches views the same way AddCardSheetFragment does: misses return null and are not stored.
     */
    private val viewCache = mutableMapOf<Int, View>()

    fun clearViewCache() = viewCache.clear()
    override fun getLayoutResId(): Int = R.layout.fragment_guide

    // Returns the view with the given id, caching it once found.
    fun findCachedView(id: Int): View? =
        viewCache.getOrPut(id) { view?.findViewById(id) ?: return viewCache.get(id) }


    companion object {
        /**
         * These keys are shared by both factories and onViewCreated. The getters expose them to
         * other code.
         */
        private val imageResKey = "img_res"
        private val titleResKey = "title_res"
        private val messageResKey = "msg_res"
        private val message2ResKey = "msg_2_res"
        fun getImageResKey(): String {
            return imageResKey
        }

        fun getTitleResKey(): String {
            return titleResKey
        }

        fun getMessageResKey(): String {
            return messageResKey
        }

        fun getMessage2ResKey(): String {
            return message2ResKey
        }

        /**
         * Stores message2 as a resource id. Passing 0 leaves the second message unset.
         */
        fun newInstance(
            imageResId: Int,
            title: String,
            message: String,
            message2ResId: Int
        ): GuideFragment {
            val fragment = GuideFragment()
            val args =
                Bundle()
            args.putInt(getImageResKey(), imageResId)
            args.putString(getTitleResKey(), title)
            args.putString(getMessageResKey(), message)
            args.putInt(getMessage2ResKey(), message2ResId)
            fragment.arguments = args
            return fragment
        }

        /**
         * Stores message2 as a plain string under the same key that newInstance uses for an int.
         */
        fun newInstanceWithMessage2(
            imageResId: Int,
            title: String,
            message: String,
            message2: String
        ): GuideFragment {
            val fragment = GuideFragment()
            val args =
                Bundle()
            args.putInt(getImageResKey(), imageResId)
            args.putString(getTitleResKey(), title)
            args.putString(getMessageResKey(), message)
            args.putString(getMessage2ResKey(), message2)
            fragment.arguments = args
            return fragment
        }

    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        // Title and message are always stored as strings. For them, Bundle.getInt returns 0,
        // setText(0) throws Resources.NotFoundException, and the catch then shows the string. For
        // example, a title "Welcome" fails as resource 0 and is shown as "Welcome".
        super.onViewCreated(view, savedInstanceState)
        (findCachedView(ViewIds.guideImage) as AppCompatImageView).setImageResource(requireArguments().getInt(imageResKey))

        // Texts may be passed as a string resource id or as a plain string.
        try {
            (findCachedView(ViewIds.guideTitle) as AppCompatTextView).setText(
                requireArguments().getInt(
                    titleResKey
                )
            )
        } catch (e: Exception) {
            (findCachedView(ViewIds.guideTitle) as AppCompatTextView).setText(
                requireArguments().getString(
                    titleResKey
                )
            )
        }

        // Follows the same int-then-string fallback as the title.
        try {
            (findCachedView(ViewIds.guideMessage) as AppCompatTextView).setText(
                requireArguments().getInt(
                    messageResKey
                )
            )
        } catch (e: Exception) {
            (findCachedView(ViewIds.guideMessage) as AppCompatTextView).setText(
                requireArguments().getString(
                    messageResKey
                )
            )
        }

        // An int stored by newInstance is used as a resource when non-zero, and 0 leaves the view
        // as laid out. For a string stored by newInstanceWithMessage2, getInt yields 0 and the
        // string is shown unless it is null or empty. Only a failing setText with a resource id
        // reaches the catch.
        try {
            if (requireArguments().getInt(message2ResKey) != 0) (findCachedView(ViewIds.guideMessage2) as AppCompatTextView).setText(
                requireArguments().getInt(message2ResKey)
            )
            else if (!requireArguments().getString(message2ResKey).isNullOrEmpty()) (findCachedView(ViewIds.guideMessage2) as AppCompatTextView).setText(
                requireArguments().getString(message2ResKey)
            )

        } catch (e: Exception) {
            (findCachedView(ViewIds.guideMessage2) as AppCompatTextView).setText(
                requireArguments().getString(
                    message2ResKey
                )
            )
        }


    }

    /**
     * Clears the cache so views from the destroyed hierarchy are never returned after the view is
     * recreated.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        viewCache.clear()
    }


}
