package util

import android.util.Patterns

/**
 * Whether a text is a well-formed email address.
 */
object EmailValidator {

    fun isValid(email: String?): Boolean = !email.isNullOrBlank() && Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches()
}
