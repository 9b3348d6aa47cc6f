package api.model;

import od.c_2;

public final class ActiveStatusResponse  {

    @c_2("status")
    private Integer status;

    @c_2("data")
    private ActiveStatus activeStatus;

    /**
     * Returns null when no status data was set, so callers check first.
     */
    public final ActiveStatus getActiveStatus() {
        return activeStatus;
    }
}
