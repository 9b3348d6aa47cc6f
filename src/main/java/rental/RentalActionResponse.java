/*
 * Gson target for a rental action reply: a status code plus a RentalActionData payload reached
 * through getData.
 */
package rental;

import com.google.gson.annotations.SerializedName;

public final class RentalActionResponse {

  @SerializedName("status")
  private Integer status;

  @SerializedName("data")
  private RentalActionData data;

  public RentalActionData getData() {
    return data;
  }

}
