/*
 * Gson envelope whose "data" array becomes a list of Company; the field has no initializer, so it
 * is null when the key is absent.
 */
package api.model;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public final class CompanyListResponse  {

    @SerializedName("status")
    private Integer status;

    @SerializedName("data")
    private List<Company> companies;

    public final List<Company> getCompanies() {
        return this.companies;
    }
}
