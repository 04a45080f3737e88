// Stand-in for the Firebase Realtime Database client: the error a listener gets in
// onCancelled (the in-memory stand-in never cancels on its own).
package com.google.firebase.database;

public class DatabaseError {

    private final String message;

    public DatabaseError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
