/*
 * Retrofit endpoints for system-level data and scooter control. They cover usage history, user
 * status, localized strings, checklists, asset guides, company system listing and registration,
 * and payment tokens. The scooter commands all post a LockDevice body and decode ApiResponse.
 * DefaultsImpl wraps getSystems so a caller can leave out getLinked, marking the omission with a
 * bit mask.
 */
package app.api;

import account.StatusResponse;
import api.model.CompanyListResponse;
import api.model.CompanyResponse;
import api.model.RegisterSystemRequest;
import api.model.ActiveStatusResponse;
import api.model.PaymentKeysResponse;
import app.device.LockDevice;
import app.system.NiuTailboxRequest;
import auth.OtpVerifyRequest;
import checklist.ChecklistResponse;
import guide.AssetGuideResponse;
import history.UsageHistoryResponse;
import uf.LocalizedStrings;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface SystemApi {
    @GET("system/usage/history/")
    Call<UsageHistoryResponse> getUsageHistory();

    @GET("system/user-system-status/")
    Call<StatusResponse> getUserSystemStatus();

    /**
     * From here through lockScooter, six endpoints post the same LockDevice body type and decode
     * the generic ApiResponse.
     */
    @POST("system/e-scooter-play-voice/")
    Call<ApiResponse> playScooterVoice(@Body LockDevice request);

    @POST("system/e-scooter-rental-status/")
    Call<ApiResponse> getRentalStatus(@Body LockDevice request);

    @POST("system/e-scooter-external-pin-status/")
    Call<ApiResponse> getExternalPinStatus(@Body LockDevice request);

    @POST("system/e-scooter-unlock/")
    Call<ApiResponse> unlockScooter(@Body LockDevice request);

    @POST("system/niu-status/")
    Call<ApiResponse> updateNiuStatus(@Body LockDevice request);

    @POST("system/e-scooter-lock/")
    Call<ApiResponse> lockScooter(@Body LockDevice request);

    @GET("system/language/strings/")
    Call<LocalizedStrings> getLanguageStrings();

    /**
     * Retrofit drops a null query value from the URL, so passing null for getLinked or a
     * coordinate omits that parameter.
     */
    @GET("user/system/list/")
    Call<CompanyListResponse> getSystems(@Query("latitude") Double latitude, @Query("longitude") Double longitude,
            @Query("get_linked") String getLinked);

    @GET("system/checklist/")
    Call<ChecklistResponse> getChecklist();

    /**
     * secretCode is placed into the path and URL-encoded as a segment.
     */
    @GET("user/system/details/{secretCode}/")
    Call<CompanyResponse> getSystemDetails(@Path("secretCode") String secretCode);

    @POST("user/system/register/")
    Call<ApiResponse> registerSystem(@Body RegisterSystemRequest request);

    @GET("user/system/register/status/")
    Call<ActiveStatusResponse> getRegisterStatus(@Query("system_id") String systemId);

    /**
     * The boolean is written into the query string as "true" or "false".
     */
    @GET("system/get-token/")
    Call<PaymentKeysResponse> getToken(@Query("is_debug") boolean isDebug);

    @POST("system/update-token/")
    Call<ApiResponse> updateToken(@Body OtpVerifyRequest request);

    @GET("system/asset-guide-screens/")
    Call<AssetGuideResponse> getAssetGuides();

    @POST("system/niu-tailbox/")
    Call<ApiResponse> sendTailboxCommand(@Body NiuTailboxRequest request);

    /**
     * Stands in for default arguments on getSystems. The mask marks which parameters the caller
     * left out.
     */
    public static final class DefaultsImpl {
        /**
         * Only bit 4 of mask has a default: it replaces getLinked with "T". latitude and longitude
         * are always passed through as given. Any non-null marker throws.
         */
        public static Call getSystems(SystemApi api, Double latitude, Double longitude, String getLinked, int mask, Object marker) {
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getSystems");
            }
            // Example: mask 6 has bit 4 set, so it sends the given coordinates with get_linked
            // "T". Mask 3 leaves getLinked as passed.
            return api.getSystems(latitude, longitude, (mask & 4) != 0 ? "T" : getLinked);
        }
    }
}
