package app.api;

import payment.CheckoutResponse;
import payment.HyperPayStatusRequest;
import payment.PaymentStatusResponse;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface HyperpayApi {
    @POST("system/hyperpay/check-payment-status")
    Call<PaymentStatusResponse> checkPaymentStatus(@Body HyperPayStatusRequest request);

    @GET("system/hyperpay/create-checkout/")
    Call<CheckoutResponse> createCheckout(@Query("is_mada") boolean isMada, @Query("rental_id") String rentalId,
            @Query("create_registration") boolean createRegistration);

    @POST("system/hyperpay/3ds-payment-update")
    Call<PaymentStatusResponse> update3dsPayment(@Body HyperPayStatusRequest request);

    public static final class DefaultsImpl {
        /**
         * Fills in defaults for createCheckout. Bit 1 of mask resets isMada to false, bit 2 resets
         * rentalId to null, and bit 4 resets createRegistration to false. Example: mask = 5 keeps only
         * rentalId. A non-null marker always throws.
         */
        public static Call createCheckout(HyperpayApi api, boolean isMada, String rentalId, boolean createRegistration, int mask, Object marker) {
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: checkoutDetails");
            }
            if ((mask & 1) != 0) {
                isMada = false;
            }
            if ((mask & 2) != 0) {
                rentalId = null;
            }
            return api.createCheckout(isMada, rentalId, (mask & 4) != 0 ? false : createRegistration);
        }
    }
}
