package util

import android.app.Activity
import android.content.Intent
import android.net.Uri

/** Opens a link outside the app, in whichever app handles it (a browser for a web page). */
object ExternalIntents {
    fun launch(activity: Activity, url: String) {
        activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }
}
