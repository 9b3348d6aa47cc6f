/*
 * Gson model of one rental plan, with each snake_case JSON key bound to a field by @SerializedName
 * and read back through getters. Apart from setChecked, nothing here changes a field after
 * parsing, and no getter computes or converts anything, so prices, rates, durations and dates
 * reach callers exactly as parsed. Keys absent from the payload leave booleans false, numbers zero
 * and strings null, except duration.
 */
package app.plans.api;

import com.google.gson.annotations.SerializedName;

public final class RentalPlan {

    /**
     * Only the annotation strings have to match the server's keys; fields can be renamed freely,
     * but editing a string means Gson silently stops filling that field.
     */
    @SerializedName("cancelled")
    private boolean cancelled;
    @SerializedName("expired")
    private boolean expired;
    @SerializedName("promocode_based")
    private boolean promocodeBased;
    @SerializedName("charge_unlock_cost_before_rental")
    private boolean chargeUnlockCostBeforeRental;
    /**
     * Durations and their units arrive as separate strings and stay unparsed, so callers must pair
     * a value such as top_up_duration with its matching _unit field themselves.
     */
    @SerializedName("grace_period")
    private String gracePeriod;
    @SerializedName("top_up_duration")
    private String topUpDuration;
    @SerializedName("top_up_duration_unit")
    private String topUpDurationUnit;
    /**
     * Each price, rate and cost field has a discounted twin; the class stores both and leaves the
     * choice between them to its callers.
     */
    @SerializedName("post_free_span_rate")
    private double postFreeSpanRate;
    @SerializedName("discounted_post_free_span_rate")
    private double discountedPostFreeSpanRate;
    @SerializedName("post_free_span_duration_unit")
    private String postFreeSpanDurationUnit;
    @SerializedName("plan_order")
    private int planOrder;
    // Local UI state, not part of the JSON payload
    private boolean checked;
    @SerializedName("name")
    private String name;
    @SerializedName("is_completely_free")
    private boolean isCompletelyFree;
    @SerializedName("is_top_up_plan")
    private boolean isTopUpPlan;
    @SerializedName("rental_increment")
    private long rentalIncrement;
    @SerializedName("purchased")
    private boolean purchased;
    @SerializedName("id")
    private int id;
    @SerializedName("cost")
    private double cost;
    @SerializedName("discounted_cost")
    private double discountedCost;
    @SerializedName("rental_base_price")
    private double rentalBasePrice;
    @SerializedName("discounted_rental_base_price")
    private double discountedRentalBasePrice;
    @SerializedName("duration_unit")
    private String durationUnit;
    @SerializedName("description")
    private String description;
    @SerializedName("free_periods_per_trip")
    private int freePeriodsPerTrip;
    @SerializedName("rental_rate")
    private double rentalRate;
    @SerializedName("discounted_rental_rate")
    private double discountedRentalRate;
    /**
     * The numeric expiration_date and the string expiration_date_read are parsed independently;
     * nothing here derives one from the other.
     */
    @SerializedName("expiration_date")
    private long expirationDate;
    @SerializedName("expiration_date_read")
    private String expirationDateRead;
    /**
     * selected is filled from the payload's selected key, whereas checked is the field setChecked
     * changes; the two never affect each other.
     */
    @SerializedName("selected")
    private boolean selected;
    /**
     * adminApprovalRequired, rejected and pending are separate flags, and nothing here stops more
     * than one of them from being true.
     */
    @SerializedName("admin_approval_required")
    private boolean adminApprovalRequired;
    @SerializedName("rejected")
    private boolean rejected;
    @SerializedName("pending")
    private boolean pending;
    @SerializedName("display_text")
    private String displayText;
    @SerializedName("category")
    private String category;
    @SerializedName("auto_renew_enabled")
    private boolean autoRenewEnabled;
    @SerializedName("subscribed")
    private boolean subscribed;
    /**
     * The class has a no-argument constructor, so Gson runs this initializer, and a payload
     * without duration leaves "0" instead of null.
     */
    @SerializedName("duration")
    private String duration = "0";

    public final double getRentalBasePrice() {
        return rentalBasePrice;
    }

    public final long getRentalIncrement() {
        return rentalIncrement;
    }

    public final double getRentalRate() {
        return rentalRate;
    }

    public final boolean isSelected() {
        return selected;
    }

    public final boolean isSubscribed() {
        return subscribed;
    }

    /**
     * Same value as isSubscribed, for callers that read it as plan.subscribed.
     */
    public final boolean getSubscribed() {
        return subscribed;
    }

    public final String getTopUpDuration() {
        return topUpDuration;
    }

    public final String getTopUpDurationUnit() {
        return topUpDurationUnit;
    }

    public final boolean isCompletelyFree() {
        return isCompletelyFree;
    }

    public final boolean isChecked() {
        return checked;
    }

    public final boolean isTopUpPlan() {
        return isTopUpPlan;
    }

    /**
     * The only setter in the class, so callers can toggle checked on a parsed plan without
     * touching any server-supplied field.
     */
    public final void setChecked(boolean checked) {
        this.checked = checked;
    }

    public final boolean isAdminApprovalRequired() {
        return adminApprovalRequired;
    }

    public final String getCategory() {
        return category;
    }

    public final boolean isAutoRenewEnabled() {
        return autoRenewEnabled;
    }

    public final boolean isCancelled() {
        return cancelled;
    }

    public final boolean isChargeUnlockCostBeforeRental() {
        return chargeUnlockCostBeforeRental;
    }

    public final double getCost() {
        return cost;
    }

    public final String getDescription() {
        return description;
    }

    public final double getDiscountedCost() {
        return discountedCost;
    }

    public final double getDiscountedPostFreeSpanRate() {
        return discountedPostFreeSpanRate;
    }

    public final double getDiscountedRentalBasePrice() {
        return discountedRentalBasePrice;
    }

    public final double getDiscountedRentalRate() {
        return discountedRentalRate;
    }

    public final String getDisplayText() {
        return displayText;
    }

    public final String getDuration() {
        return duration;
    }

    public final String getDurationUnit() {
        return durationUnit;
    }

    public final long getExpirationDate() {
        return expirationDate;
    }

    public final String getExpirationDateRead() {
        return expirationDateRead;
    }

    public final boolean isExpired() {
        return expired;
    }

    public final int getFreePeriodsPerTrip() {
        return freePeriodsPerTrip;
    }

    public final int getId() {
        return id;
    }

    public final String getName() {
        return name;
    }

    public final boolean isPending() {
        return pending;
    }

    /**
     * planOrder is exposed as is; sorting plans by it is left to callers.
     */
    public final int getPlanOrder() {
        return planOrder;
    }

    public final String getPostFreeSpanDurationUnit() {
        return postFreeSpanDurationUnit;
    }

    public final double getPostFreeSpanRate() {
        return postFreeSpanRate;
    }

    public final boolean isPromocodeBased() {
        return promocodeBased;
    }

    public final boolean isPurchased() {
        return purchased;
    }

    /**
     * Same value as isPurchased, for callers that read it as plan.purchased.
     */
    public final boolean getPurchased() {
        return purchased;
    }
}
