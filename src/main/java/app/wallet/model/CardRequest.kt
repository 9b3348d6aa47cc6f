package app.wallet.model

import com.google.gson.annotations.SerializedName

/**
 * The saved card to make default (PUT) or delete (DELETE).
 */
data class CardRequest(
    @SerializedName("card_id")
    val cardId: String
)
