/*
 * Reply listing wallet movements, each with a type, description and amount.
 */
package app.wallet.model

import com.google.gson.annotations.SerializedName

class WalletTransactionDetails {
    @SerializedName("status")
    val status: Int? = null

    @SerializedName("data")
    val data: List<WalletTransaction>? = null
}
