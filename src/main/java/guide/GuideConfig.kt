package guide

import com.google.gson.annotations.SerializedName

/**
 * Pages of an asset guide, shown one per screen in order.
 */
class GuideConfig {
    @SerializedName("pages")
    val pages: List<Page>? = null

    class Page {
        @SerializedName("title")
        val title: String? = null

        @SerializedName("description")
        val description: String? = null

        @SerializedName("image_url")
        val imageUrl: String? = null
    }
}
