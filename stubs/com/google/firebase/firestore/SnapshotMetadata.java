// Stand-in for firebase-firestore (an in-memory database): snapshots come from the database itself,
// except the cached first snapshot of a query listened to before (see Query.addSnapshotListener).
package com.google.firebase.firestore;

public class SnapshotMetadata {
    private final boolean fromCache;

    SnapshotMetadata() {
        this(false);
    }

    SnapshotMetadata(boolean fromCache) {
        this.fromCache = fromCache;
    }

    public boolean isFromCache() {
        return fromCache;
    }
}
