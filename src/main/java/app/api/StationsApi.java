/*
 * A single Retrofit GET that lists stations, with no parameters.
 */
package app.api;

import retrofit2.Call;
import retrofit2.http.GET;
import stations.StationListResponse;

public interface StationsApi {
    @GET("system/stations/")
    Call<StationListResponse> getStations();
}
