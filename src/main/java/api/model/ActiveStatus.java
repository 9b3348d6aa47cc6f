package api.model;

import od.c_2;

public final class ActiveStatus {

    @c_2("is_active")
    private Boolean active;

    @c_2("message")
    private String message;

    public final String getMessage() {
        return this.message;
    }

    /**
     * Boxed Boolean that stays null unless set, so unboxing it directly can throw.
     */
    public final Boolean getActive() {
        return this.active;
    }
}
