package api.model;

import java.util.List;

import od.c_2;

public final class CompanyListResponse  {

    @c_2("status")
    private Integer status;

    @c_2("data")
    private List<Company> companies;

    /**
     * Null, not an empty list, when no company list was set.
     */
    public final List<Company> getCompanies() {
        return this.companies;
    }
}
