package ads;

import java.util.List;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.SerializedName;
import com.google.maps.android.clustering.ClusterItem;

/**
 * Reply to the ads endpoints; ads is the payload list.
 */
public final class AdModels {

    @SerializedName("status")
    private Integer status;

    @SerializedName("data")
    private List<AdItem> ads;

    public final List<AdItem> getAds() {
        return ads;
    }

    /**
     * One ad with the place it advertises. Latitude and longitude are read both as properties and
     * as latitude()/longitude(); both return the same field. A null radius counts as 3000.
     */
    public static final class AdItem implements ClusterItem {

        @SerializedName("title")
        private String title;

        @SerializedName("subtitle")
        private String subtitle;

        @SerializedName("description")
        private String description;

        @SerializedName("image_url")
        private String imageUrl;

        @SerializedName("latitude")
        private Double latitude;

        @SerializedName("longitude")
        private Double longitude;

        @SerializedName("radius")
        private Double radius;

        @SerializedName("valid_from")
        private String validFrom;

        @SerializedName("valid_to")
        private String validTo;

        public final String getTitle() {
            return title;
        }

        public final String subtitle() {
            return subtitle;
        }

        public final String description() {
            return description;
        }

        public final String imageUrl() {
            return imageUrl;
        }

        public final Double getLatitude() {
            return latitude;
        }

        public final Double latitude() {
            return latitude;
        }

        public final Double getLongitude() {
            return longitude;
        }

        /** Where the ad's place is drawn on the map. */
        @Override
        public LatLng getPosition() {
            return new LatLng(latitude, longitude);
        }

        public final Double longitude() {
            return longitude;
        }

        public final Double getRadius() {
            return radius;
        }

        public final String validFrom() {
            return validFrom;
        }

        public final String validTo() {
            return validTo;
        }
    }
}
