/*
 * Retrofit endpoints for listing plans, buying or changing a plan, and applying a promo code.
 * Every call except getPlans decodes the shared ApiResponse envelope.
 */
package app.api;

import app.plans.api.ChangePlanRequest;
import app.plans.api.PlanIdRequest;
import app.plans.api.PlanListResponse;
import app.plans.api.SubscribeRequest;
import promotion.ActivatePromotionRequest;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;

public interface PlansApi {
    @GET("system/plans/")
    Call<PlanListResponse> getPlans();

    @POST("system/plans/purchase/")
    Call<ApiResponse> purchasePlan(@Body SubscribeRequest request);

    /**
     * replacePlanPurchase and updatePlanPurchase both PUT to the purchase path that purchasePlan
     * POSTs to. They differ only in the body type Gson serializes.
     */
    @PUT("system/plans/purchase/")
    Call<ApiResponse> replacePlanPurchase(@Body PlanIdRequest request);

    @PUT("system/plans/purchase/")
    Call<ApiResponse> updatePlanPurchase(@Body ChangePlanRequest request);

    @POST("system/promocodes/")
    Call<ApiResponse> applyPromoCode(@Body ActivatePromotionRequest request);
}
