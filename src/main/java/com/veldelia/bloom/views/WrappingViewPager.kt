/*
 * Sizes a ViewPager to the height of the child at the current item index, never below
 * minimumHeight, and animates changes instead of jumping. onMeasure measures that child with an
 * unspecified height. It then either passes an exact spec for that height on to the pager, or
 * starts a one-second Animation that rewrites layoutParams.height and requests layout on each
 * frame. While heightAnimating is set, every measure pass skips this logic and uses the incoming
 * spec.
 */
package com.veldelia.bloom.views

import android.content.Context
import android.util.AttributeSet
import android.view.animation.Animation
import android.view.animation.Transformation
import androidx.viewpager.widget.ViewPager

/**
 * A null context throws a NullPointerException here.
 */
class WrappingViewPager(context: Context?, attrs: AttributeSet?) : ViewPager(context!!, attrs) {
    private var heightAnimating = false

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var heightMeasureSpec = heightMeasureSpec
        if (!heightAnimating) {
            var height = 0
            if (adapter != null) {
                val child = getChildAt(currentItem)
                // With no child at that index, the target height stays 0.
                if (child != null) {
                    child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED))
                    height = child.measuredHeight
                    if (height < minimumHeight) {
                        height = minimumHeight
                    }
                }
                val newHeight = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
                // Animates only when a nonzero layout height is already set and the parent's spec
                // differs from the exact new one; otherwise the new height applies at once.
                if (this.layoutParams.height != 0 && heightMeasureSpec != newHeight) {
                    val startHeight = this.layoutParams.height
                    val endHeight = height
                    val heightAnimation = object : Animation() {
                        override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
                            if (interpolatedTime >= 1) {
                                this@WrappingViewPager.layoutParams.height = endHeight
                            } else {
                                val delta = endHeight - startHeight
                                // Example: from 400 to 600 at interpolatedTime 0.25, the height
                                // becomes 400 + 50 = 450.
                                this@WrappingViewPager.layoutParams.height = startHeight + (delta * interpolatedTime).toInt()
                            }
                            this@WrappingViewPager.requestLayout()
                        }

                        override fun willChangeBounds(): Boolean {
                            return true
                        }
                    }
                    heightAnimation.setAnimationListener(object : Animation.AnimationListener {
                        override fun onAnimationStart(animation: Animation) {
                            heightAnimating = true
                        }

                        override fun onAnimationEnd(animation: Animation) {
                            heightAnimating = false
                        }

                        override fun onAnimationRepeat(animation: Animation) {
                        }
                    })
                    heightAnimation.duration = 1000
                    startAnimation(heightAnimation)
                    // Set right away so that measure passes arriving before the start callback do
                    // not launch a second animation.
                    heightAnimating = true
                } else {
                    heightMeasureSpec = newHeight
                }
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }
}
