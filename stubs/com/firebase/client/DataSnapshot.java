// Stand-in for the older Firebase client (not served): a reference names its node by a full URL;
// its host is mapped onto the app's database (the firebase_database_url setting) and the node is read
// through the Realtime Database stand-in.
package com.firebase.client;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.List;

public class DataSnapshot {
    /**
     * Unknown fields are skipped here, whereas the older client fails the mapping when it meets
     * one.
     */
    private static final ObjectMapper MAPPER = new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    private final com.google.firebase.database.DataSnapshot snapshot;

    DataSnapshot(com.google.firebase.database.DataSnapshot snapshot) {
        this.snapshot = snapshot;
    }

    public String getKey() {
        return snapshot.getKey();
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        for (com.google.firebase.database.DataSnapshot child : snapshot.getChildren()) {
            children.add(new DataSnapshot(child));
        }
        return children;
    }

    public Object getValue() {
        return snapshot.getValue();
    }

    /** Maps the node onto the class with Jackson, as the older client does. */
    public <T> T getValue(Class<T> type) {
        return MAPPER.convertValue(snapshot.getValue(), type);
    }
}
