package app.wallet.model

import com.google.gson.annotations.SerializedName

/**
 * One wallet movement. A type containing "s" (spend) is coins spent, "p" a promotion credit,
 * anything else coins added.
 */
class WalletTransaction {
    @SerializedName("type")
    val type: String? = null

    @SerializedName("description")
    val description: String? = null

    @SerializedName("amount")
    val amount: Double = 0.0
}
