// Stand-in for the Firebase Realtime Database client: a reference is a path into the
// in-memory tree held by FirebaseDatabase.
package com.google.firebase.database;

public class DatabaseReference {
    private final FirebaseDatabase database;
    private final String path;

    DatabaseReference(FirebaseDatabase database, String path) {
        this.database = database;
        this.path = path;
    }

    public DatabaseReference child(String pathString) {
        return new DatabaseReference(database, path.isEmpty() ? pathString : path + "/" + pathString);
    }

    /** Stores the value at this node and answers the listeners of this node. */
    public void setValue(Object value) {
        // Returns void, unlike the real setValue, which returns a Task<Void>.
        database.setValue(path, value);
    }

    /** Answers the listener now with this node's value, and again on each change. */
    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.addListener(path, listener);
        return listener;
    }

    /** Stops answering the listener. */
    public void removeEventListener(ValueEventListener listener) {
        database.removeListener(listener);
    }
}
