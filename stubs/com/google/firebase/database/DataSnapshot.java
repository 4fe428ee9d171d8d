// Stand-in for the Firebase Realtime Database client (not served): reads a node with the REST
// call GET <database url>/<path>.json, off the main thread, and delivers it on the main thread.
package com.google.firebase.database;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DataSnapshot {
    private final String key;
    private final Object json;
    private final boolean byKey;

    DataSnapshot(String key, Object json, boolean byKey) {
        this.key = key;
        this.json = json;
        this.byKey = byKey;
    }

    public String getKey() {
        return key;
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (json instanceof JSONObject) {
            List<String> keys = new ArrayList<>();
            for (Iterator<String> it = ((JSONObject) json).keys(); it.hasNext(); ) {
                keys.add(it.next());
            }
            // Without orderByKey, children keep the order the server sent, while the real client
            // orders them by key even then; with it, plain string order puts "10" before "2",
            // where the real client puts integer keys first, numerically.
            if (byKey) {
                Collections.sort(keys);
            }
            for (String child : keys) {
                children.add(new DataSnapshot(child, ((JSONObject) json).opt(child), false));
            }
        } else if (json instanceof JSONArray) {
            for (int i = 0; i < ((JSONArray) json).length(); i++) {
                children.add(new DataSnapshot(String.valueOf(i), ((JSONArray) json).opt(i), false));
            }
        }
        return children;
    }

    /** A leaf as String, Long, Double or Boolean; a node as a Map or List of the same. */
    public Object getValue() {
        return toJava(json);
    }

    private static Object toJava(Object value) {
        if (value instanceof JSONObject) {
            Map<String, Object> map = new LinkedHashMap<>();
            for (Iterator<String> it = ((JSONObject) value).keys(); it.hasNext(); ) {
                String k = it.next();
                map.put(k, toJava(((JSONObject) value).opt(k)));
            }
            return map;
        }
        if (value instanceof JSONArray) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < ((JSONArray) value).length(); i++) {
                list.add(toJava(((JSONArray) value).opt(i)));
            }
            return list;
        }
        if (value instanceof Integer) {
            return ((Integer) value).longValue();
        }
        return value == JSONObject.NULL ? null : value;
    }
}
