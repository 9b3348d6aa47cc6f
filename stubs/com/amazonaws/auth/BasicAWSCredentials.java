package com.amazonaws.auth;

/**
 * Stand-in for the AWS SDK's key pair (the S3 service can't be reached here): the access key and
 * secret key that the storage client signs with.
 */
public class BasicAWSCredentials {
    private final String accessKey;
    private final String secretKey;

    public BasicAWSCredentials(String accessKey, String secretKey) {
        this.accessKey = accessKey;
        this.secretKey = secretKey;
    }

    public String getAWSAccessKeyId() {
        return accessKey;
    }

    public String getAWSSecretKey() {
        return secretKey;
    }
}
