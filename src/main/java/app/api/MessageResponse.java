package app.api;

import od.c_2;

/**
 * Holds only a message; it is the type of the payment field in RentalStatusResponse.
 */
public final class MessageResponse {

    @c_2("message")
    private String message;

    public final String getMessage() {
        return this.message;
    }
}
