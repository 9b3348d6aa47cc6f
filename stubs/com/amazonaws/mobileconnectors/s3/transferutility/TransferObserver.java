package com.amazonaws.mobileconnectors.s3.transferutility;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the AWS S3 transfer observer (the S3 service can't be reached here): it hands one
 * transfer's events to its listener on the main thread, in order. Events that happen before a
 * listener is set are kept and handed on once it is.
 */
public class TransferObserver {
    private final int id;
    private final Handler mainThread = new Handler(Looper.getMainLooper());
    /** Touched on the main thread only. */
    private final List<Runnable> pending = new ArrayList<>();
    private volatile TransferListener listener;

    TransferObserver(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public void setTransferListener(TransferListener listener) {
        this.listener = listener;
        mainThread.post(this::handOnPending);
    }

    void progress(long bytesCurrent, long bytesTotal) {
        post(() -> listener.onProgressChanged(id, bytesCurrent, bytesTotal));
    }

    void state(TransferState state) {
        post(() -> listener.onStateChanged(id, state));
    }

    void error(Exception ex) {
        post(() -> listener.onError(id, ex));
    }

    private void post(Runnable event) {
        mainThread.post(() -> {
            pending.add(event);
            if (listener != null) handOnPending();
        });
    }

    private void handOnPending() {
        while (!pending.isEmpty()) {
            pending.remove(0).run();
        }
    }
}
