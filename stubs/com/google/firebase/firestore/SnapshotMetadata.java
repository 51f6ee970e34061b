// Stand-in for firebase-firestore (an in-memory database): every snapshot comes from the database
// itself, never from a cache.
package com.google.firebase.firestore;

public class SnapshotMetadata {
    SnapshotMetadata() {}

    public boolean isFromCache() {
        return false;
    }
}
