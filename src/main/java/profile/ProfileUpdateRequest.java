package profile;

import com.google.gson.annotations.SerializedName;

/**
 * Body of user/profile/update/. Fields left null are not sent. The licence number and the two
 * image names are set under two spellings each (licence/license, image name/url); both write the
 * same field.
 */
public final class ProfileUpdateRequest {

    @SerializedName("email")
    private String email;

    @SerializedName("first_name")
    private String firstName;

    @SerializedName("last_name")
    private String lastName;

    @SerializedName("mobile")
    private String mobile;

    @SerializedName("licence_number")
    private String licenceNumber;

    /**
     * The uploaded image's S3 key.
     */
    @SerializedName("licence_front")
    private String frontImageName;

    @SerializedName("licence_back")
    private String backImageName;

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setLicenceNumber(String licenceNumber) {
        this.licenceNumber = licenceNumber;
    }

    public void setLicenseNumber(String licenseNumber) {
        this.licenceNumber = licenseNumber;
    }

    public void setFrontImageName(String frontImageName) {
        this.frontImageName = frontImageName;
    }

    public void setFrontUrl(String frontUrl) {
        this.frontImageName = frontUrl;
    }

    public void setBackImageName(String backImageName) {
        this.backImageName = backImageName;
    }

    public void setBackUrl(String backUrl) {
        this.backImageName = backUrl;
    }
}
