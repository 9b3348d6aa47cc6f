/*
 * Builds a swipe-to-stop control in code: a background holding a centred label, plus a draggable
 * thumb image aligned to the left edge. The touch listener moves the thumb with the finger while
 * fading the label. On release it calls swipeCompleteListener if the thumb's right edge is past
 * 85% of the view's width, then animates the thumb back to x = 0 and the label back to full
 * opacity. reset() runs the same return from outside, and the swipeCompleted flag decides whether
 * a width-restoring animation also runs.
 */
package com.veldelia.bloom.views

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.veldelia.bloom.App
import com.veldelia.yosemite.R
import app.util.DpConverter

class SwipeStopButton @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr) {
    private var thumb: ImageView? = null
    /**
     * Thumb x recorded on the first move event and used as the left bound for dragging; 0 counts
     * as not yet recorded.
     */
    private var initialX = 0F
    var swipeCompleteListener: OnSwipeCompleteListener? = null
    private var label: TextView? = null
    private var swipeCompleted: Boolean = false
    /**
     * Thumb width captured on a release in the non-completed branch; animateBackToWidth animates
     * back to it.
     */
    private var initialWidth: Int = 0

    init {
        val layout = RelativeLayout(context)
        val layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE)

        layout.background = ContextCompat.getDrawable(context, R.drawable.start_screen_swipe_background)
        addView(layout, layoutParams)

        label = TextView(context)
        label?.gravity = Gravity.CENTER
        val tvParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        tvParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE)
        tvParams.marginStart = context.resources.getDimension(R.dimen._20sdp).toInt()

        // The !! applies to the whole safe-call chain, so construction throws a
        // NullPointerException if settings or its escooter object is null.
        label?.text = App.accessor.settings?.escooter!!.swipeToEnd
        label?.setTextColor(context.resources.getColor(R.color.colorBlack))
        layout.addView(label, tvParams)

        thumb = ImageView(context)
        val btnParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        btnParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE)
        btnParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE)
        thumb?.background = ContextCompat.getDrawable(context, R.drawable.pause_screen_swipe_head)
        thumb?.setImageResource(R.drawable.ic_swipe_stop)
        val padding = DpConverter.toPixels(20)
        thumb?.setPadding(padding, padding, padding, padding)
        addView(thumb, btnParams)

        setOnTouchListener(buttonTouchListener)
    }

    @SuppressLint("ObjectAnimatorBinding")
    private fun animateBackToWidth() {
        // Width and label alpha animate together; swipeCompleted is cleared only when the width
        // animation ends, so a release before then takes the completed branch again.
        val widthAnim: ValueAnimator = ValueAnimator.ofInt(thumb?.width ?: 0, initialWidth)
        widthAnim.addUpdateListener { valueAnimator ->
            val layoutParams: ViewGroup.LayoutParams? = thumb?.layoutParams
            layoutParams?.width = valueAnimator.animatedValue as Int
            thumb?.layoutParams = layoutParams
        }
        widthAnim.addListener(object: AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                swipeCompleted = false
            }
        })

        val alphaAnim = ObjectAnimator.ofFloat(label, "alpha", 1f)
        val set = AnimatorSet()
        set.playTogether(alphaAnim, widthAnim)
        set.start()
    }

    /**
     * A getter with no backing field, so reading it from init, which runs before properties
     * declared below it, yields a working listener rather than null.
     */
    private val buttonTouchListener: View.OnTouchListener
        get() = View.OnTouchListener { _, event ->
            when (event.action) {
                // Consuming the down event lets this view receive the move and up events that
                // follow in the gesture.
                MotionEvent.ACTION_DOWN -> true
                MotionEvent.ACTION_MOVE -> {
                    val thumbWidth = thumb?.width ?: 0
                    val thumbX = thumb?.x ?: 0f
                    if (initialX == 0f) initialX = thumbX
                    // Centres the thumb under the finger only while the finger is right of the
                    // start plus half a thumb and the thumb's right edge stays inside the view.
                    // Label alpha uses the thumb's previous x: with width 1000, thumb 100 and
                    // thumbX 300 it is 1 - (390 + 100) / 1000 = 0.51.
                    if (event.x > initialX + thumbWidth / 2 && event.x + (thumbWidth / 2) < width) {
                        thumb?.x = event.x - thumbWidth / 2
                        label?.alpha = 1 - (1.3F * thumbX + thumbWidth) / width
                    }
                    // Snaps the thumb to the left edge once the finger comes back within half a
                    // thumb width of it.
                    if (event.x < thumbWidth / 2 && thumbX > 0) {
                        thumb?.x = 0F
                    }
                    true
                }
                MotionEvent.ACTION_UP -> {
                    if (swipeCompleted) {
                        animateBackToWidth()
                    } else {
                        initialWidth = thumb?.width ?: 0
                        val thumbX = thumb?.x!!
                        // With width 1000 the right edge must pass 850, so x 760 plus width 100 =
                        // 860 completes the swipe.
                        if ((thumbX + thumb?.width!!) > width * 0.85) {
                            swipeCompleteListener?.onSwipeComplete()
                        }
                        animateThumbBack()
                    }
                    true
                }
                else -> false
            }
        }

    @SuppressLint("ObjectAnimatorBinding")
    private fun animateThumbBack() {
        // Slides the thumb from its current x to 0 over 200 ms with ease-in-out, while the label
        // alpha goes to 1 at the default duration.
        val animator = ValueAnimator.ofFloat(thumb?.x ?: 0f, 0f)
        animator.interpolator = AccelerateDecelerateInterpolator()
        animator.addUpdateListener { valueAnimator ->
            val x = valueAnimator.animatedValue as Float
            thumb?.x = x
        }

        val anim = ObjectAnimator.ofFloat(label, "alpha", 1f)
        animator.duration = 200
        val set = AnimatorSet()
        set.playTogether(anim, animator)
        set.start()
    }

    /**
     * Also restores the thumb's width first when swipeCompleted is set.
     */
    fun reset() {
        if (swipeCompleted) {
            animateBackToWidth()
        }
        animateThumbBack()
    }

    interface OnSwipeCompleteListener {
        fun onSwipeComplete()
    }
}
