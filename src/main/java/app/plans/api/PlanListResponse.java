package app.plans.api;

import java.util.List;

import od.c_2;

public final class PlanListResponse {

    @c_2("status")
    private Integer status;
    @c_2("data")
    private List<RentalPlan> data;

    /**
     * May return null when data was never set; callers must check.
     */
    public final List<RentalPlan> getData() {
        return data;
    }
}
