/*
 * Describes one bike as Gson reads it from JSON: each field is bound to the key named in its
 * @SerializedName annotation, and the getters expose a subset of the fields read-only. RentalData
 * carries lists of these as reservations.
 */
package rental;

import com.google.gson.annotations.SerializedName;

public final class Bike {

  @SerializedName("name")
  private String name;

  @SerializedName("lock_type_version")
  private String lockTypeVersion;

  @SerializedName("asset_type")
  private String assetType;

  /**
   * Kept as a string, with no numeric conversion anywhere here.
   */
  @SerializedName("remaining_distance")
  private String remainingDistance;

  @SerializedName("rider_name")
  private String riderName;

  /**
   * Primitive fields such as this one read 0 when the key is absent, while boxed fields such as
   * lock or id stay null.
   */
  @SerializedName("battery_percentage")
  private int batteryPercentage;

  @SerializedName("lock")
  private Integer lock;

  @SerializedName("system")
  private Integer system;

  @SerializedName("longitude")
  private double longitude;

  @SerializedName("latitude")
  private double latitude;

  @SerializedName("station")
  private String station;

  @SerializedName("repair_active")
  private Boolean repairActive;

  @SerializedName("mac_address")
  private String macAddress;

  @SerializedName("active")
  private Boolean active;

  @SerializedName("model")
  private String model;

  @SerializedName("id")
  private Integer id;

  @SerializedName("unlock_code")
  private String unlockCode;

  @SerializedName("on_rental")
  private Boolean onRental;

  @SerializedName("lock_type")
  private String lockType;

  @SerializedName("description")
  private String description;

  /**
   * Gson keeps this initializer when the JSON has no hardware_type key, so callers get the value
   * shown unless the reply sends one.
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

  /**
   * Boxed, so it returns null when id was missing from the JSON.
   */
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
   * Boxed, so it can return null when on_rental was absent.
   */
  public Boolean getOnRental() {
    return onRental;
  }

}
