/*
 * A full-screen, transparent, non-cancelable dialog pages through the entries of a GuideConfig.
 * Each entry gets its own NewAssetGuideFragment in a ViewPager, with a row of dot views marking
 * the current page. The Done button shows only on the last page, and Skip triggers Done, so both
 * report onFinished before dismissing. Every dismissal then reports onDismissed. setGuideConfig
 * must be called before the view is created, or the dialog closes itself at once.
 */
package com.veldelia.bloom.fragments

import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import app.location.BaseGuideFragment
import com.veldelia.bloom.App
import com.veldelia.yosemite.R
import guide.GuideConfig
import ui.ViewIds

class LockGuideDialogFragment : DialogFragment() {

    private var listener: LockGuideListener? = null
    private var guideConfig: GuideConfig? = null
    /**
     * Holds one dot per page, at the same index as its page, so onPageSelected can light the
     * matching dot.
     */
    val bulbViews = ArrayList<View>()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.dialog_fragment_lock_guide_screen, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * After Done this runs as well, so the listener sees onFinished followed by onDismissed.
     */
    override fun onDismiss(dialog: DialogInterface) {
        listener?.onDismissed()
        super.onDismiss(dialog)
    }

    override fun onStart() {
        super.onStart()
        val dialog = dialog
        dialog?.let {
            val width = ViewGroup.LayoutParams.MATCH_PARENT
            val height = ViewGroup.LayoutParams.MATCH_PARENT
            // The dialog fills the screen on a transparent window. Being non-cancelable, back
            // presses and outside taps do not close it, so it leaves only through Skip or Done.
            dialog.window!!.setLayout(width, height)
            dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.argb(0, 0, 0, 0)))
            dialog.setCancelable(false)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A missing config or page list closes the dialog before any view setup. An empty list
        // passes this check and shows no pages.
        if (guideConfig?.pages == null) {
            dismissAllowingStateLoss()
            return
        }

        val doneButton = requireView().findViewById<AppCompatButton>(ViewIds.doneButton)
        doneButton.text = App.accessor.settings?.common!!.okGotIt
        requireView().findViewById<TextView>(ViewIds.skipText).text =
            App.accessor.settings?.common!!.txtSkip ?: "Skip"
        // Built on childFragmentManager, so the page fragments belong to this dialog.
        val adapter = GuidePagerAdapter(childFragmentManager)
        // The container is emptied before one dot is added per page.
        requireView().findViewById<LinearLayout>(ViewIds.bulbContainer).removeAllViews()
        guideConfig!!.pages!!.forEach { page ->
            val newAssetGuideFragment = NewAssetGuideFragment()
            newAssetGuideFragment.setImageUrl(page.imageUrl)
            newAssetGuideFragment.setDescription(page.description)
            newAssetGuideFragment.setTitle(page.title)
            adapter.addFragment(newAssetGuideFragment)
            // Inflated without a parent, so its layout params are set explicitly on the next line.
            val bulbView = requireActivity().layoutInflater.inflate(R.layout.view_guide_bulb, null)
            bulbView.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT)
            requireView().findViewById<LinearLayout>(ViewIds.bulbContainer).addView(bulbView)
            bulbViews.add(bulbView)
        }
        requireView().findViewById<TextView>(ViewIds.skipText).visibility = View.VISIBLE
        requireView().findViewById<TextView>(ViewIds.skipText).setOnClickListener {
            onSkipClicked(it)
        }
        val guideViewPager = requireView().findViewById<ViewPager>(ViewIds.guideViewPager)
        guideViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {

            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                requireView().findViewById<AppCompatButton>(ViewIds.doneButton).visibility =
                    if (position == adapter.fragmentCount - 1) View.VISIBLE else View.INVISIBLE
                for (index in 0 until bulbViews.size) {
                    val bulb = bulbViews[index].findViewById<ImageView>(R.id.bulb)
                    if (position == index) {
                        bulb.setImageResource(R.drawable.bulb_white)
                    } else {
                        bulb.setImageResource(R.drawable.circle_white)
                    }
                }
            }
        })
        // Setting the adapter does not report page 0 as selected, so the starting Done and dot
        // state are set by hand below.
        guideViewPager.adapter = adapter
        doneButton.setOnClickListener { onDoneClicked(it) }
        doneButton.visibility = View.INVISIBLE
        // A single page needs no paging, so Done shows at once and the dot row is hidden.
        if (guideConfig!!.pages?.size == 1) {
            doneButton.visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(ViewIds.bulbContainer).visibility = View.GONE
        }
        if (!guideConfig!!.pages.isNullOrEmpty() && bulbViews.isNotEmpty()) {
            // Lights the first dot to match the page shown on open.
            bulbViews[0].findViewById<ImageView>(R.id.bulb).setImageResource(R.drawable.bulb_white)
        }
    }

    private fun onSkipClicked(view: View) {
        // callOnClick runs Done's listener even while the button is invisible, so Skip acts
        // exactly like Done on every page.
        requireView().findViewById<AppCompatButton>(ViewIds.doneButton).callOnClick()
    }

    private fun onDoneClicked(view: View) {
        listener?.onFinished()
        dismiss()
    }

    fun setGuideConfig(guideConfig: GuideConfig?) {
        this.guideConfig = guideConfig
    }

    /**
     * Page order is the order of addFragment calls, and getItem(position) returns the page at that
     * index.
     */
    private class GuidePagerAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {
        /**
         * The page fragments are kept here and returned as they are from getItem.
         */
        private val fragments = ArrayList<BaseGuideFragment>()

        override fun getItem(position: Int): Fragment {
            return fragments[position]
        }

        fun addFragment(fragment: BaseGuideFragment) {
            fragments.add(fragment)
        }

        /**
         * Equals getCount. It is read by the page listener to find the last page.
         */
        val fragmentCount: Int
            get() = fragments.size

        override fun getCount(): Int {
            return fragments.size
        }

        /**
         * Every page gets an empty title.
         */
        override fun getPageTitle(position: Int): CharSequence? {
            return ""
        }
    }

    fun setListener(listener: LockGuideListener?) {
        this.listener = listener
    }

    interface LockGuideListener {
        fun onDismissed()
        fun onFinished()
    }

}
