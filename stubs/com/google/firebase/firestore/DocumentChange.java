// Stand-in for firebase-firestore (an in-memory database): one change of a query's results. Applied
// in order: REMOVED at oldIndex (newIndex -1), ADDED at newIndex (oldIndex -1), MODIFIED moves from
// oldIndex to newIndex.
package com.google.firebase.firestore;

public class DocumentChange {
    public enum Type { ADDED, MODIFIED, REMOVED }

    private final QueryDocumentSnapshot document;
    private final Type type;
    private final int oldIndex;
    private final int newIndex;

    DocumentChange(QueryDocumentSnapshot document, Type type, int oldIndex, int newIndex) {
        this.document = document;
        this.type = type;
        this.oldIndex = oldIndex;
        this.newIndex = newIndex;
    }

    public Type getType() {
        return type;
    }

    public QueryDocumentSnapshot getDocument() {
        return document;
    }

    public int getOldIndex() {
        return oldIndex;
    }

    public int getNewIndex() {
        return newIndex;
    }
}
