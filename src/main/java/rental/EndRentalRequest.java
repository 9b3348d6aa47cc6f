package rental;

import com.google.gson.annotations.SerializedName;

/**
 * Request body to end a rental; rentalId stays null until set.
 */
public final class EndRentalRequest {

  @SerializedName("rental_id")
  private String rentalId;

  public void setRentalId(String rentalId) {
    this.rentalId = rentalId;
  }
}
