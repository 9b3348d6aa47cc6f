package com.oppwa.mobile.connect.checkout.meta

import android.content.Context
import android.content.Intent
import com.oppwa.mobile.connect.checkout.dialog.CheckoutActivity
import com.oppwa.mobile.connect.provider.Connect

/**
 * Stand-in for the OPPWA (HyperPay) mobile SDK's checkout settings (a billing service that can't be
 * had here): the checkout that the backend created, the card brands offered, and the intent that
 * opens the checkout screen for it.
 */
class CheckoutSettings(val checkoutId: String, val paymentBrands: Set<String>, val providerMode: Connect.ProviderMode) {
    var shopperResultUrl: String? = null
    var storePaymentDetailsMode = CheckoutStorePaymentDetailsMode.NEVER

    fun createCheckoutActivityIntent(context: Context?): Intent =
        Intent(context!!, CheckoutActivity::class.java).putExtra(CheckoutActivity.CHECKOUT_ID, checkoutId)
}
