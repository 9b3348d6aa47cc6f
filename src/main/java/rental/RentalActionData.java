/*
 * Gson target for the data part of a rental action reply, exposing only its rental id, which is
 * kept as a string.
 */
package rental;

import com.google.gson.annotations.SerializedName;

public final class RentalActionData {

  @SerializedName("message")
  private String message;

  @SerializedName("rental_id")
  private String rentalId;

  public String getRentalId() {
    return rentalId;
  }

}
