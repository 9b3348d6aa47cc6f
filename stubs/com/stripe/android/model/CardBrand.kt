package com.stripe.android.model

import com.stripe.android.R

/**
 * Stand-in for the Stripe Android SDK's card brands (a billing service that can't be had here):
 * each brand's code and the icon a saved card is shown with; an unknown code is [Unknown].
 */
enum class CardBrand(val code: String, val icon: Int) {
    Visa("visa", R.drawable.stripe_ic_visa),
    MasterCard("mastercard", R.drawable.stripe_ic_mastercard),
    AmericanExpress("amex", R.drawable.stripe_ic_amex),
    Discover("discover", R.drawable.stripe_ic_discover),
    JCB("jcb", R.drawable.stripe_ic_jcb),
    DinersClub("diners", R.drawable.stripe_ic_diners),
    UnionPay("unionpay", R.drawable.stripe_ic_unionpay),
    Unknown("unknown", R.drawable.stripe_ic_unknown);

    companion object {
        @JvmStatic
        fun fromCode(code: String?): CardBrand = values().firstOrNull { it.code == code } ?: Unknown
    }
}
