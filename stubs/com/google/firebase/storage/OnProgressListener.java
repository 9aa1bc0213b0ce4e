/*
 * Stand-in for the cloud storage client, written for this app: a bucket is a folder on this
 * machine (see README, stubs/). Only the members that the app calls.
 */
package com.google.firebase.storage;

public interface OnProgressListener<T> {
    void onProgress(T snapshot);
}
