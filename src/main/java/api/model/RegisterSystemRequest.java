package api.model;

import com.google.gson.annotations.SerializedName;

/**
 * Carries the id of the system to register with.
 */
public final class RegisterSystemRequest {

    @SerializedName("system_id")
    private String systemId;

    public RegisterSystemRequest(String systemId) {
        this.systemId = systemId;
    }
}
