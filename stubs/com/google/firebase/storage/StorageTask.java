/*
 * Stand-in for the cloud storage client, written for this app: a bucket is a folder on this
 * machine (see README, stubs/). Only the members that the app calls.
 */
package com.google.firebase.storage;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Copies bytes from a source to a file on the main thread's Looper, then tells its listeners:
 * progress for each block copied, then success, or failure with the exception.
 */
public abstract class StorageTask<S> {
    private static final int BLOCK = 64 * 1024;
    private final List<OnProgressListener<? super S>> progress = new ArrayList<>();
    private final List<OnSuccessListener<? super S>> success = new ArrayList<>();
    private final List<OnFailureListener> failure = new ArrayList<>();
    long transferred;
    long total;

    StorageTask() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                try {
                    copy();
                } catch (Exception e) {
                    for (OnFailureListener listener : failure) {
                        listener.onFailure(e);
                    }
                    return;
                }
                for (OnSuccessListener<? super S> listener : success) {
                    listener.onSuccess(snapshot());
                }
            }
        });
    }

    abstract InputStream source() throws Exception;

    abstract File destination();

    abstract S snapshot();

    public StorageTask<S> addOnProgressListener(OnProgressListener<? super S> listener) {
        progress.add(listener);
        return this;
    }

    public StorageTask<S> addOnSuccessListener(OnSuccessListener<? super S> listener) {
        success.add(listener);
        return this;
    }

    public StorageTask<S> addOnFailureListener(OnFailureListener listener) {
        failure.add(listener);
        return this;
    }

    private void copy() throws Exception {
        byte[] bytes;
        try (InputStream in = source()) {
            bytes = in.readAllBytes();
        }
        total = bytes.length;
        File to = destination();
        to.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(to)) {
            while (transferred < total) {
                int n = (int) Math.min(BLOCK, total - transferred);
                out.write(bytes, (int) transferred, n);
                transferred += n;
                for (OnProgressListener<? super S> listener : progress) {
                    listener.onProgress(snapshot());
                }
            }
        }
    }

    /** How many of the bytes have been copied so far. */
    public static class Progress {
        private final long transferred;
        private final long total;

        Progress(long transferred, long total) {
            this.transferred = transferred;
            this.total = total;
        }

        public long getBytesTransferred() {
            return transferred;
        }

        public long getTotalByteCount() {
            return total;
        }
    }
}
