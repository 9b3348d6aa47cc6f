package rental;

import json.JsonKey;

/**
 * Write-only request body; coordinates travel as strings, so callers choose the formatting.
 */
public final class LocationUpdate {

  /**
   * Primitive, so it holds false unless set.
   */
  @JsonKey("connection_status")
  private boolean connectionStatus;

  @JsonKey("latitude")
  private String latitude;

  @JsonKey("longitude")
  private String longitude;

  @JsonKey("trip_id")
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
