package locale

import java.util.Locale

/**
 * The platform's locale behind an [AppLocale].
 */
class PlatformLocale(private val locale: Locale) {
    val language: String
        get() = locale.language

    val country: String
        get() = locale.country

    val languageTag: String
        get() = locale.toLanguageTag()
}
