package api.model;

import java.io.Serializable;
import java.util.List;

import od.c_2;
import ri.u_2;

public final class TicketListResponse  {

    @c_2("data")
    private List<Ticket> tickets = u_2.j();

    public final List<Ticket> getTickets() {
        return this.tickets;
    }

    public final class Ticket implements Serializable {

        /**
         * Ticket ids are strings here, while Company and Message ids are Integer.
         */
        @c_2("id")
        private String id;

        @c_2("title")
        private String title;

        @c_2("notes")
        private String notes;

        @c_2("priority")
        private String priority;

        @c_2("description")
        private String description;

        @c_2("type")
        private String type;

        @c_2("created")
        private String created;

        @c_2("fixed")
        private Boolean fixed;

        /**
         * Primitive int, so an absent count reads as 0, never null.
         */
        @c_2("unread_count")
        private int unreadCount;

        /**
         * Null when the ticket has no last message, so check it before calling getMessage.
         */
        @c_2("last_message")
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

    /**
     * Inner class of TicketListResponse itself, not of Ticket, so its enclosing instance is the
     * list response.
     */
    public final class LastMessage implements Serializable {

        @c_2("message")
        private String message;

        public final String getMessage() {
            return this.message;
        }
    }

}
