package util

import com.veldelia.bloom.App

/**
 * The rider-facing name of an asset type ("bike", "e-bike", "e-scooter", "e-trike", "lock",
 * "car") from the server's strings; any other text is shown as it is.
 */
object AssetLabels {
    fun label(assetType: String?): String {
        val names = App.settings?.plansHomepage
        val label = when (assetType) {
            "bike" -> names?.bike
            "e-bike" -> names?.ebike
            "e-scooter" -> names?.escooter
            "e-trike" -> names?.etrike
            "lock" -> names?.lock
            "car" -> names?.car
            else -> null
        }
        return if (label.isNullOrEmpty()) assetType ?: "" else label
    }
}
