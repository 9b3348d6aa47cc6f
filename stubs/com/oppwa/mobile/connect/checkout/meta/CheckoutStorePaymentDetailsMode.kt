package com.oppwa.mobile.connect.checkout.meta

/** Stand-in for the OPPWA (HyperPay) mobile SDK's choice of storing the card (see CheckoutSettings). */
enum class CheckoutStorePaymentDetailsMode { NEVER, ALWAYS }
