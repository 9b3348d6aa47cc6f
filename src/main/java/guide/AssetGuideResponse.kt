/*
 * Server reply holding a status number and, in data, the guide's pages.
 */
package guide

import com.google.gson.annotations.SerializedName

class AssetGuideResponse {
    @SerializedName("status")
    val status: Int? = null

    @SerializedName("data")
    val data: GuideConfig? = null
}
