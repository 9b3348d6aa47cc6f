package app.util

import java.util.Locale

/**
 * Money amounts in whole currency units, shown with two decimals, e.g. 1.5 gives "1.50".
 */
object AmountFormatter {
    fun format(amount: Double): String = String.format(Locale.US, "%.2f", amount)
}
