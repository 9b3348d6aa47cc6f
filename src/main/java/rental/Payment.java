/*
 * Holds one payment record that Gson deserializes, exposing only the charge amount, name and
 * rental id; RentalData holds a list of these.
 */
package rental;

import com.google.gson.annotations.SerializedName;

public final class Payment {

  @SerializedName("mac_address")
  private String macAddress;

  @SerializedName("latitude")
  private Double latitude;

  @SerializedName("lock")
  private Integer lock;

  @SerializedName("id")
  private Integer id;

  @SerializedName("station")
  private String station;

  @SerializedName("description")
  private String description;

  @SerializedName("lock_type")
  private String lockType;

  @SerializedName("longitude")
  private Double longitude;

  /**
   * This key is upper-case SYSTEM, unlike Bike's lower-case system, and Gson matches keys
   * case-sensitively.
   */
  @SerializedName("SYSTEM")
  private Integer system;

  @SerializedName("active")
  private Boolean active;

  @SerializedName("rental_id")
  private Integer rentalId;

  @SerializedName("name")
  private String name;

  @SerializedName("model")
  private String model;

  /**
   * The charge amount arrives and is returned as a string, not a number.
   */
  @SerializedName("charge_amount")
  private String chargeAmount;

  @SerializedName("unlock_code")
  private String unlockCode;


  public String getChargeAmount() {
    return chargeAmount;
  }

  public String getName() {
    return name;
  }

  /**
   * Boxed, so it is null when rental_id was absent.
   */
  public Integer getRentalId() {
    return rentalId;
  }

}
