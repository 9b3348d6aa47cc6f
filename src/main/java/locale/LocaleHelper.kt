package locale

import android.content.Context
import android.content.res.Configuration
import com.veldelia.bloom.App
import java.util.Locale

/**
 * Applies the app's chosen language (AppPreferences.language) to its resources.
 */
object LocaleHelper {

    fun setup(context: Context) {
        val locale = Locale(App.accessor.prefs!!.language)
        Locale.setDefault(locale)
        val configuration = Configuration(context.resources.configuration)
        configuration.setLocale(locale)
        context.resources.updateConfiguration(configuration, context.resources.displayMetrics)
    }

    /**
     * Applies the language again once the server's string table has arrived.
     */
    fun refresh(context: Context) = setup(context)
}
