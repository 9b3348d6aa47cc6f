/*
 * Wraps a PlatformLocale, obtained directly or from a language tag through LocaleProvider, and
 * exposes its language, country and tag. Equality, hashing and toString all rest on the language
 * tag alone.
 */
package locale

class AppLocale(private val platformLocale: PlatformLocale) {
    constructor(languageTag: String) : this(LocaleProvider.get().forTag(languageTag))

    val language: String
        get() = platformLocale.language

    fun getPlatformLocale(): PlatformLocale {
        return platformLocale
    }

    val country: String
        get() = platformLocale.country

    val languageTag: String
        get() = platformLocale.languageTag

    override fun equals(other: Any?): Boolean {
        if (null == other) {
            return false
        }
        if (other !is AppLocale) {
            return false
        }
        var isEqual = false
        if (this === other) {
            isEqual = true
        } else {
            // Distinct wrappers are equal when their tags match, for example both "en-US".
            isEqual = languageTag == other.languageTag
        }
        return isEqual
    }

    override fun hashCode(): Int {
        return languageTag.hashCode()
    }

    override fun toString(): String {
        return languageTag
    }

    companion object {
        fun createDefault(): AppLocale {
            // Takes the provider's first locale; an empty collection throws here.
            return AppLocale(LocaleProvider.get().locales[0])
        }
    }

}
