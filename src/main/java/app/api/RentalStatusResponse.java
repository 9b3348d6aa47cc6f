/*
 * Gson model for the "data" payload of ApiResponse. Rental, payment, lock and plan replies all
 * fill whichever keys apply to them. Fields that are primitive booleans and doubles read as false
 * or 0.0 when their key is missing. Boxed and object fields read as null, except status. Nested
 * models carry the plan, ad content, payment message and two separate rental lists. Callers read
 * everything through getters, and nothing here sets values after parsing.
 */
package app.api;

import java.util.ArrayList;
import java.util.List;

import app.plans.api.RentalPlan;
import com.google.gson.annotations.SerializedName;
import rental.Rental;

public final class RentalStatusResponse {

    /**
     * Holds 1 when the reply has no "status" key, because Gson builds the object through the
     * no-arg constructor and keeps initializers. An explicit JSON null replaces it with null.
     */
    @SerializedName("status")
    private Integer status = 1;

    @SerializedName("charge_amount")
    private String chargeAmount;

    /**
     * Latitude and longitude are primitive doubles, so a missing key reads as 0.0. Callers cannot
     * tell absent coordinates from the point 0,0.
     */
    @SerializedName("longitude")
    private double longitude;

    @SerializedName("latitude")
    private double latitude;

    /**
     * Like the other primitive flags here, this reads false both when the key is false and when it
     * is missing.
     */
    @SerializedName("is_rental_ended")
    private boolean isRentalEnded;

    @SerializedName("is_rental_paused")
    private boolean isRentalPaused;

    @SerializedName("unlock_payment_id")
    private String unlockPaymentId;

    @SerializedName("plan_data")
    private RentalPlan planData;

    @SerializedName("message")
    private String message;

    @SerializedName("is_wallet_payment")
    private boolean isWalletPayment;

    /**
     * Filled from the "rentals" key. The separate "rental" key further down fills a list of
     * RentalItem instead.
     */
    @SerializedName("rentals")
    private List<Rental> rentals;

    @SerializedName("rate_in_store")
    private boolean isRateInStore;

    @SerializedName("in_dollar")
    private String inDollar;

    @SerializedName("ad_contents")
    private RentalContact adContents;

    @SerializedName("tailbox_on")
    private boolean isTailboxOn;

    @SerializedName("last4")
    private String last4;

    @SerializedName("lock_locked")
    private boolean isLockLocked;

    /**
     * Nested object whose only content is a "message" string.
     */
    @SerializedName("payment")
    private MessageResponse payment;

    /**
     * Declared as ArrayList, so Gson builds an ArrayList for it. The field is null when "rental"
     * is absent.
     */
    @SerializedName("rental")
    private ArrayList<RentalItem> rentalItems;

    public final List<Rental> getRentals() {
        return this.rentals;
    }

    public final RentalContact getAdContents() {
        return this.adContents;
    }

    public final String getLast4() {
        return this.last4;
    }

    public final String getChargeAmount() {
        return this.chargeAmount;
    }

    public final double getLatitude() {
        return this.latitude;
    }

    public final double getLongitude() {
        return this.longitude;
    }

    public final String getInDollar() {
        return this.inDollar;
    }

    public final boolean isLockLocked() {
        return this.isLockLocked;
    }

    public final String getMessage() {
        return this.message;
    }

    public final MessageResponse getPayment() {
        return this.payment;
    }

    /**
     * Rate in store.
     */
    public final boolean isRateInStore() {
        return this.isRateInStore;
    }

    public final ArrayList<RentalItem> getRentalItems() {
        return this.rentalItems;
    }

    public final Integer getStatus() {
        return this.status;
    }

    public final boolean isTailboxOn() {
        return this.isTailboxOn;
    }

    public final String getUnlockPaymentId() {
        return this.unlockPaymentId;
    }

    /**
     * Whether the rental is paused.
     */
    public final boolean isRentalPaused() {
        return this.isRentalPaused;
    }

    public final boolean isRentalEnded() {
        return this.isRentalEnded;
    }

    public final boolean isWalletPayment() {
        return this.isWalletPayment;
    }

    public final RentalPlan getPlanData() {
        return this.planData;
    }
}
