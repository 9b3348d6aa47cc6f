package com.stripe.android.model

/**
 * Stand-in for the Stripe Android SDK's shipping details (a billing service that can't be had
 * here): the address and name entered in ShippingInfoWidget.
 */
data class ShippingInformation(val address: Address?, val name: String?, val phone: String?)
