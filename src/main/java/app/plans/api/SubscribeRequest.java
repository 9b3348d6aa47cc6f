package app.plans.api;

import od.c_2;

public final class SubscribeRequest {
    @c_2("plan_id")
    private int planId;
    @c_2("subscribed")
    private Boolean subscribed;

    /**
     * subscribed is a boxed Boolean, so null can be passed and stored.
     */
    public SubscribeRequest(int planId, Boolean subscribed) {
        this.planId = planId;
        this.subscribed = subscribed;
    }
}
