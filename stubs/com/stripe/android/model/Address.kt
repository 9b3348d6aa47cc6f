package com.stripe.android.model

/**
 * Stand-in for the Stripe Android SDK's billing address (a billing service that can't be had
 * here): the parts a card's billing details carry.
 */
data class Address(
    val country: String? = null,
    val line1: String? = null,
    val line2: String? = null,
    val postalCode: String? = null,
    val state: String? = null
)
