/*
 * Builds a location report for Gson to serialize: callers fill each field through its setter, and
 * the annotations give the JSON keys. Coordinates and trip id travel as strings, while connection
 * status is a plain boolean that defaults to false.
 */
package rental;

import com.google.gson.annotations.SerializedName;

public final class LocationUpdate {

  @SerializedName("connection_status")
  private boolean connectionStatus;

  @SerializedName("latitude")
  private String latitude;

  @SerializedName("longitude")
  private String longitude;

  @SerializedName("trip_id")
  private String tripId;

  public void setConnectionStatus(boolean connectionStatus) {
    this.connectionStatus = connectionStatus;
  }

  public void setLatitude(String latitude) {
    this.latitude = latitude;
  }

  public void setLongitude(String longitude) {
    this.longitude = longitude;
  }

  public void setTripId(String tripId) {
    this.tripId = tripId;
  }
}
