package com.amazonaws.services.s3;

import com.amazonaws.auth.BasicAWSCredentials;

/**
 * Stand-in for the AWS S3 client (the S3 service can't be reached here): it holds the credentials
 * that TransferUtility checks before it stores a file.
 */
public class AmazonS3Client {
    private final BasicAWSCredentials credentials;

    public AmazonS3Client(BasicAWSCredentials credentials) {
        this.credentials = credentials;
    }

    /** True when both keys are present, as S3 requires of a signed request. */
    public boolean hasCredentials() {
        return credentials != null && credentials.getAWSAccessKeyId() != null
                && credentials.getAWSSecretKey() != null;
    }
}
