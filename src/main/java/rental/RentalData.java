package rental;

import java.util.List;

import json.JsonKey;

/**
 * Payload of a rental query; the lists and the boxed Boolean are null until assigned.
 */
public final class RentalData {

  @JsonKey("reservations")
  private List<Bike> reservations;

  @JsonKey("rentals")
  private List<Rental> rentals;

  @JsonKey("end_rental_request")
  private Boolean endRentalRequest;

  @JsonKey("payments")
  private List<Payment> payments;

  /**
   * Primitive, so it reads false when never assigned; no getter exposes it.
   */
  @JsonKey("is_multiple_rental")
  private boolean multipleRental;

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
