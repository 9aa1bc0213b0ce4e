/*
 * Stand-in for the cloud database client, written for this app: one in-memory JSON tree for the
 * whole process (see README, stubs/). Only the members that the app calls.
 */
package com.google.firebase.database;

/** The local store never refuses, so no error is ever raised. */
public class DatabaseError {
}
