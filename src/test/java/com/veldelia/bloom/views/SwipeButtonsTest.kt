/*
 * Checks that a drag too short to trigger the play and stop swipe buttons only dims their label,
 * leaving it more than half visible. The helper lays a button out at a fixed size and sends it a
 * down event followed by two moves. It then reads the alpha of the label, which is the first child
 * of the button's first child.
 */
package com.veldelia.bloom.views

import android.view.MotionEvent
import android.view.View.MeasureSpec
import android.view.ViewGroup
import android.widget.TextView
import com.veldelia.bloom.App
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import uf.LocalizedStrings

@RunWith(RobolectricTestRunner::class)
class SwipeButtonsTest {

    /** Lays [button] out 1000 px wide, drags its head 20 px to the right, and returns its label's alpha. */
    private fun labelAlphaAfterAShortDrag(button: ViewGroup): Float {
        button.measure(MeasureSpec.makeMeasureSpec(1000, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(200, MeasureSpec.EXACTLY))
        button.layout(0, 0, 1000, 200)
        // Child 1 is the part being dragged, and the drag starts at half its width, so the touch
        // lands on it when the button is laid out at x = 0.
        val start = button.getChildAt(1).width / 2f
        // The events are a down at `start`, then moves to `start` + 10 and `start` + 20, all at y
        // = 100, the vertical middle of the 200 px button.
        listOf(MotionEvent.ACTION_DOWN to start, MotionEvent.ACTION_MOVE to start + 10, MotionEvent.ACTION_MOVE to start + 20)
            .forEach { (action, x) -> button.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, 100f, 0)) }
        return ((button.getChildAt(0) as ViewGroup).getChildAt(0) as TextView).alpha
    }

    @Test
    fun aShortDragOnlyDimsTheLabel() {
        // The settings are given an empty StringSections before the buttons are built, so they are
        // not left unset when the buttons are created.
        App.accessor.settings = LocalizedStrings.StringSections()
        val context = RuntimeEnvironment.getApplication()
        assertTrue(labelAlphaAfterAShortDrag(SwipePlayButton(context)) > 0.5f)
        assertTrue(labelAlphaAfterAShortDrag(SwipeStopButton(context)) > 0.5f)
    }
}
