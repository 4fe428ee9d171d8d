// Stand-in for the Firebase Realtime Database client (not served): reads a node with the REST
// call GET <database url>/<path>.json, off the main thread, and delivers it on the main thread.
package com.google.firebase.database;

public interface ValueEventListener {
    void onDataChange(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);
}
