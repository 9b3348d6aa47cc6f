/*
 * Request body pairing a rental id with a pause flag; both stay null until set, and Gson's default
 * settings omit null fields.
 */
package rental;

import com.google.gson.annotations.SerializedName;

public final class PauseRequest {

  @SerializedName("pause")
  private Boolean pause;

  @SerializedName("rental_id")
  private String rentalId;

  public void setPause(Boolean pause) {
    this.pause = pause;
  }

  public void setRentalId(String rentalId) {
    this.rentalId = rentalId;
  }

}
