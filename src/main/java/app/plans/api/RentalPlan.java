package app.plans.api;

import od.c_2;

/**
 * Apart from checked, fields here are read-only: setChecked is the only mutator, and gracePeriod
 * and rejected have no getters at all.
 */
public final class RentalPlan {

    @c_2("cancelled")
    private boolean cancelled;
    @c_2("expired")
    private boolean expired;
    @c_2("promocode_based")
    private boolean promocodeBased;
    @c_2("charge_unlock_cost_before_rental")
    private boolean chargeUnlockCostBeforeRental;
    /**
     * Grace period, top-up duration and duration are held as strings, so callers must parse them
     * and expect null where unset.
     */
    @c_2("grace_period")
    private String gracePeriod;
    @c_2("top_up_duration")
    private String topUpDuration;
    @c_2("top_up_duration_unit")
    private String topUpDurationUnit;
    @c_2("post_free_span_rate")
    private double postFreeSpanRate;
    @c_2("discounted_post_free_span_rate")
    private double discountedPostFreeSpanRate;
    @c_2("post_free_span_duration_unit")
    private String postFreeSpanDurationUnit;
    @c_2("plan_order")
    private int planOrder;
    // Local UI state, not part of the JSON payload
    private boolean checked;
    @c_2("name")
    private String name;
    @c_2("is_completely_free")
    private boolean isCompletelyFree;
    @c_2("is_top_up_plan")
    private boolean isTopUpPlan;
    @c_2("rental_increment")
    private long rentalIncrement;
    @c_2("purchased")
    private boolean purchased;
    @c_2("id")
    private int id;
    /**
     * Money and rates are doubles, so arithmetic carries binary rounding; e.g. 0.1 + 0.2 gives
     * 0.30000000000000004, so round before display or comparison.
     */
    @c_2("cost")
    private double cost;
    /**
     * Every price and rate has a discounted twin; both are returned as stored, and nothing here
     * picks which one applies.
     */
    @c_2("discounted_cost")
    private double discountedCost;
    @c_2("rental_base_price")
    private double rentalBasePrice;
    @c_2("discounted_rental_base_price")
    private double discountedRentalBasePrice;
    @c_2("duration_unit")
    private String durationUnit;
    @c_2("description")
    private String description;
    @c_2("free_periods_per_trip")
    private int freePeriodsPerTrip;
    @c_2("rental_rate")
    private double rentalRate;
    @c_2("discounted_rental_rate")
    private double discountedRentalRate;
    /**
     * The expiration is kept twice, as a long and as a separate string; nothing here keeps the two
     * in step.
     */
    @c_2("expiration_date")
    private long expirationDate;
    @c_2("expiration_date_read")
    private String expirationDateRead;
    /**
     * selected is a separate flag from the local checked field; setChecked never changes it.
     */
    @c_2("selected")
    private boolean selected;
    @c_2("admin_approval_required")
    private boolean adminApprovalRequired;
    @c_2("rejected")
    private boolean rejected;
    @c_2("pending")
    private boolean pending;
    @c_2("display_text")
    private String displayText;
    @c_2("category")
    private String category;
    @c_2("auto_renew_enabled")
    private boolean autoRenewEnabled;
    @c_2("subscribed")
    private boolean subscribed;
    @c_2("duration")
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
}
