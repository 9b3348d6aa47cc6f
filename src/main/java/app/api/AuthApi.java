/*
 * Retrofit endpoints for one-time-password sign-in and for updating the profile. Each method posts
 * or puts a typed body that Gson serializes.
 */
package app.api;

import auth.OtpResendRequest;
import auth.OtpResponse;
import auth.OtpVerifyRequest;
import auth.SignupRequest;
import auth.SignupResponse;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.PUT;

public interface AuthApi {
    @POST("user/request-otp/")
    Call<ApiResponse> requestOtp(@Body OtpResendRequest request);

    @POST("user/verify-otp/")
    Call<OtpResponse> verifyOtp(@Body OtpVerifyRequest request);

    /**
     * Posts the same OtpVerifyRequest body type as verifyOtp to an admin-panel path and decodes
     * the same OtpResponse type.
     */
    @POST("admin-panel/admin-as-user/")
    Call<OtpResponse> adminAsUser(@Body OtpVerifyRequest request);

    @PUT("user/profile/update/")
    Call<SignupResponse> updateProfile(@Body SignupRequest request);
}
