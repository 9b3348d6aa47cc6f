/*
 * Keeps a single shared AnimationController that holds an AnimatorSet and two optional value
 * animators, and lets callers halt all of them with one call. cancelAnimations strips listeners
 * from each before ending it, so no completion callbacks reach outside code.
 */
package map.location

import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.graphics.Color

class AnimationController private constructor() {
    private val set: AnimatorSet = AnimatorSet()
    private val highlightColor = Color.parseColor("#ced0d1")
    private val shadowColor = Color.BLACK
    private var firstAnimator: ValueAnimator? = null
    private var secondAnimator: ValueAnimator? = null

    /**
     * Listeners are removed before end() because end() jumps to the final values and would
     * otherwise notify onAnimationEnd. The set is ended only while it runs, and each animator
     * whenever it is non-null.
     */
    fun cancelAnimations() {
        if (set.isRunning) {
            set.removeAllListeners()
            set.end()
        }

        if (firstAnimator != null) {
            firstAnimator!!.removeAllListeners()
            firstAnimator!!.removeAllUpdateListeners()
            firstAnimator!!.end()
        }

        if (secondAnimator != null) {
            secondAnimator!!.removeAllListeners()
            secondAnimator!!.removeAllUpdateListeners()
            secondAnimator!!.end()
        }
    }

    companion object {
        private var instance: AnimationController? = null

        /**
         * Creates the controller on the first read and hands back that same instance on every
         * later read.
         */
        val animationController: AnimationController?
            /*
         * singleton
         */
            get() {
                if (instance == null) {
                    instance = AnimationController()
                }
                return instance
            }
    }
}
