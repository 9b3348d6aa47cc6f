package app.prefs

/**
 * States of a LoaderView: noError hides it, loading shows it over visible content, and an error
 * code shows the error panel in place of the content.
 */
object ErrorCodes {
    const val noError = 0
    const val loading = 1
    private const val error = 2

    fun code() = error
}
