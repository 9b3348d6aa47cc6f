package locale

import androidx.core.os.LocaleListCompat
import java.util.Locale

/**
 * Makes platform locales from language tags and lists the device's locales, most preferred first.
 */
class LocaleProvider private constructor() {
    val locales: List<PlatformLocale>
        get() {
            val list = LocaleListCompat.getDefault()
            return (0 until list.size()).map { PlatformLocale(list.get(it)) }
        }

    fun forTag(languageTag: String): PlatformLocale {
        return PlatformLocale(Locale.forLanguageTag(languageTag))
    }

    companion object {
        private val instance = LocaleProvider()

        fun get(): LocaleProvider {
            return instance
        }
    }
}
