/*
 * Holds the checklist reply as Gson fills it from snake_case JSON keys, then re-exposes each flag
 * through read-only getters under different names. Each getter reads its backing field on every
 * call, so nothing is cached or derived.
 */
package checklist

import com.google.gson.annotations.SerializedName

data class ChecklistResponseData(
    @SerializedName("user_profiling_form_title")
    val user_profiling_form_title: String,
    @SerializedName("license_approved")
    val license_approved: Boolean,
    @SerializedName("is_license_required")
    val is_license_required: Boolean,
    @SerializedName("license_uploaded")
    val license_uploaded: Boolean,
    @SerializedName("selected_plan")
    val selected_plan: Boolean,
    @SerializedName("is_paid")
    val is_paid: Boolean,
    @SerializedName("card_added")
    val card_added: Boolean,
    @SerializedName("demographic_data_needed")
    val demographic_data_needed: Boolean,
    @SerializedName("has_user_profiling_data")
    val has_user_profiling_data: Boolean,
) {
    // The names the checklist sheet (fragments.ChecklistBottomSheet) reads these fields under.
    val label: String? get() = user_profiling_form_title
    val isLicenseRequired get() = is_license_required
    val isPaid get() = is_paid
    val isCardAdded get() = card_added
    /**
     * isPlanPurchased reads selected_plan, not is_paid; payment has its own isPaid getter.
     */
    val isPlanPurchased get() = selected_plan
    /**
     * Step one is shown when demographic_data_needed is true and counts as done when
     * has_user_profiling_data is true.
     */
    val isStepOneVisible get() = demographic_data_needed
    val isStepOneDone get() = has_user_profiling_data
    /**
     * Step two counts as done once a license is uploaded; its second option follows
     * license_approved.
     */
    val isStepTwoDone get() = license_uploaded
    val isStepTwoSecondOption get() = license_approved
}
