// Stand-in for the Firebase Realtime Database client (not served): reads a node with the REST
// call GET <database url>/<path>.json, off the main thread, and delivers it on the main thread.
package com.google.firebase.database;

public class DatabaseReference extends Query {
    DatabaseReference(String databaseUrl, String path) {
        super(databaseUrl, path, false);
    }
}
