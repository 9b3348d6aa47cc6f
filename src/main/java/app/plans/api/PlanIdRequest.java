package app.plans.api;

import od.c_2;

/**
 * Holds only planId, set once in the constructor and never changed.
 */
public final class PlanIdRequest {
    @c_2("plan_id")
    private int planId;

    public PlanIdRequest(int planId) {
        this.planId = planId;
    }
}
