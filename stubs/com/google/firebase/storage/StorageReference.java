/*
 * Stand-in for the cloud storage client, written for this app: a bucket is a folder on this
 * machine (see README, stubs/). Only the members that the app calls.
 */
package com.google.firebase.storage;

import android.net.Uri;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

public class StorageReference {
    private final String bucket;
    private final String path;

    StorageReference(String bucket, String path) {
        this.bucket = bucket;
        this.path = path.replaceAll("^/+|/+$", "");
    }

    public StorageReference child(String child) {
        return new StorageReference(bucket, path.isEmpty() ? child : path + "/" + child);
    }

    /** Copies the file that uri names into this object. */
    public UploadTask putFile(final Uri uri) {
        return new UploadTask(this, uri);
    }

    /** Copies this object into destination. */
    public FileDownloadTask getFile(File destination) {
        return new FileDownloadTask(this, destination);
    }

    public void delete() {
        file().delete();
    }

    File file() {
        return new File(new File(FirebaseStorage.root(), bucket), path);
    }

    /** A file: Uri opens directly; a content: Uri through the app's ContentResolver. */
    static InputStream open(Uri uri) throws Exception {
        if ("file".equals(uri.getScheme())) {
            return new FileInputStream(uri.getPath());
        }
        android.content.Context app = (android.content.Context) Class.forName("android.app.ActivityThread")
                .getMethod("currentApplication").invoke(null);
        return app.getContentResolver().openInputStream(uri);
    }

    @Override
    public String toString() {
        return "gs://" + bucket + "/" + path;
    }
}
