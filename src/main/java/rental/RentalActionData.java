package rental;

import json.JsonKey;

/**
 * Action result; rentalId is a string here, while Rental and Payment hold it as Integer.
 */
public final class RentalActionData {

  @JsonKey("message")
  private String message;

  @JsonKey("rental_id")
  private String rentalId;

  public String getRentalId() {
    return rentalId;
  }

}
