package app.api;

import od.c_2;

public final class ApiResponse {

    @c_2("status")
    private Integer status;

    /**
     * Every endpoint returning ApiResponse types its data as RentalStatusResponse.
     */
    @c_2("data")
    private RentalStatusResponse data;

    public final RentalStatusResponse getData() {
        return this.data;
    }

    public final Integer getStatus() {
        return this.status;
    }
}
