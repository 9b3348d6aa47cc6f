package rental;

import json.JsonKey;

/**
 * Envelope for a rental query; only data has an accessor, status has none.
 */
public final class RentalResponse {

  @JsonKey("status")
  private Integer status;

  @JsonKey("data")
  private RentalData data;

  public RentalData getData() {
    return data;
  }

}
