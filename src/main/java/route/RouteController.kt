package route

import android.app.Activity
import androidx.core.content.ContextCompat
import com.veldelia.yosemite.R

/**
 * Tints the screen's status bar to tell the rider where the ride is: the default style inside a
 * control zone, the other style outside it.
 */
object RouteController {
    fun defaultStyle(): Int = R.color.colorAccent

    fun altStyle(): Int = R.color.colorPrimary

    fun showRoute(activity: Activity, style: Int) {
        activity.window.statusBarColor = ContextCompat.getColor(activity, style)
    }
}
