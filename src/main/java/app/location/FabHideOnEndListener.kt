/*
 * Same end-of-animation rule as FabHideListener, applied to ViewIds.fabReserveTrip. GONE is set
 * only after the animation finishes, so the animation plays on a button that is still laid out.
 */
package app.location

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import ui.ViewIds
import com.google.android.material.floatingactionbutton.FloatingActionButton

internal class FabHideOnEndListener(
    private val visible: Boolean,
    private val activity: BaseMapActivity
) :
    AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        if (!visible) {
            activity.findViewById<FloatingActionButton?>(ViewIds.fabReserveTrip)!!.visibility =
                View.GONE
        }
    }
}
