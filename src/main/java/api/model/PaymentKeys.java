package api.model;

import od.c_2;

/**
 * Holds the S3 and payment keys as plain strings. Each field is null until set, and the getters
 * return it as stored.
 */
public final class PaymentKeys  {
    @c_2("S3_SECRET_KEY")
    private String s3SecretKey;
    @c_2("S3_ACCESS_KEY")
    private String s3AccessKey;
    @c_2("S3_BUCKET_NAME")
    private String s3BucketName;
    @c_2("STRIPE_KEY")
    private String stripeKey;
    @c_2("epayco_public_key")
    private String epaycoPublicKey;

    @c_2("epayco_private_key")
    private String epaycoPrivateKey;

    public final String getS3AccessKey() {
        return this.s3AccessKey;
    }

    public final String getS3BucketName() {
        return this.s3BucketName;
    }

    public final String getEpaycoPublicKey() {
        return this.epaycoPublicKey;
    }

    public final String getS3SecretKey() {
        return this.s3SecretKey;
    }

    public final String getStripeKey() {
        return this.stripeKey;
    }
}
