package rental;

import json.JsonKey;

/**
 * One entry of the rentals list. Primitive fields read 0 or false when never assigned, so a
 * missing value cannot be told from a real zero.
 */
public final class Rental {

  @JsonKey("rental_id")
  private Integer rentalId;

  @JsonKey("name")
  private String name;

  @JsonKey("lock")
  private Integer lock;

  /**
   * Upper-case SYSTEM key, unlike the lower-case system key in Bike.
   */
  @JsonKey("SYSTEM")
  private Integer system;

  @JsonKey("longitude")
  private double longitude;

  @JsonKey("latitude")
  private double latitude;

  @JsonKey("station")
  private String station;

  @JsonKey("paused")
  private boolean paused;

  @JsonKey("mac_address")
  private String macAddress;

  @JsonKey("lock_type")
  private String lockType;

  @JsonKey("active")
  private boolean active;

  @JsonKey("model")
  private String model;

  @JsonKey("id")
  private Integer id;

  @JsonKey("description")
  private String description;

  @JsonKey("unlock_code")
  private String unlockCode;

  /**
   * Held as a long with no unit conversion here.
   */
  @JsonKey("start_time")
  private long startTime;

  @JsonKey("lock_type_version")
  private String lockTypeVersion;

  @JsonKey("asset_type")
  private String assetType;

  @JsonKey("remaining_distance")
  private String remainingDistance;

  @JsonKey("rider_name")
  private String riderName;

  @JsonKey("battery_percentage")
  private int batteryPercentage;

  /**
   * Holds "ble" after construction and keeps it unless the deserializer writes this field.
   */
  @JsonKey("hardware_type")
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
