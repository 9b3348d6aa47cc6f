package com.stripe.android.model

import com.stripe.android.R

/**
 * Stand-in for the Stripe Android SDK's card brands (a billing service that can't be had here):
 * each brand's code and the icon a saved card is shown with; an unknown code is [Unknown]; the
 * brand a card number names.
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

        /** The brand a card number's leading digits (its issuer range) name. */
        @JvmStatic
        fun fromCardNumber(number: String?): CardBrand {
            val digits = number.orEmpty().filter { it.isDigit() }
            fun startsIn(length: Int, range: IntRange) = digits.take(length).toIntOrNull() in range
            return when {
                digits.startsWith("4") -> Visa
                startsIn(2, 51..55) || startsIn(4, 2221..2720) -> MasterCard
                digits.startsWith("34") || digits.startsWith("37") -> AmericanExpress
                digits.startsWith("6011") || digits.startsWith("65") || startsIn(3, 644..649) -> Discover
                startsIn(4, 3528..3589) -> JCB
                digits.startsWith("36") || startsIn(2, 38..39) || startsIn(3, 300..305) -> DinersClub
                digits.startsWith("62") -> UnionPay
                else -> Unknown
            }
        }
    }
}
