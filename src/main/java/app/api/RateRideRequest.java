package app.api;

import od.c_2;

public final class RateRideRequest {

    /**
     * rideId is sent under the key "id".
     */
    @c_2("id")
    private Integer rideId;

    @c_2("rating")
    private Integer rating;

    @c_2("review")
    private String review;

    /**
     * All fields are boxed, so any of them can be sent as null.
     */
    @c_2("is_multiple_rental")
    private Boolean isMultipleRental;

    public RateRideRequest(Integer rideId, Integer rating, String review, Boolean isMultipleRental) {
        this.rideId = rideId;
        this.rating = rating;
        this.review = review;
        this.isMultipleRental = isMultipleRental;
    }
}
