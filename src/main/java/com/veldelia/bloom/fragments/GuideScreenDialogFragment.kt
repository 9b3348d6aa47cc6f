/*
 * Shows a full-screen dialog with a transparent window that walks the user through four guide
 * slides in a ViewPager. The inner adapter keeps the slide fragments in the order they are added,
 * and that order is the page order. A page-change listener shows the image for the selected page
 * among four indicator images, and it shows the next button only on the last page. The next button
 * dismisses the dialog, and skip reaches the same path by clicking that button. All visible texts
 * come from App.accessor.settings, and the code uses !! on its sections, so a missing section
 * throws while the view is being set up.
 */
package com.veldelia.bloom.fragments

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import app.location.BaseGuideFragment
import com.veldelia.bloom.App
import com.veldelia.yosemite.R
import ui.ViewIds

class GuideScreenDialogFragment : DialogFragment() {
    /**
     * Holds the slides in insertion order, so page i is the i-th fragment passed to addFragment;
     * getFragmentCount and getCount return the same size.
     */
    private inner class GuidePagerAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {
        private val slides = ArrayList<BaseGuideFragment>()

        fun addFragment(fragment: BaseGuideFragment) {
            slides.add(fragment)
        }

        fun getFragmentCount(): Int {
            return slides.size
        }

        override fun getCount(): Int {
            return slides.size
        }

        /**
         * Returns the instance that was added at position i rather than creating a new one; an
         * index outside the list throws.
         */
        override fun getItem(i: Int): Fragment {
            return slides.get(i)
        }

        /**
         * Every page has an empty title.
         */
        override fun getPageTitle(position: Int): CharSequence {
            return ""
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.dialog_fragment_guide_screen, container, false)
    }

    override fun onStart() {
        super.onStart()
        val dialog = dialog
        if (dialog != null) {
            // window!! throws if the dialog has no window; MATCH_PARENT in both directions makes
            // the dialog fill the screen.
            dialog.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT)
            // An alpha of 0 makes the window background fully transparent, so only the inflated
            // layout is visible.
            dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.argb(0, 0, 0, 0)))
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val next = view.findViewById<AppCompatButton>(ViewIds.nextButton).apply {
            // The Elvis fallback applies only when privateSystemGuideButton is null; if settings
            // or common is null, ?. yields null and !! throws.
            text = App.accessor.settings?.common!!.privateSystemGuideButton
                    ?: App.accessor.settings?.common!!.okGotIt
        }
        view.findViewById<TextView>(ViewIds.skipText).apply {
            // Falls back to "Skip" when txtSkip is null.
            text = App.accessor.settings?.common!!.txtSkip ?: "Skip"

        }

        // The order of the addFragment calls sets the page order: the first slide takes two
        // message strings, and the other three pass 0 as their last argument.
        val adapter = GuidePagerAdapter(childFragmentManager).apply {
            // filling the slides up
            this.addFragment(GuideFragment.newInstanceWithMessage2(R.drawable.guide_screen_image_4,
                    App.accessor.settings?.privateSystem!!.wantToJoinAPvtSystem,
                    App.accessor.settings?.privateSystem!!.privateSystemGuidescreen41,
                    App.accessor.settings?.privateSystem!!.privateSystemGuidescreen42
            ))
            this.addFragment(GuideFragment.newInstance(R.drawable.guide_screen_image_1,
                    App.accessor.settings?.mapScreen!!.scanTheQr,
                    App.accessor.settings?.privateSystem!!.privateSystemGuidescreen1,
                    0
            ))
            this.addFragment(GuideFragment.newInstance(R.drawable.guide_screen_image_2,
                    App.accessor.settings?.privateSystem!!.joiningASystem,
                    App.accessor.settings?.privateSystem!!.privateSystemGuidescreen2,
                    0
            ))
            this.addFragment(GuideFragment.newInstance(R.drawable.guide_screen_image_3,
                    App.accessor.settings?.privateSystem!!.needHelp,
                    App.accessor.settings?.privateSystem!!.privateSystemGuidescreen3,
                    0
            ))
        }

        view.findViewById<ViewPager>(ViewIds.viewPager).apply {
            this.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(p0: Int) {}
                override fun onPageScrolled(p0: Int, p1: Float, p2: Int) {
                }

                override fun onPageSelected(position: Int) {
                    // With four slides, getFragmentCount() - 1 is 3, so the next button appears
                    // only when page 3 is selected and hides again when the user swipes back to
                    // page 2.
                    next.visibility = if (position == (adapter.getFragmentCount() - 1)) View.VISIBLE else View.INVISIBLE

                    // Indicator n shows the bulb image only when position is n - 1, and every
                    // other indicator shows the circle; the four indicators match the four slides.
                    view.findViewById<AppCompatImageView>(ViewIds.indicator1).setImageResource(
                            if (position == 0) R.drawable.bulb_white else R.drawable.circle_white_old
                    )
                    view.findViewById<AppCompatImageView>(ViewIds.indicator2).setImageResource(
                            if (position == 1) R.drawable.bulb_white else R.drawable.circle_white_old
                    )
                    view.findViewById<AppCompatImageView>(ViewIds.indicator3).setImageResource(
                            if (position == 2) R.drawable.bulb_white else R.drawable.circle_white_old
                    )
                    view.findViewById<AppCompatImageView>(ViewIds.indicator4).setImageResource(
                            if (position == 3) R.drawable.bulb_white else R.drawable.circle_white_old
                    )
                }

            })
            this.adapter = adapter
        }

        next.apply {
            this.setOnClickListener(this@GuideScreenDialogFragment::onCloseClicked)
            // Starts hidden; onPageSelected reveals it when the last page is selected.
            this.visibility = View.INVISIBLE // shown only on the last slide
        }

        view.findViewById<TextView>(ViewIds.skipText).apply {
            this.setOnClickListener(this@GuideScreenDialogFragment::onSkipClicked)
        }
    }

    private fun onCloseClicked(view: View) {
        dismiss()
    }

    private fun onSkipClicked(view: View) {
        // Reuses the next button's click listener, so skip dismisses the dialog from any page;
        // callOnClick runs the listener even while the button is invisible.
        requireView().findViewById<AppCompatButton>(ViewIds.nextButton).callOnClick()
    }
}
