package checklist

import com.google.gson.annotations.SerializedName as c_2

data class ChecklistResponseData(
    @c_2("user_profiling_form_title")
    val user_profiling_form_title: String,
    @c_2("license_approved")
    val license_approved: Boolean,
    @c_2("is_license_required")
    val is_license_required: Boolean,
    @c_2("license_uploaded")
    val license_uploaded: Boolean,
    @c_2("selected_plan")
    val selected_plan: Boolean,
    @c_2("is_paid")
    val is_paid: Boolean,
    @c_2("card_added")
    val card_added: Boolean,
    @c_2("demographic_data_needed")
    val demographic_data_needed: Boolean,
    @c_2("has_user_profiling_data")
    val has_user_profiling_data: Boolean,
) {
    // The names the checklist sheet (fragments.ChecklistBottomSheet) reads these fields under.
    val label: String? get() = user_profiling_form_title
    val isLicenseRequired get() = is_license_required
    val isPaid get() = is_paid
    val isCardAdded get() = card_added
    val isPlanPurchased get() = selected_plan
    val isStepOneVisible get() = demographic_data_needed
    val isStepOneDone get() = has_user_profiling_data
    val isStepTwoDone get() = license_uploaded
    val isStepTwoSecondOption get() = license_approved
}
