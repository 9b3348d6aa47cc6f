/*
 * Shows one page of the lock guide. The dialog sets the image URL, title and description before
 * the view exists, and onViewCreated binds them to the views. The fragment's layout comes from
 * getLayoutResId.
 */
package com.veldelia.bloom.fragments

import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import app.location.BaseGuideFragment
import com.facebook.drawee.view.SimpleDraweeView
import com.veldelia.yosemite.R
import ui.ViewIds

class NewAssetGuideFragment : BaseGuideFragment() {
    /**
     * These are plain fields, not fragment arguments, so only values set before onViewCreated
     * appear on screen.
     */
    private var imageUrl: String? = null
    private var description: String? = null
    private var title: String? = null


    override fun getLayoutResId(): Int {
        return R.layout.fragment_new_asset_guide
    }


    fun setImageUrl(imageUrl: String?) {
        this.imageUrl = imageUrl
    }

    fun setTitle(title: String?) {
        this.title = title
    }

    fun setDescription(description: String?) {
        this.description = description
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A null URL is passed on as a null Uri rather than parsed.
        requireView().findViewById<SimpleDraweeView>(ViewIds.guideImage).setImageURI(imageUrl?.let { Uri.parse(
            it) })
        requireView().findViewById<AppCompatTextView>(ViewIds.descriptionText).text = description
        requireView().findViewById<AppCompatTextView>(ViewIds.titleText).text = title
    }
}
