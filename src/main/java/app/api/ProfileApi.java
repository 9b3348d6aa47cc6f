/*
 * A single Retrofit endpoint that PUTs a profile update. AuthApi.updateProfile targets the same
 * path with different body and reply types.
 */
package app.api;

import profile.ProfileUpdateRequest;
import profile.ProfileUpdateResponse;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.PUT;

public interface ProfileApi {
    @PUT("user/profile/update/")
    Call<ProfileUpdateResponse> saveProfile(@Body ProfileUpdateRequest request);
}
