package callback

/** Told when the payment methods page has finished what it was opened for. */
open class PaymentCallback {
    open fun onComplete() {}
}
