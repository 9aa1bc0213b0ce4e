/*
 * Stand-in for the cloud storage client, written for this app: a bucket is a folder on this
 * machine (see README, stubs/). Only the members that the app calls.
 */
package com.google.firebase.storage;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

public class FileDownloadTask extends StorageTask<FileDownloadTask.TaskSnapshot> {
    private final StorageReference reference;
    private final File destination;

    FileDownloadTask(StorageReference reference, File destination) {
        this.reference = reference;
        this.destination = destination;
    }

    InputStream source() throws Exception {
        return new FileInputStream(reference.file());
    }

    File destination() {
        return destination;
    }

    TaskSnapshot snapshot() {
        return new TaskSnapshot(transferred, total);
    }

    public static class TaskSnapshot extends StorageTask.Progress {
        TaskSnapshot(long transferred, long total) {
            super(transferred, total);
        }
    }
}
