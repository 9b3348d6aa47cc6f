package app.api;

import profiling.UserProfilingResponse;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

public interface ProfilingApi {
    @GET("system/get_user_profiling/")
    Call<UserProfilingResponse> getUserProfiling();

    /**
     * Sends the caller-built n_2 object as the body, with no typed request class.
     */
    @POST("system/demographic-data/")
    Call<ApiResponse> submitDemographics(@Body com.google.gson.n_2 request);
}
