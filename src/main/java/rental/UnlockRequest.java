/*
 * Unlock request body that callers build through setters and Gson serializes under the keys in its
 * annotations. Every value except the multiple-rental flag is a string, including the coordinates,
 * the duration and the ids.
 */
package rental;

import com.google.gson.annotations.SerializedName;

public final class UnlockRequest {

  @SerializedName("bike_id")
  private String bikeId;

  @SerializedName("duration")
  private String duration;

  @SerializedName("lat")
  private String lat;

  @SerializedName("lng")
  private String lng;

  @SerializedName("rider_name")
  private String riderName;

  @SerializedName("pre_lock_code")
  private String preLockCode;

  @SerializedName("unlock_payment_id")
  private String unlockPaymentId;

  /**
   * Primitive, so it is always sent, as false unless setMultipleRental changes it, whereas unset
   * string fields stay null and are omitted under Gson's defaults.
   */
  @SerializedName("is_multiple_rental")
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
