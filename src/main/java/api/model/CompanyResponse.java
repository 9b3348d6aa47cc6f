package api.model;

import od.c_2;

public final class CompanyResponse  {

    @c_2("status")
    private Integer status;

    @c_2("data")
    private Company company;

    /**
     * Returns null when no company data was set.
     */
    public final Company getCompany() {
        return company;
    }
}
