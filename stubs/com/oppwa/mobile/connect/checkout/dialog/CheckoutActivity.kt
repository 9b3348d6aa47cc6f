package com.oppwa.mobile.connect.checkout.dialog

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.oppwa.mobile.connect.provider.Transaction
import com.oppwa.mobile.connect.provider.TransactionType

/**
 * Stand-in for the OPPWA (HyperPay) mobile SDK's checkout screen (a billing service that can't be
 * had here). Its card form is not rebuilt: it submits the checkout at once and hands back a
 * synchronous transaction with the payment's resource path. Whether that payment went through is
 * the payment service's record, which the backend stand-in keeps: declined unless a test calls
 * BackendServer.markCheckoutPaid.
 */
class CheckoutActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setResult(RESULT_COMPLETED, Intent()
            .putExtra(CHECKOUT_RESULT_TRANSACTION, Transaction(TransactionType.SYNC))
            .putExtra(CHECKOUT_RESULT_RESOURCE_PATH, "/v1/checkouts/${intent.getStringExtra(CHECKOUT_ID)}/payment"))
        finish()
    }

    companion object {
        const val CHECKOUT_ID = "com.oppwa.mobile.connect.checkout.dialog.CHECKOUT_ID"
        const val CHECKOUT_RESULT_TRANSACTION = "com.oppwa.mobile.connect.checkout.dialog.CHECKOUT_RESULT_TRANSACTION"
        const val CHECKOUT_RESULT_RESOURCE_PATH = "com.oppwa.mobile.connect.checkout.dialog.CHECKOUT_RESULT_RESOURCE_PATH"
        /** The result code of a checkout that was submitted. */
        const val RESULT_COMPLETED = 100
    }
}
