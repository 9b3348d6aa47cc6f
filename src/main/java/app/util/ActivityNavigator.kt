package app.util

import android.app.Activity
import android.content.Intent

/**
 * Opens screens by class. navigateAndFinish also closes the screen it leaves.
 */
object ActivityNavigator {

    fun navigateTo(activity: Activity, target: Class<out Activity>) {
        activity.startActivity(Intent(activity, target))
    }

    fun navigateAndFinish(activity: Activity, target: Class<out Activity>) {
        navigateTo(activity, target)
        activity.finish()
    }
}
