package app.api;

import java.util.ArrayList;
import java.util.List;

import account.PlanData;
import od.c_2;
import rental.Rental;

public final class RentalStatusResponse {

    /**
     * Initialised to 1, so a new instance reports 1 until a value is assigned.
     */
    @c_2("status")
    private Integer status = 1;

    /**
     * Amounts are kept as strings, not numbers, so callers receive them exactly as sent.
     */
    @c_2("charge_amount")
    private String chargeAmount;

    /**
     * Primitive doubles default to 0.0, so a missing coordinate cannot be told apart from 0.0.
     */
    @c_2("longitude")
    private double longitude;

    @c_2("latitude")
    private double latitude;

    /**
     * The primitive booleans in this class default to false, so an absent flag reads as false.
     */
    @c_2("is_rental_ended")
    private boolean isRentalEnded;

    @c_2("is_rental_paused")
    private boolean isRentalPaused;

    @c_2("unlock_payment_id")
    private String unlockPaymentId;

    @c_2("plan_data")
    private PlanData planData;

    @c_2("message")
    private String message;

    @c_2("is_wallet_payment")
    private boolean isWalletPayment;

    /**
     * "rentals" and "rental" are separate keys with different element types, and either list may
     * be null.
     */
    @c_2("rentals")
    private List<Rental> rentals;

    /**
     * The field name differs from its key, rate_in_store.
     */
    @c_2("rate_in_store")
    private boolean isRateInStore;

    @c_2("in_dollar")
    private String inDollar;

    @c_2("ad_contents")
    private RentalContact adContents;

    @c_2("tailbox_on")
    private boolean isTailboxOn;

    @c_2("last4")
    private String last4;

    @c_2("lock_locked")
    private boolean isLockLocked;

    @c_2("payment")
    private MessageResponse payment;

    @c_2("rental")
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

    public final PlanData getPlanData() {
        return this.planData;
    }
}
