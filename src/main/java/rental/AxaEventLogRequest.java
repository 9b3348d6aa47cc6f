package rental;

import com.google.gson.annotations.SerializedName;

/**
 * Request body that logs one event of an AXA lock during a rental.
 */
public final class AxaEventLogRequest {

  @SerializedName("rental_id")
  private String rentalId;

  @SerializedName("event")
  private String event;

  public void setRentalId(String rentalId) {
    this.rentalId = rentalId;
  }

  public void setEvent(String event) {
    this.event = event;
  }
}
