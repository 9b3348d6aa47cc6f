package rental;

import json.JsonKey;

public final class PauseRequest {

  /**
   * Boxed, so it stays null until setPause is called.
   */
  @JsonKey("pause")
  private Boolean pause;

  @JsonKey("rental_id")
  private String rentalId;

  public void setPause(Boolean pause) {
    this.pause = pause;
  }

  public void setRentalId(String rentalId) {
    this.rentalId = rentalId;
  }

}
