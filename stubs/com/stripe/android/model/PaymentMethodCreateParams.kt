package com.stripe.android.model

/**
 * Stand-in for the Stripe Android SDK's request to create a payment method (a billing service that
 * can't be had here): a card payment method from the card's details.
 */
class PaymentMethodCreateParams private constructor(val card: CardParams) {

    companion object {
        @JvmStatic
        fun createCard(cardParams: CardParams): PaymentMethodCreateParams = PaymentMethodCreateParams(cardParams)
    }
}
