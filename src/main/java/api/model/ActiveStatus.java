/*
 * Gson-mapped payload pairing an "is_active" flag with a "message"; both are boxed or nullable, so
 * either getter may return null.
 */
package api.model;

import com.google.gson.annotations.SerializedName;

public final class ActiveStatus {

    @SerializedName("is_active")
    private Boolean active;

    @SerializedName("message")
    private String message;

    public final String getMessage() {
        return this.message;
    }

    public final Boolean getActive() {
        return this.active;
    }
}
