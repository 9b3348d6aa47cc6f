/*
 * Checks that the view's grid layout gets as many columns of the given width as fit across the
 * screen, rounding down.
 */
package com.veldelia.bloom.views

import androidx.recyclerview.widget.GridLayoutManager
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
class AutofitRecyclerViewTest {
    @Test
    @Config(qualifiers = "w1080dp-h1920dp-mdpi")
    fun spanCountIsTheColumnsOfColumnWidthThatFitTheScreen() {
        // With the mdpi qualifier one dp equals one pixel, so the screen is 1080 px wide; 1080 /
        // 300 is 3.6, which rounds down to the 3 expected.
        val attrs = Robolectric.buildAttributeSet().addAttribute(android.R.attr.columnWidth, "300px").build()

        val view = AutofitRecyclerView(RuntimeEnvironment.getApplication(), attrs)

        assertEquals(3, (view.getLayoutManager() as GridLayoutManager).spanCount)
    }
}
