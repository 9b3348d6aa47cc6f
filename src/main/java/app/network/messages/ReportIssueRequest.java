/*
 * Collects the fields of a new issue report through setters, and Gson writes each one under its
 * SerializedName key; there are no getters.
 */
package app.network.messages;

import com.google.gson.annotations.SerializedName;

/**
 * Write-only request body for a new issue. Coordinates travel as strings; imageUrl is the S3 key
 * of the attached photo, if any.
 */
public final class ReportIssueRequest {

    @SerializedName("issue")
    private String issue;

    @SerializedName("additional_info")
    private String additionalInfo;

    @SerializedName("severity")
    private String severity;

    @SerializedName("category")
    private String category;

    @SerializedName("latitude")
    private String latitude;

    @SerializedName("longitude")
    private String longitude;

    @SerializedName("image_url")
    private String imageUrl;

    public void setIssue(String issue) {
        this.issue = issue;
    }

    public void setAdditionalInfo(String additionalInfo) {
        this.additionalInfo = additionalInfo;
    }

    public void setSeverity(String severity) {
        this.severity = severity;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    /**
     * The caller formats the coordinate, and the string is sent exactly as given.
     */
    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    /**
     * Takes the key of an uploaded photo, not a local file path.
     */
    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
