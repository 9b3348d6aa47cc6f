package com.stripe.android.view

import android.content.Context
import android.util.AttributeSet
import android.widget.EditText
import android.widget.LinearLayout
import com.stripe.android.model.Address
import com.stripe.android.model.ShippingInformation

/**
 * Stand-in for the Stripe Android SDK's address form (a billing service that can't be had here):
 * plain fields, one under another, for the name, address lines, state, postal code, country and
 * phone. Every shown field but the second address line must be filled for the form to be valid; a
 * field named in [setHiddenFields] is not shown and not asked for.
 */
class ShippingInfoWidget @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    enum class CustomizableShippingField { Phone }

    private val name = input("Name")
    private val line1 = input("Address line 1")
    private val line2 = input("Address line 2")
    private val state = input("State")
    private val postalCode = input("Postal code")
    private val country = input("Country")
    private val phone = input("Phone number")
    private val fields = mapOf(CustomizableShippingField.Phone to phone)

    init {
        orientation = VERTICAL
    }

    private fun input(hint: String) = EditText(context).also {
        it.hint = hint
        it.isSingleLine = true
        addView(it)
    }

    fun setHiddenFields(hiddenFields: List<CustomizableShippingField>) {
        fields.forEach { (field, input) -> input.visibility = if (field in hiddenFields) GONE else VISIBLE }
    }

    private fun text(input: EditText) = input.text.toString().trim().takeIf { input.visibility == VISIBLE && it.isNotEmpty() }

    fun validateAllFields(): Boolean =
        listOf(name, line1, state, postalCode, country, phone).all { it.visibility != VISIBLE || text(it) != null }

    /** The details entered, or null while the form is not valid. */
    val shippingInformation: ShippingInformation?
        get() = if (!validateAllFields()) null else ShippingInformation(
            Address(country = text(country), line1 = text(line1), line2 = text(line2), postalCode = text(postalCode), state = text(state)),
            text(name), text(phone)
        )
}
