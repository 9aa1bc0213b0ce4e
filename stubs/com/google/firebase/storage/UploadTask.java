/*
 * Stand-in for the cloud storage client, written for this app: a bucket is a folder on this
 * machine (see README, stubs/). Only the members that the app calls.
 */
package com.google.firebase.storage;

import android.net.Uri;

import java.io.File;
import java.io.InputStream;

public class UploadTask extends StorageTask<UploadTask.TaskSnapshot> {
    private final StorageReference reference;
    private final Uri source;

    UploadTask(StorageReference reference, Uri source) {
        this.reference = reference;
        this.source = source;
    }

    InputStream source() throws Exception {
        return StorageReference.open(source);
    }

    File destination() {
        return reference.file();
    }

    TaskSnapshot snapshot() {
        return new TaskSnapshot(transferred, total);
    }

    public class TaskSnapshot extends StorageTask.Progress {
        TaskSnapshot(long transferred, long total) {
            super(transferred, total);
        }

        public StorageMetadata getMetadata() {
            return new StorageMetadata(reference);
        }

        public Uri getDownloadUrl() {
            return getMetadata().getDownloadUrl();
        }
    }
}
