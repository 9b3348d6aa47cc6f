/*
 * Holds storage and payment credentials decoded by Gson from the "data" of PaymentKeysResponse,
 * using a mix of upper- and lower-case JSON keys. Every field is a plain String. Getters cover the
 * storage access key, secret key and bucket name, plus two payment keys.
 */
package api.model;

import com.google.gson.annotations.SerializedName;

public final class PaymentKeys  {
    @SerializedName("S3_SECRET_KEY")
    private String s3SecretKey;
    @SerializedName("S3_ACCESS_KEY")
    private String s3AccessKey;
    @SerializedName("S3_BUCKET_NAME")
    private String s3BucketName;
    @SerializedName("STRIPE_KEY")
    private String stripeKey;
    @SerializedName("epayco_public_key")
    private String epaycoPublicKey;

    @SerializedName("epayco_private_key")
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
