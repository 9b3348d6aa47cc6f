package com.stripe.android.model

import java.util.concurrent.ConcurrentHashMap

/**
 * Stand-in for the Stripe Android SDK's payment method (a billing service that can't be had here):
 * the id Stripe gave it, its card's brand and last four digits, and the builder of the billing
 * details a card is saved with. Stripe's record of the payment methods it created is kept here.
 */
class PaymentMethod(val id: String?, val card: Card? = null) {

    class Card(val brand: CardBrand, val last4: String?)

    class BillingDetails(val address: Address?) {

        class Builder {
            private var address: Address? = null

            fun setAddress(address: Address?): Builder {
                this.address = address
                return this
            }

            fun build(): BillingDetails = BillingDetails(address)
        }
    }

    companion object {
        private val created = ConcurrentHashMap<String, PaymentMethod>()

        /** Stripe's record of a payment method it created, as a backend retrieves it; null for another id. */
        @JvmStatic
        fun retrieve(id: String): PaymentMethod? = created[id]

        internal fun record(paymentMethod: PaymentMethod): PaymentMethod = paymentMethod.also { created[it.id!!] = it }
    }
}
