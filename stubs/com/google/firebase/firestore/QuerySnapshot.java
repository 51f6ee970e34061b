// Stand-in for firebase-firestore (an in-memory database): a query's results and the changes since
// the listener's previous snapshot.
package com.google.firebase.firestore;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class QuerySnapshot implements Iterable<QueryDocumentSnapshot> {
    private final List<QueryDocumentSnapshot> documents;
    private final List<DocumentChange> changes;
    private final SnapshotMetadata metadata;

    QuerySnapshot(List<QueryDocumentSnapshot> documents, List<DocumentChange> changes) {
        this(documents, changes, false);
    }

    QuerySnapshot(List<QueryDocumentSnapshot> documents, List<DocumentChange> changes, boolean fromCache) {
        this.documents = documents;
        this.changes = changes;
        // Metadata here records only whether the snapshot came from the cache; pending local
        // writes never exist because every write applies at once.
        this.metadata = new SnapshotMetadata(fromCache);
    }

    public List<DocumentChange> getDocumentChanges() {
        return new ArrayList<>(changes);
    }

    public List<DocumentSnapshot> getDocuments() {
        return new ArrayList<>(documents);
    }

    public SnapshotMetadata getMetadata() {
        return metadata;
    }

    public int size() {
        return documents.size();
    }

    public boolean isEmpty() {
        return documents.isEmpty();
    }

    @Override
    public Iterator<QueryDocumentSnapshot> iterator() {
        return new ArrayList<>(documents).iterator();
    }
}
