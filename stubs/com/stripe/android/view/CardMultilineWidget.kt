package com.stripe.android.view

import android.content.Context
import android.text.InputType
import android.util.AttributeSet
import android.widget.EditText
import android.widget.LinearLayout
import com.stripe.android.model.Address
import com.stripe.android.model.CardParams
import com.stripe.android.model.PaymentMethod
import java.util.Calendar

/**
 * Stand-in for the Stripe Android SDK's multi-line card entry view (a billing service that can't
 * be had here): plain fields, one under another, for the card number, the expiry as MM/YY, the
 * CVC and the postal code (shown unless turned off). A number is valid with 12 to 19 digits that
 * pass the Luhn check, an expiry until the end of its month, a CVC with 3 or 4 digits, a shown
 * postal code when not blank. The card's details carry the billing address set on
 * [paymentMethodBillingDetailsBuilder], else the postal code entered.
 */
class CardMultilineWidget @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    private val numberInput = input("Card number", InputType.TYPE_CLASS_NUMBER)
    private val expiryInput = input("MM/YY", InputType.TYPE_CLASS_DATETIME)
    private val cvcInput = input("CVC", InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_VARIATION_PASSWORD)
    private val postalCodeInput = input("Postal code", InputType.TYPE_CLASS_TEXT)
    private var shouldShowPostalCode = true

    val paymentMethodBillingDetailsBuilder = PaymentMethod.BillingDetails.Builder()

    init {
        orientation = VERTICAL
    }

    private fun input(hint: String, inputType: Int) = EditText(context).also {
        it.hint = hint
        it.inputType = inputType
        it.isSingleLine = true
        addView(it)
    }

    fun setShouldShowPostalCode(shouldShowPostalCode: Boolean) {
        this.shouldShowPostalCode = shouldShowPostalCode
        postalCodeInput.visibility = if (shouldShowPostalCode) VISIBLE else GONE
    }

    private fun cardNumber() = numberInput.text.toString().replace(" ", "")

    fun validateCardNumber(): Boolean {
        val number = cardNumber()
        if (!number.matches(Regex("\\d{12,19}"))) return false
        val sum = number.reversed().mapIndexed { index, char ->
            val digit = char - '0'
            if (index % 2 == 0) digit else if (digit * 2 > 9) digit * 2 - 9 else digit * 2
        }.sum()
        return sum % 10 == 0
    }

    /** The expiry's month and four-digit year, or null when it is not MM/YY or its month is past. */
    private fun expiry(): Pair<Int, Int>? {
        val match = Regex("(\\d\\d)/?(\\d\\d)").matchEntire(expiryInput.text.toString().trim()) ?: return null
        val month = match.groupValues[1].toInt()
        val year = 2000 + match.groupValues[2].toInt()
        val now = Calendar.getInstance()
        val past = year * 12 + month < now.get(Calendar.YEAR) * 12 + now.get(Calendar.MONTH) + 1
        return if (month in 1..12 && !past) month to year else null
    }

    fun validateAllFields(): Boolean =
        validateCardNumber() && expiry() != null && cvcInput.text.toString().matches(Regex("\\d{3,4}")) &&
            (!shouldShowPostalCode || postalCodeInput.text.isNotBlank())

    /** The card as entered, or null while a field is not valid. */
    val cardParams: CardParams?
        get() {
            if (!validateAllFields()) return null
            val (month, year) = expiry()!!
            val address = paymentMethodBillingDetailsBuilder.build().address
                ?: if (shouldShowPostalCode) Address(postalCode = postalCodeInput.text.toString()) else null
            return CardParams(cardNumber(), month, year, cvcInput.text.toString(), address)
        }
}
