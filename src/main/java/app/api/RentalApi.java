/*
 * Retrofit endpoints for the rental lifecycle: look up a station by QR key, start, pause, end or
 * pay for an unlock, and send heartbeats and lock event logs. The interface also covers account
 * deletion, ride rating, reservation cancelling, unlock-code generation and reporting a Bluetooth
 * failure. Most calls decode the shared ApiResponse envelope. getActiveRental, startRental and
 * generateUnlockCode instead use their own reply types.
 */
package app.api;

import rental.AxaEventLogRequest;
import rental.EndRentalRequest;
import rental.LocationUpdate;
import rental.PauseRequest;
import rental.RentalActionResponse;
import rental.RentalIdRequest;
import rental.RentalResponse;
import rental.UnlockRequest;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;
import unlock.UnlockCodeRequest;
import unlock.UnlockCodeResponse;

public interface RentalApi {
    /**
     * Turns a scanned QR key into a station. The caller's coordinates are sent alongside it as
     * query parameters.
     */
    @GET("system/stations/qr/")
    Call<ApiResponse> getStationByQr(@Query("qr_code_key") String qrCodeKey,
                                     @Query("latitude") Double latitude, @Query("longitude") Double longitude);

    /**
     * startRental and payForUnlock share the UnlockRequest body type but post to different paths.
     */
    @POST("system/rental/start/")
    Call<RentalActionResponse> startRental(@Body UnlockRequest request);

    @PUT("system/rental/pause/")
    Call<ApiResponse> pauseRental(@Body PauseRequest request);

    @GET("system/rental/active/")
    Call<RentalResponse> getActiveRental();

    @PUT("system/rental/end/")
    Call<ApiResponse> endRental(@Body EndRentalRequest request);

    @POST("system/e-scooter/unlock-payment/")
    Call<ApiResponse> payForUnlock(@Body UnlockRequest request);

    @POST("system/bikes/heart-beat-pulse/")
    Call<ApiResponse> sendHeartBeat(@Body LocationUpdate request);

    @POST("system/axa-event-log/")
    Call<ApiResponse> logAxaEvent(@Body AxaEventLogRequest request);

    /**
     * Takes no parameters and sends no body.
     */
    @POST("system/delete-user/")
    Call<ApiResponse> deleteUser();

    @POST("system/rate-ride/")
    Call<ApiResponse> rateRide(@Body RateRideRequest request);

    /**
     * bikeID is placed into the path, and Retrofit URL-encodes it as a path segment by default.
     */
    @PUT("system/reservation/cancel/{bikeID}/")
    Call<ApiResponse> cancelReservation(@Path("bikeID") String bikeID);

    @PUT("system/rental/generate_unlock_code/")
    Call<UnlockCodeResponse> generateUnlockCode(@Body UnlockCodeRequest request);

    @POST("system/rental/bluetooth/failed/")
    Call<ApiResponse> reportBluetoothFailure(@Body RentalIdRequest request);

}
