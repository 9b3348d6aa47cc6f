package profile;

import com.google.gson.annotations.SerializedName;

public final class ProfileUpdateResponse {

    @SerializedName("status")
    private Integer status;

    @SerializedName("data")
    private Data data;

    public final Data getData() {
        return data;
    }

    /**
     * The licence as the server now holds it, and whether it lets the user ride an e-scooter.
     */
    public static final class Data {

        @SerializedName("licence_number")
        private String licenceNumber;

        @SerializedName("licence_front")
        private String licenceFront;

        @SerializedName("licence_back")
        private String licenceBack;

        /**
         * Primitive, so an absent flag reads as false.
         */
        @SerializedName("can_ride_escooter")
        private boolean canRideEscooter;

        @SerializedName("ride_escooter_message")
        private String rideEscooterMessage;

        public final String getLicenceNumber() {
            return licenceNumber;
        }

        public final String getLicenceFront() {
            return licenceFront;
        }

        public final String getLicenceBack() {
            return licenceBack;
        }

        public final boolean getCanRideEscooter() {
            return canRideEscooter;
        }

        public final String getRideEscooterMessage() {
            return rideEscooterMessage;
        }

        /**
         * Same value as getRideEscooterMessage, for callers that read it as licenseNote.
         */
        public final String getLicenseNote() {
            return rideEscooterMessage;
        }
    }
}
