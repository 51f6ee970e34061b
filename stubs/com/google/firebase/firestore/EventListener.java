// Stand-in for firebase-firestore (an in-memory database): receives snapshots (error is always null
// here).
package com.google.firebase.firestore;

public interface EventListener<T> {
    void onEvent(T value, FirebaseFirestoreException error);
}
