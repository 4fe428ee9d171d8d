// Stand-in for the older Firebase client (not served): a reference names its node by a full URL;
// its host is mapped onto the app's database (the firebase_database_url setting) and the node is read
// through the Realtime Database stand-in.
package com.firebase.client;

public interface ValueEventListener {
    void onDataChange(DataSnapshot snapshot);

    void onCancelled(FirebaseError error);
}
