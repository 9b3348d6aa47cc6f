/*
 * Gson request body carrying a single plan id under the JSON key plan_id.
 */
package app.plans.api;

import com.google.gson.annotations.SerializedName;

public final class PlanIdRequest {
    @SerializedName("plan_id")
    private int planId;

    public PlanIdRequest(int planId) {
        this.planId = planId;
    }
}
