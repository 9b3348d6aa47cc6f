/*
 * Gson fills the private fields by reflection from the history reply, and a few setters let code
 * build or change a row. Every getter, alias or not, returns its field unchanged, so each alias
 * pair always agrees.
 */
package history;

import java.util.List;

import com.google.gson.annotations.SerializedName;

/**
 * One row of the usage history: a rental ("rental"), a multi-rental ("multi_rental") whose
 * sub-rentals are in subRentals, or anything else, shown as a plan. HistoryActivity and the row
 * view read several fields under two names; each pair returns the same field. Times and durations
 * are in seconds; the *Cents amounts in cents.
 */
public final class RentalHistory {

    @SerializedName("type")
    private String type;

    @SerializedName("rental_id")
    private String rentalId;

    @SerializedName("system_type")
    private String systemType;

    @SerializedName("bike_id")
    private String bikeId;

    @SerializedName("owner_name")
    private String ownerName;

    @SerializedName("station_name")
    private String stationName;

    /**
     * A primitive long, so a missing key leaves 0 instead of null. The same holds for endTime,
     * duration, free and the *Cents doubles.
     */
    @SerializedName("start_time")
    private long startTime;

    @SerializedName("end_time")
    private long endTime;

    /**
     * Stored as sent; this class never works it out from startTime and endTime.
     */
    @SerializedName("duration")
    private long duration;

    /**
     * A formatted amount with "$" for the currency, e.g. "$2.50"; "0.00", "Free" or "" for none.
     */
    @SerializedName("price")
    private String price;

    /**
     * "C" paid; "P" or "F" pending or failed.
     */
    @SerializedName("payment_status")
    private String paymentStatus;

    @SerializedName("promo_code")
    private String promoCode;

    @SerializedName("last4")
    private String cardLastFour;

    /**
     * Rows of this same class, so Gson parses nested sub-rentals recursively. It is null, not
     * empty, when the key is absent.
     */
    @SerializedName("sub_rentals")
    private List<RentalHistory> subRentals;

    @SerializedName("vehicle_model")
    private String vehicleModel;

    @SerializedName("detail")
    private String detail;

    @SerializedName("is_free")
    private boolean free;

    @SerializedName("price_label")
    private String priceLabel;

    /**
     * A double, so fractional cents survive: 12.5 means twelve and a half cents.
     */
    @SerializedName("price_cents")
    private double priceCents;

    @SerializedName("per_minute_cents")
    private double perMinuteCents;

    @SerializedName("estimated_cents")
    private double estimatedCents;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Alias of getType; it reads the same field, so setType changes both.
     */
    public String getKind() {
        return type;
    }

    public String getRentalId() {
        return rentalId;
    }

    /**
     * Returns rentalId; no setter exists under either name.
     */
    public String getSessionId() {
        return rentalId;
    }

    public String getSystemType() {
        return systemType;
    }

    public String getBikeId() {
        return bikeId;
    }

    public void setBikeId(String bikeId) {
        this.bikeId = bikeId;
    }

    /**
     * Returns bikeId rather than a separate title, so setBikeId also changes it.
     */
    public String getTitle() {
        return bikeId;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

    /**
     * Returns ownerName, so setOwnerName changes it too.
     */
    public String getSubtitle() {
        return ownerName;
    }

    public String getStationName() {
        return stationName;
    }

    public void setStationName(String stationName) {
        this.stationName = stationName;
    }

    /**
     * Returns stationName, so setStationName changes it too.
     */
    public String getLocation() {
        return stationName;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    /**
     * Returns startTime in seconds, so setStartTime changes it too.
     */
    public long getStartedAtSeconds() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    /**
     * Returns duration, so setDuration changes it too.
     */
    public long getDurationSeconds() {
        return duration;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    /**
     * getAmount and getCostText both return price, so setPrice changes all three.
     */
    public String getAmount() {
        return price;
    }

    public String getCostText() {
        return price;
    }

    public String getPaymentStatus() {
        return paymentStatus;
    }

    public void setPaymentStatus(String paymentStatus) {
        this.paymentStatus = paymentStatus;
    }

    /**
     * Returns paymentStatus, the "C", "P" or "F" code rather than a rental state, so
     * setPaymentStatus changes it too.
     */
    public String getStatus() {
        return paymentStatus;
    }

    public String getPromoCode() {
        return promoCode;
    }

    public String getCardLastFour() {
        return cardLastFour;
    }

    public List<RentalHistory> getSubRentals() {
        return subRentals;
    }

    /**
     * Returns the very list held in subRentals, not a copy, so changing it changes this row.
     */
    public List<RentalHistory> getRentals() {
        return subRentals;
    }

    public String getVehicleModel() {
        return vehicleModel;
    }

    public String getDetail() {
        return detail;
    }

    public boolean isFree() {
        return free;
    }

    public String getPriceLabel() {
        return priceLabel;
    }

    public double getPriceCents() {
        return priceCents;
    }

    public double getPerMinuteCents() {
        return perMinuteCents;
    }

    public double getEstimatedCents() {
        return estimatedCents;
    }
}
