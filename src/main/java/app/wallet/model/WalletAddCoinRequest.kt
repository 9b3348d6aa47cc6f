package app.wallet.model

import com.google.gson.annotations.SerializedName

/**
 * Coins to buy, or to price in dollars for get_coin_conversion.
 */
data class WalletAddCoinRequest(
    @SerializedName("coins")
    val coins: Double
)
