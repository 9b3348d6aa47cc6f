package api.model;

import com.google.gson.annotations.SerializedName;

/**
 * Despite the name, it carries the id of the system to register with.
 */
public final class CountryRequest {

    @SerializedName("system_id")
    private String systemId;

    public CountryRequest(String systemId) {
        this.systemId = systemId;
    }
}
