// Stand-in for the older Firebase client (not served): a reference names its node by a full URL;
// its host is mapped onto the app's database (the firebase_database_url setting) and the node is read
// through the Realtime Database stand-in.
package com.firebase.client;

import android.content.Context;
import android.net.Uri;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;

import java.util.HashMap;
import java.util.Map;

public class Firebase {
    private final String path;
    private final Map<ValueEventListener, com.google.firebase.database.ValueEventListener> attached = new HashMap<>();

    public Firebase(String url) {
        // Only the URL's path is kept and read from the default database instance, while the real
        // client connects to the database its host names.
        path = Uri.parse(url).getPath();
    }

    /**
     * The context is ignored here; the real client stores it for later use.
     */
    public static void setAndroidContext(Context context) {
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        attached.put(listener, FirebaseDatabase.getInstance().getReference(path).addValueEventListener(new com.google.firebase.database.ValueEventListener() {
            @Override
            public void onDataChange(com.google.firebase.database.DataSnapshot snapshot) {
                listener.onDataChange(new DataSnapshot(snapshot));
            }

            @Override
            public void onCancelled(DatabaseError error) {
                listener.onCancelled(new FirebaseError(error.getMessage()));
            }
        }));
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        com.google.firebase.database.ValueEventListener inner = attached.remove(listener);
        if (inner != null) {
            FirebaseDatabase.getInstance().getReference(path).removeEventListener(inner);
        }
    }
}
