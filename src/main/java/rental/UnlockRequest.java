package rental;

import json.JsonKey;

/**
 * Request body to unlock a bike; every field but multipleRental is a string that stays null until
 * set.
 */
public final class UnlockRequest {

  @JsonKey("bike_id")
  private String bikeId;

  @JsonKey("duration")
  private String duration;

  @JsonKey("lat")
  private String lat;

  @JsonKey("lng")
  private String lng;

  @JsonKey("rider_name")
  private String riderName;

  @JsonKey("pre_lock_code")
  private String preLockCode;

  @JsonKey("unlock_payment_id")
  private String unlockPaymentId;

  /**
   * Primitive, so it holds false unless setMultipleRental is called.
   */
  @JsonKey("is_multiple_rental")
  private boolean multipleRental;

  public void setBikeId(String bikeId) {
    this.bikeId = bikeId;
  }

  public void setDuration(String duration) {
    this.duration = duration;
  }

  public void setLat(String lat) {
    this.lat = lat;
  }

  public void setLng(String lng) {
    this.lng = lng;
  }

  public void setRiderName(String riderName) {
    this.riderName = riderName;
  }

  public void setPreLockCode(String preLockCode) {
    this.preLockCode = preLockCode;
  }

  public void setUnlockPaymentId(String unlockPaymentId) {
    this.unlockPaymentId = unlockPaymentId;
  }

  public void setMultipleRental(boolean multipleRental) {
    this.multipleRental = multipleRental;
  }

}
