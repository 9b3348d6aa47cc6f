/*
 * Gson target for a rental reply: a status code and a RentalData body reached through getData.
 */
package rental;

import com.google.gson.annotations.SerializedName;

public final class RentalResponse {

  @SerializedName("status")
  private Integer status;

  @SerializedName("data")
  private RentalData data;

  public RentalData getData() {
    return data;
  }

}
