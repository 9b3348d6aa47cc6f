package rental;

import json.JsonKey;

/**
 * Read-only record from the payments list; only chargeAmount, name and rentalId have getters.
 */
public final class Payment {

  @JsonKey("mac_address")
  private String macAddress;

  @JsonKey("latitude")
  private Double latitude;

  @JsonKey("lock")
  private Integer lock;

  @JsonKey("id")
  private Integer id;

  @JsonKey("station")
  private String station;

  @JsonKey("description")
  private String description;

  @JsonKey("lock_type")
  private String lockType;

  @JsonKey("longitude")
  private Double longitude;

  /**
   * The key is upper-case SYSTEM; JSON keys match case-sensitively.
   */
  @JsonKey("SYSTEM")
  private Integer system;

  @JsonKey("active")
  private Boolean active;

  @JsonKey("rental_id")
  private Integer rentalId;

  @JsonKey("name")
  private String name;

  @JsonKey("model")
  private String model;

  /**
   * The amount arrives as a string, not a number.
   */
  @JsonKey("charge_amount")
  private String chargeAmount;

  @JsonKey("unlock_code")
  private String unlockCode;


  public String getChargeAmount() {
    return chargeAmount;
  }

  public String getName() {
    return name;
  }

  public Integer getRentalId() {
    return rentalId;
  }

}
