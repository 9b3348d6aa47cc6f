package app.util

import util.AssetLabels

/**
 * Names for what a rider sees: an asset type's label (the same lookup as AssetLabels), and the
 * payment network code of a card brand as the backend names it ("Visa", "MasterCard", ...).
 */
object CardBrandNames {
    fun displayName(assetType: String): String = AssetLabels.label(assetType)

    fun brandFor(assetType: String): String = AssetLabels.label(assetType)

    /** The lower-case code of a card brand name: "American Express" → "amex", "MasterCard" → "mastercard". */
    fun toCode(brand: String?): String {
        val code = brand.orEmpty().lowercase().replace(" ", "")
        return if (code == "americanexpress") "amex" else code
    }
}
