package com.stripe.android.model

/**
 * Stand-in for the Stripe Android SDK's card details (a billing service that can't be had here),
 * as CardMultilineWidget builds them from valid input: the digits of the number, the expiry month
 * and four-digit year, the CVC and the billing address.
 */
class CardParams(
    val number: String,
    val expMonth: Int,
    val expYear: Int,
    val cvc: String?,
    val address: Address? = null
) {
    val last4: String
        get() = number.takeLast(4)
}
