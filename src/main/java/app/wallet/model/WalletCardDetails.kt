/*
 * Reply pairing the wallet's coin balances with the saved cards; any field missing from the JSON
 * stays null.
 */
package app.wallet.model

import com.google.gson.annotations.SerializedName

class WalletCardDetails {
    @SerializedName("status")
    val status: Int? = null

    @SerializedName("data")
    val data: Data? = null

    class Data {
        @SerializedName("wallet")
        val wallet: WalletInfo? = null

        @SerializedName("card_data")
        val cardData: List<CardItem>? = null
    }
}
