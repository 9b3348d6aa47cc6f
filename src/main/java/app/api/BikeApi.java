/*
 * Retrofit endpoints that list bikes around a point, either by query parameters or by a posted
 * request body, and push a bike's location.
 */
package app.api;

import app.device.BikeRecord;
import fleet.BikeLocationUpdate;
import nearby.NearestBikeRequest;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Query;

public interface BikeApi {
    @GET("system/bikes/")
    Call<BikeRecord> getBikes(@Query("latitude") Double latitude, @Query("longitude") Double longitude);

    /**
     * Answers with the same bike list as getBikes.
     */
    @POST("system/bikes/nearest/")
    Call<BikeRecord> findNearestBikes(@Body NearestBikeRequest request);

    /**
     * The reply is typed as plain Object, so Gson hands back its untyped map and list structure
     * rather than a model class.
     */
    @PUT("admin/bike/location/update/")
    Call<Object> updateBikeLocation(@Body BikeLocationUpdate request);
}
