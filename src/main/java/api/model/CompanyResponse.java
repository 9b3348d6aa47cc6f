/*
 * Gson envelope holding a single Company under "data"; the numeric status has no getter.
 */
package api.model;

import com.google.gson.annotations.SerializedName;

public final class CompanyResponse  {

    @SerializedName("status")
    private Integer status;

    @SerializedName("data")
    private Company company;

    public final Company getCompany() {
        return company;
    }
}
