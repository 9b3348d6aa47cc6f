package rental;

import json.JsonKey;

/**
 * Envelope for rental actions; status has no accessor, only data does.
 */
public final class RentalActionResponse {

  @JsonKey("status")
  private Integer status;

  @JsonKey("data")
  private RentalActionData data;

  public RentalActionData getData() {
    return data;
  }

}
