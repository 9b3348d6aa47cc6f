/*
 * Gson model for one row of rental history: locations, distance, duration, charge, asset type,
 * bike name and rental id. Every value arrives as a string except the rental id.
 */
package app.api;

import com.google.gson.annotations.SerializedName;

public final class RentalItem {

    @SerializedName("distance")
    private String distance;

    @SerializedName("end_location")
    private String endLocation;

    @SerializedName("start_location")
    private String startLocation;

    /**
     * Starts as an empty string when the key is missing. An explicit JSON null still replaces it
     * with null, because Gson sets null on non-primitive fields.
     */
    @SerializedName("bike_name")
    private String bikeName = "";

    @SerializedName("charge_amount")
    private String chargeAmount;

    @SerializedName("duration")
    private String duration;

    @SerializedName("asset_type")
    private String assetType;

    /**
     * Boxed Integer, so it is null when the server omits the key.
     */
    @SerializedName("rental_id")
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
