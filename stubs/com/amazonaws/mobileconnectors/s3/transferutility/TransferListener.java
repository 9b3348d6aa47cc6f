package com.amazonaws.mobileconnectors.s3.transferutility;

/**
 * Stand-in for the AWS S3 transfer listener (the S3 service can't be reached here): told of each
 * state change, of the bytes copied so far and of an error.
 */
public interface TransferListener {
    void onStateChanged(int id, TransferState state);

    void onProgressChanged(int id, long bytesCurrent, long bytesTotal);

    void onError(int id, Exception ex);
}
