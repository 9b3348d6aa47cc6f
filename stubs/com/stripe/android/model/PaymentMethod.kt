package com.stripe.android.model

/**
 * Stand-in for the Stripe Android SDK's payment method (a billing service that can't be had here):
 * the id Stripe gave it, and the builder of the billing details a card is saved with.
 */
class PaymentMethod(val id: String?) {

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
}
