package com.oppwa.mobile.connect.provider

/** Stand-in for the OPPWA (HyperPay) mobile SDK's provider (see CheckoutSettings): its test or live mode. */
class Connect {
    enum class ProviderMode { TEST, LIVE }
}
