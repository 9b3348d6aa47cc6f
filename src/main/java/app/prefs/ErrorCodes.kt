package app.prefs

/**
 * States of a LoaderView: noError (also the state once loading has shown the content) hides it,
 * and an error code shows the error panel in place of the content.
 */
object ErrorCodes {
    const val noError = 0
    const val loading = noError
    private const val error = 1

    fun code() = error
}
