// Stand-in for firebase-firestore (an in-memory database): collects a transaction's writes, which
// FirebaseFirestore.runTransaction applies together after the body returns. Reads see the database
// as it was before those writes.
package com.google.firebase.firestore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class Transaction {
    private final FirebaseFirestore firestore;
    final List<FirebaseFirestore.Write> writes = new ArrayList<>();

    Transaction(FirebaseFirestore firestore) {
        this.firestore = firestore;
    }

    /**
     * No locking happens and reads may follow writes; the SDK fails a transaction that reads a
     * document after writing in it.
     */
    public DocumentSnapshot get(DocumentReference documentRef) throws FirebaseFirestoreException {
        return firestore.snapshot(documentRef);
    }

    public Transaction set(DocumentReference documentRef, Object data) {
        return add(documentRef, FirebaseFirestore.Write.Kind.SET, Values.normalizeData(data));
    }

    public Transaction set(DocumentReference documentRef, Object data, SetOptions options) {
        return add(documentRef, FirebaseFirestore.Write.Kind.MERGE, Values.normalizeData(data));
    }

    public Transaction update(DocumentReference documentRef, Map<String, Object> data) {
        return add(documentRef, FirebaseFirestore.Write.Kind.UPDATE, Values.normalizeData(data));
    }

    public Transaction update(DocumentReference documentRef, String field, Object value) {
        return update(documentRef, Collections.singletonMap(field, value));
    }

    public Transaction delete(DocumentReference documentRef) {
        return add(documentRef, FirebaseFirestore.Write.Kind.DELETE, null);
    }

    private Transaction add(DocumentReference ref, FirebaseFirestore.Write.Kind kind, Map<String, Object> data) {
        writes.add(new FirebaseFirestore.Write(ref, kind, data));
        return this;
    }

    public interface Function<TResult> {
        TResult apply(Transaction transaction) throws FirebaseFirestoreException;
    }
}
