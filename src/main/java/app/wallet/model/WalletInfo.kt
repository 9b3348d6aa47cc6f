package app.wallet.model

import com.google.gson.annotations.SerializedName

/**
 * Coin balances as the server formats them; conversion is the coin rate shown when adding coins.
 */
class WalletInfo {
    @SerializedName("total_coins")
    val totalCoins: String? = null

    @SerializedName("added_coins")
    val addedCoins: String? = null

    @SerializedName("bonus_coins")
    val bonusCoins: String? = null

    @SerializedName("conversion")
    val conversion: String? = null
}
