// Stand-in for the Firebase Realtime Database client: one in-memory tree of values kept by path,
// listeners answered on the main looper, and an offline switch that holds answers back.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.AbstractMap.SimpleEntry;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FirebaseDatabase {
    private static FirebaseDatabase instance;

    private final Map<String, Object> values = new HashMap<>();
    private final List<Map.Entry<String, ValueEventListener>> listeners = new ArrayList<>();
    private boolean online = true;

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, "");
    }

    /** Stops answering listeners until goOnline(). */
    public synchronized void goOffline() {
        online = false;
    }

    /** Answers every listener again with the current value of its node. */
    public synchronized void goOnline() {
        online = true;
        listeners.forEach(this::answer);
    }

    synchronized void addListener(String path, ValueEventListener listener) {
        Map.Entry<String, ValueEventListener> entry = new SimpleEntry<>(path, listener);
        listeners.add(entry);
        answer(entry);
    }

    synchronized void removeListener(ValueEventListener listener) {
        listeners.removeIf(entry -> entry.getValue() == listener);
    }

    synchronized void setValue(String path, Object value) {
        values.put(path, value);
        // Only listeners on exactly this path hear the change, whereas the real client also
        // answers listeners on parent nodes.
        listeners.stream().filter(entry -> entry.getKey().equals(path)).forEach(this::answer);
    }

    /** Posts the node's value as it is now to the listener, unless offline. */
    private void answer(Map.Entry<String, ValueEventListener> entry) {
        // Offline drops answers entirely, whereas the real client still answers from local writes
        // and its cache.
        if (online) {
            DataSnapshot snapshot = new DataSnapshot(values.get(entry.getKey()));
            new Handler(Looper.getMainLooper()).post(() -> entry.getValue().onDataChange(snapshot));
        }
    }
}
