// Stand-in for firebase-firestore (an in-memory database): remove() stops a snapshot listener; events
// already posted to the main looper are dropped.
package com.google.firebase.firestore;

public interface ListenerRegistration {
    void remove();
}
