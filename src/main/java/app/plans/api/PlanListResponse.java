/*
 * Gson response holding a status and a data list of RentalPlan; only the list has a getter.
 */
package app.plans.api;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public final class PlanListResponse {

    @SerializedName("status")
    private Integer status;
    @SerializedName("data")
    private List<RentalPlan> data;

    public final List<RentalPlan> getData() {
        return data;
    }
}
