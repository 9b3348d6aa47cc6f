/*
 * Request body carrying a single rental id, set before Gson serializes it.
 */
package rental;

import com.google.gson.annotations.SerializedName;

public final class RentalIdRequest {

  @SerializedName("rental_id")
  private String rentalId;

  public void setRentalId(String rentalId) {
    this.rentalId = rentalId;
  }
}
