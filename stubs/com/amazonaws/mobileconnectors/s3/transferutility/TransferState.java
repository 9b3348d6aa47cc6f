package com.amazonaws.mobileconnectors.s3.transferutility;

/**
 * Stand-in for the AWS S3 transfer states (the S3 service can't be reached here).
 */
public enum TransferState {
    IN_PROGRESS,
    COMPLETED,
    FAILED,
    CANCELED
}
