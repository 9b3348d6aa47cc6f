package app.plans.api;

import com.google.gson.annotations.SerializedName;

/**
 * Unsubscribes from a plan. It goes to the same path as PlanIdRequest, which makes a plan the
 * default; the server tells the two apart by subscribed, which is always false here.
 */
public final class ChangePlanRequest {
    @SerializedName("plan_id")
    private int planId;
    @SerializedName("subscribed")
    private boolean subscribed = false;

    public ChangePlanRequest(int planId) {
        this.planId = planId;
    }
}
