// Stand-in for the Firebase Realtime Database client (not served): reads a node with the REST
// call GET <database url>/<path>.json, off the main thread, and delivers it on the main thread.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONTokener;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class Query {
    /** Listeners that are attached; a removed one is not called any more. */
    private static final Set<ValueEventListener> attached = ConcurrentHashMap.newKeySet();
    private final String databaseUrl;
    private final String path;
    private final boolean byKey;

    Query(String databaseUrl, String path, boolean byKey) {
        this.databaseUrl = databaseUrl;
        this.path = path.startsWith("/") ? path.substring(1) : path;
        this.byKey = byKey;
    }

    /** Children come in key order. */
    public Query orderByKey() {
        return new Query(databaseUrl, path, true);
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        Handler main = new Handler(Looper.getMainLooper());
        attached.add(listener);
        String key = path.contains("/") ? path.substring(path.lastIndexOf('/') + 1) : path;
        // One read only: later changes on the server are never delivered, whereas the real client
        // keeps calling the listener on every change until it is removed.
        new Thread(() -> {
            try {
                Object value = new JSONTokener(read(databaseUrl + "/" + path + ".json")).nextValue();
                DataSnapshot snapshot = new DataSnapshot(key, value, byKey);
                main.post(() -> {
                    if (attached.contains(listener)) {
                        listener.onDataChange(snapshot);
                    }
                });
            } catch (Exception e) {
                main.post(() -> {
                    if (attached.remove(listener)) {
                        listener.onCancelled(new DatabaseError(String.valueOf(e.getMessage())));
                    }
                });
            }
        }).start();
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        // The set is shared by every query, so this detaches the listener from all of them.
        attached.remove(listener);
    }

    private static String read(String address) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
