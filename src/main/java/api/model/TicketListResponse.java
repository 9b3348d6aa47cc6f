/*
 * Gson response decoding a "data" array into support tickets. Each ticket has text fields, a fixed
 * flag, an unread counter and a LastMessage preview holding its latest message text. Ticket and
 * LastMessage are sibling non-static inner classes of the response. Ticket ids are strings here,
 * unlike the Integer ids of messages and companies.
 */
package api.model;

import java.io.Serializable;
import java.util.List;

import com.google.gson.annotations.SerializedName;
import java.util.Collections;

public final class TicketListResponse  {

    /**
     * Starts as an immutable empty list instead of null; callers must copy it before adding or
     * removing tickets.
     */
    @SerializedName("data")
    private List<Ticket> tickets = Collections.emptyList();

    public final List<Ticket> getTickets() {
        return this.tickets;
    }

    public final class Ticket implements Serializable {

        @SerializedName("id")
        private String id;

        @SerializedName("title")
        private String title;

        @SerializedName("notes")
        private String notes;

        @SerializedName("priority")
        private String priority;

        @SerializedName("description")
        private String description;

        @SerializedName("type")
        private String type;

        @SerializedName("created")
        private String created;

        /**
         * Boxed, so getFixed can return null when the key is absent; unboxing it directly would
         * throw NullPointerException.
         */
        @SerializedName("fixed")
        private Boolean fixed;

        /**
         * Primitive int, so a missing count reads as 0 rather than null.
         */
        @SerializedName("unread_count")
        private int unreadCount;

        @SerializedName("last_message")
        private LastMessage lastMessage;

        public final String getDescription() {
            return this.description;
        }

        public final Boolean getFixed() {
            return this.fixed;
        }

        public final String getId() {
            return this.id;
        }

        public final LastMessage getLastMessage() {
            return this.lastMessage;
        }

        public final String getPriority() {
            return this.priority;
        }

        public final String getTitle() {
            return this.title;
        }

        public final String getType() {
            return this.type;
        }

        public final int getUnreadCount() {
            return this.unreadCount;
        }
    }

    public final class LastMessage implements Serializable {

        @SerializedName("message")
        private String message;

        public final String getMessage() {
            return this.message;
        }
    }

}
