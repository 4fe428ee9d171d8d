// Stand-in for the Firebase Realtime Database client (not served): reads a node with the REST
// call GET <database url>/<path>.json, off the main thread, and delivers it on the main thread.
package com.google.firebase.database;

import com.google.firebase.FirebaseApp;

import java.util.HashMap;
import java.util.Map;

public class FirebaseDatabase {
    private static final Map<String, FirebaseDatabase> instances = new HashMap<>();
    private final String url;

    private FirebaseDatabase(String url) {
        this.url = url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
    }

    /** The database named by the app's firebase_database_url setting, as the real client reads it. */
    public static FirebaseDatabase getInstance() {
        android.content.Context context = FirebaseApp.getInstance().getApplicationContext();
        int id = context.getResources().getIdentifier("firebase_database_url", "string", context.getPackageName());
        return getInstance(context.getString(id));
    }

    public static synchronized FirebaseDatabase getInstance(String url) {
        FirebaseDatabase database = instances.get(url);
        if (database == null) {
            database = new FirebaseDatabase(url);
            instances.put(url, database);
        }
        return database;
    }

    /** Nothing is cached on disk here, so every read goes to the server. */
    public void setPersistenceEnabled(boolean enabled) {
    }

    public DatabaseReference getReference(String path) {
        // No path check here; the real client rejects paths with characters such as '.', '#', '$',
        // '[' or ']'.
        return new DatabaseReference(url, path);
    }
}
