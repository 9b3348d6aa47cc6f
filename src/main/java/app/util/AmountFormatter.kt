package app.util

import java.util.Locale

/**
 * Money amounts in whole currency units, shown with two decimals and a dot whatever the device
 * locale is, e.g. 12.5 gives "12.50".
 */
object AmountFormatter {
    fun format(amount: Double): String = String.format(Locale.US, "%.2f", amount)

    /** A distance or other measure with the given number of decimals, e.g. 1.26 to one gives "1.3". */
    fun formatDecimal(value: Double, decimals: Int): String = String.format(Locale.US, "%.${decimals}f", value)
}
