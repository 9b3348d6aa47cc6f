package app.api;

import com.google.gson.annotations.SerializedName;

/**
 * Contact shown with a rental summary: a name, a phone number and a link.
 */
public final class RentalContact {

    @SerializedName("name")
    private String name;

    @SerializedName("phone")
    private String phone;

    @SerializedName("url")
    private String url;

    public final String getName() {
        return name;
    }

    public final String getPhone() {
        return phone;
    }

    public final String getUrl() {
        return url;
    }
}
