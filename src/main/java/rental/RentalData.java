/*
 * Groups the lists returned in a rental reply: reserved bikes as Bike objects, active rentals and
 * payments, along with an end-rental flag. Any list whose key is absent comes back null rather
 * than empty.
 */
package rental;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public final class RentalData {

  @SerializedName("reservations")
  private List<Bike> reservations;

  @SerializedName("rentals")
  private List<Rental> rentals;

  @SerializedName("end_rental_request")
  private Boolean endRentalRequest;

  @SerializedName("payments")
  private List<Payment> payments;

  @SerializedName("is_multiple_rental")
  private boolean multipleRental;

  /**
   * Boxed, so null means end_rental_request was absent.
   */
  public Boolean getEndRentalRequest() {
    return endRentalRequest;
  }

  public List<Payment> getPayments() {
    return payments;
  }

  public List<Rental> getRentals() {
    return rentals;
  }

  public List<Bike> getReservations() {
    return reservations;
  }

}
