/*
 * Company record decoded by Gson from the JSON keys named in each @SerializedName, covering
 * identity, contact details, an image reference, and privacy-policy and license requirements. It
 * is Serializable. License status is the one field with a setter, so it can be updated on an
 * existing instance while everything else stays as decoded. Boxed fields read as null when the
 * JSON omits them, while the primitive booleans keep their initial values.
 */
package api.model;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public final class Company implements Serializable {

    @SerializedName("active")
    private Boolean active;

    @SerializedName("name")
    private String name;

    @SerializedName("id")
    private Integer id;

    @SerializedName("system_image")
    private String systemImage;

    @SerializedName("privacy_policy_required")
    private Boolean privacyPolicyRequired;

    @SerializedName("description")
    private String description;

    @SerializedName("email")
    private String email;

    @SerializedName("phone")
    private String phone;

    @SerializedName("additional_info")
    private String additionalInfo;

    /**
     * Primitive, so an absent key reads as false rather than null, unlike the boxed active flag.
     */
    @SerializedName("is_license_required")
    private boolean licenseRequired;

    @SerializedName("license_note_text")
    private String licenseNoteText;

    @SerializedName("license_status")
    private String licenseStatus;

    /**
     * Initialised to true, so a response lacking this key still treats the license number as
     * required (Gson builds the object through its no-argument constructor); an explicit JSON
     * false overrides it.
     */
    @SerializedName("license_number_required")
    private boolean licenseNumberRequired = true;

    /**
     * Like licenseNumberRequired, this stays true unless the JSON supplies false.
     */
    @SerializedName("is_license_double_image")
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
