package api.model;

import java.io.Serializable;
import java.util.List;

import od.c_2;
import ri.u_2;

public final class MessageListResponse  {

    /**
     * Starts from u_2.j() rather than null, and the getter returns this same list.
     */
    @c_2("data")
    private List<Message> messages = u_2.j();

    public final List<Message> getMessages() {
        return this.messages;
    }

    /**
     * Non-static inner class: each Message holds a reference to an enclosing MessageListResponse
     * and cannot be built without one.
     */
    public final class Message implements Serializable {

        @c_2("name")
        private String name;

        @c_2("message")
        private String message;

        @c_2("id")
        private Integer id;

        @c_2("admin_read_status")
        private Boolean adminReadStatus;

        @c_2("user_read_status")
        private Boolean userReadStatus;

        @c_2("created")
        private String created;

        /**
         * Null when no sender was set, so getUser callers must check before reading the email.
         */
        @c_2("user")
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

            @c_2("email")
            private String email;

            public final String getEmail() {
                return this.email;
            }
        }
    }
}
