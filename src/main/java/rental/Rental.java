/*
 * Holds one active rental that Gson deserializes from the rentals list in RentalData. It carries
 * many of the same bike fields as Bike, plus the rental id, the pause state and the start time,
 * all exposed through read-only getters.
 */
package rental;

import com.google.gson.annotations.SerializedName;

public final class Rental {

  @SerializedName("rental_id")
  private Integer rentalId;

  @SerializedName("name")
  private String name;

  @SerializedName("lock")
  private Integer lock;

  /**
   * Upper-case key, matching Payment but not Bike.
   */
  @SerializedName("SYSTEM")
  private Integer system;

  @SerializedName("longitude")
  private double longitude;

  @SerializedName("latitude")
  private double latitude;

  @SerializedName("station")
  private String station;

  /**
   * Primitive, so a missing paused key reads as false rather than null.
   */
  @SerializedName("paused")
  private boolean paused;

  @SerializedName("mac_address")
  private String macAddress;

  @SerializedName("lock_type")
  private String lockType;

  @SerializedName("active")
  private boolean active;

  @SerializedName("model")
  private String model;

  @SerializedName("id")
  private Integer id;

  @SerializedName("description")
  private String description;

  @SerializedName("unlock_code")
  private String unlockCode;

  /**
   * A missing start_time reads as 0; the value is returned unchanged, with no unit conversion
   * here.
   */
  @SerializedName("start_time")
  private long startTime;

  @SerializedName("lock_type_version")
  private String lockTypeVersion;

  @SerializedName("asset_type")
  private String assetType;

  @SerializedName("remaining_distance")
  private String remainingDistance;

  @SerializedName("rider_name")
  private String riderName;

  @SerializedName("battery_percentage")
  private int batteryPercentage;

  /**
   * As in Bike, the initializer survives when the JSON has no hardware_type key.
   */
  @SerializedName("hardware_type")
  private String hardwareType = "ble"; // default


  public String getAssetType() {
    return assetType;
  }

  public int getBatteryPercentage() {
    return batteryPercentage;
  }

  public String getDescription() {
    return description;
  }

  public String getHardwareType() {
    return hardwareType;
  }

  public Integer getId() {
    return id;
  }

  public double getLatitude() {
    return latitude;
  }

  public String getLockType() {
    return lockType;
  }

  public String getLockTypeVersion() {
    return lockTypeVersion;
  }

  public double getLongitude() {
    return longitude;
  }

  public String getMacAddress() {
    return macAddress;
  }

  public String getModel() {
    return model;
  }

  public String getName() {
    return name;
  }

  public boolean getPaused() {
    return paused;
  }

  public String getRemainingDistance() {
    return remainingDistance;
  }

  /**
   * rentalId is an Integer here, while request classes such as RentalIdRequest send it as a
   * String.
   */
  public Integer getRentalId() {
    return rentalId;
  }

  public String getRiderName() {
    return riderName;
  }

  public long getStartTime() {
    return startTime;
  }

  public String getUnlockCode() {
    return unlockCode;
  }

}
