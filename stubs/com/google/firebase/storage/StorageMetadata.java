/*
 * Stand-in for the cloud storage client, written for this app: a bucket is a folder on this
 * machine (see README, stubs/). Only the members that the app calls.
 */
package com.google.firebase.storage;

import android.net.Uri;

public class StorageMetadata {
    private final StorageReference reference;

    StorageMetadata(StorageReference reference) {
        this.reference = reference;
    }

    public StorageReference getReference() {
        return reference;
    }

    /** Reaches the stored object on this machine. */
    public Uri getDownloadUrl() {
        return Uri.fromFile(reference.file());
    }
}
