/*
 * Request body for rating a finished ride: a ride id, a rating, optional review text and a
 * multiple-rental flag, written under the JSON keys shown.
 */
package app.api;

import com.google.gson.annotations.SerializedName;

public final class RateRideRequest {

    @SerializedName("id")
    private Integer rideId;

    @SerializedName("rating")
    private Integer rating;

    @SerializedName("review")
    private String review;

    @SerializedName("is_multiple_rental")
    private Boolean isMultipleRental;

    /**
     * Fields are only set here and have no getters, because Gson reads them by reflection when
     * Retrofit serializes the body.
     */
    public RateRideRequest(Integer rideId, Integer rating, String review, Boolean isMultipleRental) {
        this.rideId = rideId;
        this.rating = rating;
        this.review = review;
        this.isMultipleRental = isMultipleRental;
    }
}
