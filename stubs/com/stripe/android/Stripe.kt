package com.stripe.android

import android.content.Context
import android.os.Handler
import com.stripe.android.model.CardBrand
import com.stripe.android.model.PaymentMethod
import com.stripe.android.model.PaymentMethodCreateParams
import java.util.UUID

/**
 * Stand-in for the Stripe Android SDK's client and Stripe's servers behind it (a billing service
 * that can't be had here). Creating a payment method answers on the main thread, as the SDK does:
 * with "Your card was declined." for every card, unless a test's own call to [approveCards] lets
 * cards through. An approved card becomes a payment method with a new id, recorded with its
 * card's brand and last four digits, which the backend stand-in reads back for a saved card.
 */
class Stripe(context: Context, private val publishableKey: String) {

    private val handler = Handler(context.mainLooper)

    fun createPaymentMethod(paymentMethodCreateParams: PaymentMethodCreateParams, callback: ApiResultCallback<PaymentMethod>) {
        val card = paymentMethodCreateParams.card
        val approve = approved
        handler.post {
            when {
                !publishableKey.startsWith("pk_") -> callback.onError(Exception("Invalid API Key provided: $publishableKey"))
                !approve -> callback.onError(Exception("Your card was declined."))
                else -> callback.onSuccess(PaymentMethod.record(PaymentMethod("pm_" + UUID.randomUUID().toString().replace("-", "").take(16) + card.last4,
                    PaymentMethod.Card(CardBrand.fromCardNumber(card.number), card.last4))))
            }
        }
    }

    companion object {
        @Volatile
        private var approved = false

        /** Test hook: whether cards are approved from now on; until a test calls it, all are declined. */
        @JvmStatic
        fun approveCards(approve: Boolean) {
            approved = approve
        }
    }
}
