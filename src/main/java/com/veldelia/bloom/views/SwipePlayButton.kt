/*
 * Builds a swipe-to-start control in code: a track with centered text from the escooter settings
 * and a head image at its left edge that the user drags right. The touch listener moves the head
 * under the finger and fades the text. On release, a head whose right edge passed 85% of the width
 * reports to swipeCompleteListener, then slides home. While swipeReady is set, release and reset()
 * also animate the head's width back to buttonWidth. Both paths return the text alpha to 1.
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
import android.view.MotionEvent.ACTION_DOWN
import android.view.MotionEvent.ACTION_MOVE
import android.view.MotionEvent.ACTION_UP
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.util.DpConverter
import com.veldelia.bloom.App
import com.veldelia.yosemite.R

class SwipePlayButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {
    private var swipeHead: ImageView? = null
    private var centerText: TextView? = null

    var swipeCompleteListener: SwipeCompleteListener? = null
    /**
     * Zero means unset, so while the head sits at x 0 this is re-read on each move.
     */
    private var touchStartX = 0f
    private var swipeReady = false
    private var buttonWidth = 0

    interface SwipeCompleteListener {
        fun onSwipeComplete()
    }

    init {

        val track = RelativeLayout(context)
        val trackParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        trackParams.addRule(CENTER_IN_PARENT)
        track.background = ContextCompat.getDrawable(context, R.drawable.start_screen_swipe_background)
        addView(track, trackParams)
        centerText = TextView(context)
        centerText?.gravity = Gravity.CENTER
        val textParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        textParams.addRule(CENTER_IN_PARENT)

        textParams.marginStart = context.resources.getDimension(R.dimen._20sdp).toInt()

        // The !! throws when settings or their escooter section are absent, so those settings must
        // be loaded before construction.
        centerText?.text = App.accessor.settings?.escooter!!
            .swipeToStart

        centerText?.setTextColor(context.resources.getColor(R.color.colorBlack))
        track.addView(centerText, textParams)

        swipeHead = ImageView(context)
        val headParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        headParams.addRule(ALIGN_PARENT_LEFT)
        headParams.addRule(CENTER_VERTICAL)
        swipeHead?.background = ContextCompat.getDrawable(context, R.drawable.pause_screen_swipe_head)
        swipeHead?.setImageResource(R.drawable.ic_swipe_play)
        val verticalPadding = DpConverter.toPixels(20)
        val horizontalPadding = DpConverter.toPixels(23)
        swipeHead?.setPadding(
            horizontalPadding,
            verticalPadding,
            horizontalPadding,
            verticalPadding
        )


        addView(swipeHead, headParams)

        setOnTouchListener(buttonTouchListener)
    }

    /**
     * A getter without a backing field builds the listener, so reading it in init, above this
     * declaration, works. Returning true on ACTION_DOWN claims the gesture, so the MOVE and UP
     * events that follow arrive here.
     */
    private val buttonTouchListener: OnTouchListener
        get() = OnTouchListener { _, motionEvent: MotionEvent ->
            when (motionEvent.action) {
                ACTION_DOWN -> return@OnTouchListener true
                ACTION_MOVE -> {
                    val headWidth = swipeHead?.width ?: 0
                    // Headers current position on the screen when interaction is happening.
                    val headPosition = swipeHead?.x ?: 0.toFloat()
                    if (touchStartX == 0.toFloat()) touchStartX = headPosition
                    // This defines minimum touch x position and offset so that the head is positioned directly under the finger.
                    if (motionEvent.x > touchStartX + headWidth / 2 &&
                        motionEvent.x + headWidth / 2 < width
                    ) {
                        swipeHead?.x = motionEvent.x - headWidth / 2
                        // Alpha uses the head position from before this move. A head at 300 gives
                        // 1 - (390 + 200) / 1000 = 0.41, and alpha falls to 0 at about 615 px.
                        centerText?.alpha =
                            1 - (headPosition * 1.3f + headWidth) / width
                    }

                    if (motionEvent.x < headWidth / 2 && headPosition > 0f)
                        swipeHead?.x = 0f
                    return@OnTouchListener true
                }
                ACTION_UP -> {
                    if (swipeReady) animateWidthRestore()
                    else {
                        buttonWidth = swipeHead?.width ?: 0
                        // Example: a head at 700 with width 200 ends at 900, which is past 0.85 ×
                        // 1000 = 850, so completion is reported before the head slides back.
                        val xEndPoint = (swipeHead?.x!!
                            + swipeHead?.width!!)
                        if (xEndPoint > width * 0.85) swipeCompleteListener?.onSwipeComplete()
                        animateHeadBack()
                    }
                }
                else -> return@OnTouchListener false
            }
            return@OnTouchListener true
        }

    @SuppressLint("ObjectAnimatorBinding")
    private fun animateHeadBack() {
        // The head slides from its current x to 0 over 200 ms. The text alpha animator runs to 1
        // alongside it at its own default duration.
        val animator = ValueAnimator.ofFloat(swipeHead?.x ?: 0f, 0f)
        animator.interpolator = AccelerateDecelerateInterpolator()
        animator.addUpdateListener { updatedAnimator: ValueAnimator ->
            val value = animator.animatedValue as Float
            swipeHead?.x = value
        }
        val textAlpha = ObjectAnimator.ofFloat(centerText, "alpha", 1f)
        animator.duration = 200

        val set = AnimatorSet()
        set.playTogether(textAlpha, animator)
        set.start()
    }

    fun reset() {
        if (swipeReady) animateWidthRestore()
        animateHeadBack()
    }

    fun setCenterText(text: String) {
        centerText?.text = text
    }

    @SuppressLint("ObjectAnimatorBinding")
    private fun animateWidthRestore() {
        // The head is resized through its layout params from its current width to buttonWidth.
        // swipeReady is cleared only when that animation ends.
        val startWidth = swipeHead?.width ?: 0
        val endWidth = buttonWidth
        val valueAnimator = ValueAnimator.ofInt(startWidth, endWidth)
        valueAnimator.addUpdateListener { updatedAnimator: ValueAnimator ->
            val params = swipeHead?.layoutParams
            params?.width = valueAnimator.animatedValue as Int
            swipeHead?.layoutParams = params
        }
        valueAnimator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                swipeReady = false
            }
        })
        val textAlpha = ObjectAnimator.ofFloat(centerText, "alpha", 1f)
        val set = AnimatorSet()
        set.playTogether(textAlpha, valueAnimator)
        set.start()
    }

}
