/*
 * Gson model for the shared reply envelope, which holds a numeric status and an optional
 * rental-status payload under "data".
 */
package app.api;

import com.google.gson.annotations.SerializedName;

public final class ApiResponse {

    @SerializedName("status")
    private Integer status;

    @SerializedName("data")
    private RentalStatusResponse data;

    /**
     * Null when the reply has no "data" key.
     */
    public final RentalStatusResponse getData() {
        return this.data;
    }

    public final Integer getStatus() {
        return this.status;
    }
}
