package api.model;

import java.io.Serializable;

import od.c_2;

/**
 * Serializable snapshot of one company. The Boolean and Integer fields stay null until set, so
 * check them before unboxing.
 */
public final class Company implements Serializable {

    @c_2("active")
    private Boolean active;

    @c_2("name")
    private String name;

    @c_2("id")
    private Integer id;

    @c_2("system_image")
    private String systemImage;

    @c_2("privacy_policy_required")
    private Boolean privacyPolicyRequired;

    @c_2("description")
    private String description;

    @c_2("email")
    private String email;

    @c_2("phone")
    private String phone;

    @c_2("additional_info")
    private String additionalInfo;

    /**
     * Primitive flag, so it reads false when never set, unlike the wrapper Boolean fields above.
     */
    @c_2("is_license_required")
    private boolean licenseRequired;

    @c_2("license_note_text")
    private String licenseNoteText;

    @c_2("license_status")
    private String licenseStatus;

    /**
     * These two flags start true, so an instance that never receives them still requires a license
     * number and a double image.
     */
    @c_2("license_number_required")
    private boolean licenseNumberRequired = true;

    @c_2("is_license_double_image")
    private boolean licenseDoubleImage = true;

    public final Boolean getActive() {
        return active;
    }

    public final String getAdditionalInfo() {
        return additionalInfo;
    }

    public final String getDescription() {
        return description;
    }

    public final String getEmail() {
        return email;
    }

    public final Integer getId() {
        return id;
    }

    public final String getLicenseNoteText() {
        return licenseNoteText;
    }

    public final boolean isLicenseNumberRequired() {
        return licenseNumberRequired;
    }

    public final String getLicenseStatus() {
        return licenseStatus;
    }

    public final String getName() {
        return name;
    }

    public final String getPhone() {
        return phone;
    }

    public final Boolean getPrivacyPolicyRequired() {
        return privacyPolicyRequired;
    }

    /**
     * This is the only mutator, so licenseStatus can change after the object is built.
     */
    public final void setLicenseStatus(String str) {
        licenseStatus = str;
    }

    public final String getSystemImage() {
        return systemImage;
    }

    public final boolean isLicenseDoubleImage() {
        return licenseDoubleImage;
    }

    public final boolean isLicenseRequired() {
        return licenseRequired;
    }
}
