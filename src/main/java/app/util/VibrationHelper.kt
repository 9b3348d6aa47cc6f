package app.util

import android.content.Context
import android.os.VibrationEffect
import android.os.Vibrator

/**
 * Short haptic cues, such as on crossing into or out of a map zone.
 */
object VibrationHelper {
    fun vibrateShort(context: Context) {
        val vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator? ?: return
        if (vibrator.hasVibrator()) {
            vibrator.vibrate(VibrationEffect.createOneShot(100L, VibrationEffect.DEFAULT_AMPLITUDE))
        }
    }
}
