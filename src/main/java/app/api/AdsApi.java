/*
 * Retrofit declarations for two ad lookups. Both send the caller's latitude and longitude as query
 * parameters and decode the reply into AdModels.
 */
package app.api;

import ads.AdModels;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface AdsApi {
    @GET("system/location/based/ads/")
    Call<AdModels> getLocationAds(@Query("latitude") Double latitude, @Query("longitude") Double longitude);

    @GET("system/ads/")
    Call<AdModels> getAds(@Query("latitude") Double latitude, @Query("longitude") Double longitude);
}
