/*
 * Stand-in for the cloud storage client, written for this app: a bucket is a folder on this
 * machine (see README, stubs/). Only the members that the app calls.
 */
package com.google.firebase.storage;

import java.io.File;

public class FirebaseStorage {
    /** Objects of gs://bucket/path are the files ROOT/bucket/path. */
    public static final String ROOT_PROPERTY = "storage.stub.root";

    private static final FirebaseStorage INSTANCE = new FirebaseStorage();

    public static FirebaseStorage getInstance() {
        return INSTANCE;
    }

    /** A reference to gs://bucket/path. */
    public StorageReference getReferenceFromUrl(String url) {
        if (!url.startsWith("gs://")) {
            throw new IllegalArgumentException("Not a gs:// url: " + url);
        }
        String rest = url.substring("gs://".length());
        int slash = rest.indexOf('/');
        return slash < 0 ? new StorageReference(rest, "")
                : new StorageReference(rest.substring(0, slash), rest.substring(slash + 1));
    }

    static File root() {
        return new File(System.getProperty(ROOT_PROPERTY,
                new File(System.getProperty("java.io.tmpdir"), "storage-stub").getPath()));
    }
}
