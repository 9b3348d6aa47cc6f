package api.model;

import od.c_2;

public final class PaymentKeysResponse  {
    /**
     * Starts at 0 rather than null when no status is set.
     */
    @c_2("status")
    private Integer status = Integer.valueOf(0);
    @c_2("data")
    private PaymentKeys paymentKeys;

    public final PaymentKeys getPaymentKeys() {
        return this.paymentKeys;
    }
}
