// Stand-in for the Firebase Realtime Database client: the value a node held when a
// listener was answered.
package com.google.firebase.database;

public class DataSnapshot {

    private final Object value;

    DataSnapshot(Object value) {
        this.value = value;
    }

    /** The value cast to the given type, or null when the node holds nothing. */
    public <T> T getValue(Class<T> valueType) {
        // Only casts, so a mismatched type throws ClassCastException, whereas the real client
        // converts the data to the class.
        return valueType.cast(value);
    }
}
