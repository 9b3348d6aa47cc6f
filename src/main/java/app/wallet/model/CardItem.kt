package app.wallet.model

import com.google.gson.annotations.SerializedName

/**
 * A saved card; isSelected marks the card that payments use.
 */
class CardItem {
    @SerializedName("id")
    val id: Int? = null

    @SerializedName("brand")
    val brand: String? = null

    @SerializedName("last4")
    val lastFour: String? = null

    @SerializedName("is_selected")
    val isSelected: Boolean? = null
}
