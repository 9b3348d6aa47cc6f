/*
 * Station list reply. data.stations holds zone groups, the same type OrderSummary uses for its
 * zone lists.
 */
package stations

import com.google.gson.annotations.SerializedName
import zones.ZoneGroup

class StationListResponse {
    @SerializedName("status")
    val status: Int? = null

    @SerializedName("data")
    val data: Data? = null

    class Data {
        @SerializedName("stations")
        val stations: List<ZoneGroup>? = null
    }
}
