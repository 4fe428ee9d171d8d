// Stand-in for the Firebase Realtime Database client (not served): reads a node with the REST
// call GET <database url>/<path>.json, off the main thread, and delivers it on the main thread.
package com.google.firebase.database;

public class DatabaseError {
    private final String message;

    DatabaseError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
