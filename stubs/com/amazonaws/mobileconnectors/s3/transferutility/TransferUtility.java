package com.amazonaws.mobileconnectors.s3.transferutility;

import android.content.Context;

import com.amazonaws.services.s3.AmazonS3Client;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the AWS S3 TransferUtility (the S3 service can't be reached here): an upload copies
 * the file to files/s3/BUCKET/KEY under the app's files folder, on a worker thread, reporting
 * IN_PROGRESS, the bytes copied and then COMPLETED; a missing bucket, missing keys or a failed copy
 * report an error and FAILED.
 */
public class TransferUtility {
    private static final AtomicInteger nextId = new AtomicInteger(1);
    private static final int CHUNK = 64 * 1024;

    private final AmazonS3Client client;
    private final Context context;

    public TransferUtility(AmazonS3Client client, Context context) {
        this.client = client;
        this.context = context.getApplicationContext();
    }

    public TransferObserver upload(String bucket, String key, File file) {
        TransferObserver observer = new TransferObserver(nextId.getAndIncrement());
        new Thread(() -> {
            try {
                if (bucket == null || key == null) throw new IllegalArgumentException("A bucket and a key are required");
                if (!client.hasCredentials()) throw new IllegalStateException("The request is not signed: no credentials");
                observer.state(TransferState.IN_PROGRESS);
                copy(file, new File(context.getFilesDir(), "s3/" + bucket + "/" + key), observer);
                observer.state(TransferState.COMPLETED);
            } catch (Exception e) {
                observer.error(e);
                observer.state(TransferState.FAILED);
            }
        }, "s3-upload-" + observer.getId()).start();
        return observer;
    }

    private static void copy(File source, File target, TransferObserver observer) throws IOException {
        File folder = target.getParentFile();
        if (!folder.isDirectory() && !folder.mkdirs()) throw new IOException("Cannot create " + folder);
        long total = source.length();
        long done = 0;
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[CHUNK];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                done += read;
                observer.progress(done, total);
            }
        }
    }
}
