package app.wallet.model

import com.google.gson.annotations.SerializedName

/**
 * Turns auto-reload on or off; value is the number of coins each reload adds.
 */
data class WalletAutoReloadRequest(
    @SerializedName("is_auto_reload")
    val isAutoReload: Boolean,
    @SerializedName("value")
    val value: Double
)
