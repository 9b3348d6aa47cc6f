/*
 * Gson envelope carrying PaymentKeys under "data"; status starts at 0 and has no getter, so
 * callers see only the keys.
 */
package api.model;

import com.google.gson.annotations.SerializedName;

public final class PaymentKeysResponse  {
    @SerializedName("status")
    private Integer status = 0;
    @SerializedName("data")
    private PaymentKeys paymentKeys;

    public final PaymentKeys getPaymentKeys() {
        return this.paymentKeys;
    }
}
