package rental;

import json.JsonKey;

/**
 * One entry of the reservations list; on_rental and repair_active are boxed, so either may be
 * null.
 */
public final class Bike {

  @JsonKey("name")
  private String name;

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

  @JsonKey("lock")
  private Integer lock;

  /**
   * Lower-case system key here, while Rental and Payment use SYSTEM.
   */
  @JsonKey("system")
  private Integer system;

  @JsonKey("longitude")
  private double longitude;

  @JsonKey("latitude")
  private double latitude;

  @JsonKey("station")
  private String station;

  @JsonKey("repair_active")
  private Boolean repairActive;

  @JsonKey("mac_address")
  private String macAddress;

  @JsonKey("active")
  private Boolean active;

  @JsonKey("model")
  private String model;

  @JsonKey("id")
  private Integer id;

  @JsonKey("unlock_code")
  private String unlockCode;

  @JsonKey("on_rental")
  private Boolean onRental;

  @JsonKey("lock_type")
  private String lockType;

  @JsonKey("description")
  private String description;

  /**
   * Starts as "ble" and keeps it unless the deserializer assigns this field.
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

  public String getRemainingDistance() {
    return remainingDistance;
  }

  public String getRiderName() {
    return riderName;
  }

  public String getUnlockCode() {
    return unlockCode;
  }

  /**
   * Boxed, so callers must check for null before unboxing to avoid a NullPointerException.
   */
  public Boolean getOnRental() {
    return onRental;
  }

}
