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
    Call<CheckoutResponse> createCheckout(@Query("is_mada") boolean z, @Query("rental_id") String str,
            @Query("create_registration") boolean z2);

    @POST("system/hyperpay/3ds-payment-update")
    Call<PaymentStatusResponse> update3dsPayment(@Body HyperPayStatusRequest request);

    public static final class DefaultsImpl {
        /**
         * Fills in defaults for createCheckout. Bit 1 of i resets z to false, bit 2 resets str to
         * null, and bit 4 resets z2 to false. Example: i = 5 keeps only str. A non-null obj always
         * throws.
         */
        public static Call createCheckout(HyperpayApi this_, boolean z, String str, boolean z2, int i, Object obj) {
            if (obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: checkoutDetails");
            }
            if ((i & 1) != 0) {
                z = false;
            }
            if ((i & 2) != 0) {
                str = null;
            }
            return this_.createCheckout(z, str, (i & 4) != 0 ? false : z2);
        }
    }
}
