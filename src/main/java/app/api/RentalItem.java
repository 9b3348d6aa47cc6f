package app.api;

import od.c_2;

/**
 * Element type of RentalStatusResponse.getRentalItems. Every value except rentalId is a string,
 * including distance and duration.
 */
public final class RentalItem {

    @c_2("distance")
    private String distance;

    @c_2("end_location")
    private String endLocation;

    @c_2("start_location")
    private String startLocation;

    /**
     * Starts as an empty string, unlike the other fields, which start as null.
     */
    @c_2("bike_name")
    private String bikeName = "";

    @c_2("charge_amount")
    private String chargeAmount;

    @c_2("duration")
    private String duration;

    @c_2("asset_type")
    private String assetType;

    /**
     * Boxed, so it may be null.
     */
    @c_2("rental_id")
    private Integer rentalId;

    public final String getBikeName() {
        return this.bikeName;
    }

    public final String getChargeAmount() {
        return this.chargeAmount;
    }

    public final String getDistance() {
        return this.distance;
    }

    public final String getDuration() {
        return this.duration;
    }

    public final String getEndLocation() {
        return this.endLocation;
    }

    public final Integer getRentalId() {
        return this.rentalId;
    }

    public final String getStartLocation() {
        return this.startLocation;
    }
}
