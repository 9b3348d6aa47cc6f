package app.api;

import com.google.gson.JsonObject;
import profiling.UserProfilingResponse;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

public interface ProfilingApi {
    @GET("system/get_user_profiling/")
    Call<UserProfilingResponse> getUserProfiling();

    /**
     * Sends the caller-built JsonObject as the body, with no typed request class.
     */
    @POST("system/demographic-data/")
    Call<ApiResponse> submitDemographics(@Body JsonObject request);
}
