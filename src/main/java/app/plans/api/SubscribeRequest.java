/*
 * Gson request body with a plan id and a nullable subscribed flag, which default Gson output omits
 * when null.
 */
package app.plans.api;

import com.google.gson.annotations.SerializedName;

public final class SubscribeRequest {
    @SerializedName("plan_id")
    private int planId;
    @SerializedName("subscribed")
    private Boolean subscribed;

    public SubscribeRequest(int planId, Boolean subscribed) {
        this.planId = planId;
        this.subscribed = subscribed;
    }
}
