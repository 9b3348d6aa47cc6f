/*
 * Gson model holding the single "message" string of a reply, which is null when the key is absent.
 */
package app.api;

import com.google.gson.annotations.SerializedName;

public final class MessageResponse {

    @SerializedName("message")
    private String message;

    public final String getMessage() {
        return this.message;
    }
}
