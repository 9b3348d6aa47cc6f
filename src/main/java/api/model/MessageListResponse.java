/*
 * Gson response whose "data" array decodes into Message objects. Each message carries text, an id,
 * a creation time, two read flags and a nested Sender holding the sender's email. Message and
 * Sender are non-static inner classes, so each instance is tied to an enclosing outer object, and
 * both implement Serializable.
 */
package api.model;

import java.io.Serializable;
import java.util.List;

import com.google.gson.annotations.SerializedName;
import java.util.Collections;

public final class MessageListResponse  {

    /**
     * Starts as an empty list rather than null, and the getter returns this same list.
     */
    @SerializedName("data")
    private List<Message> messages = Collections.emptyList();

    /**
     * Collections.emptyList is immutable, so a caller that needs to add or remove messages must
     * copy the returned list first.
     */
    public final List<Message> getMessages() {
        return this.messages;
    }

    public final class Message implements Serializable {

        @SerializedName("name")
        private String name;

        @SerializedName("message")
        private String message;

        @SerializedName("id")
        private Integer id;

        @SerializedName("admin_read_status")
        private Boolean adminReadStatus;

        @SerializedName("user_read_status")
        private Boolean userReadStatus;

        /**
         * Kept as the raw JSON string; no date parsing happens in this class.
         */
        @SerializedName("created")
        private String created;

        /**
         * Nested object whose only decoded field is the sender's email.
         */
        @SerializedName("user")
        private Sender user;

        public final String getCreated() {
            return this.created;
        }

        public final Integer getId() {
            return this.id;
        }

        public final String getMessage() {
            return this.message;
        }

        public final Sender getUser() {
            return this.user;
        }

        public final Boolean getUserReadStatus() {
            return this.userReadStatus;
        }

        public final class Sender implements Serializable {

            @SerializedName("email")
            private String email;

            public final String getEmail() {
                return this.email;
            }
        }
    }
}
