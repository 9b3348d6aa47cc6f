package app.wallet.model

import com.google.gson.annotations.SerializedName

/**
 * The saved cards after the change.
 */
class CardResponse {
    @SerializedName("status")
    val status: Int? = null

    @SerializedName("data")
    val data: List<CardItem>? = null
}
