/*
 * Retrofit endpoints that fetch the promotion list and activate one promotion.
 */
package app.api;

import promotion.ActivatePromotionRequest;
import promotion.PromotionListResponse;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

public interface PromotionApi {
    @GET("system/promotions/")
    Call<PromotionListResponse> getPromotions();

    /**
     * PlansApi.applyPromoCode posts the same ActivatePromotionRequest body type, but to a
     * different path.
     */
    @POST("system/promotion/activate/")
    Call<ApiResponse> activatePromotion(@Body ActivatePromotionRequest request);

}
