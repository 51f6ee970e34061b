// Stand-in for firebase-firestore (an in-memory database): a document's slash path. get() reads the
// document as it is now; set() replaces it at once; both tasks complete on the main looper.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;

import java.util.Collections;

/**
 * Reads and writes go to the in-memory store at once and never fail.
 */
public class DocumentReference {
    private final FirebaseFirestore firestore;
    private final String path;

    DocumentReference(FirebaseFirestore firestore, String path) {
        this.firestore = firestore;
        this.path = path;
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(firestore, path + "/" + FirebaseFirestore.clean(collectionPath));
    }

    public Task<DocumentSnapshot> get() {
        return FirebaseFirestore.completed(firestore.snapshot(this), null);
    }

    /**
     * The source is ignored; every read comes from the in-memory store.
     */
    public Task<DocumentSnapshot> get(Source source) {
        return get();
    }

    public Task<Void> set(Object data) {
        FirebaseFirestore.Write w = new FirebaseFirestore.Write(this, FirebaseFirestore.Write.Kind.SET, Values.normalizeData(data));
        return FirebaseFirestore.completed(null, firestore.commit(Collections.singletonList(w)));
    }

    public String getId() {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public String getPath() {
        return path;
    }

    public CollectionReference getParent() {
        return new CollectionReference(firestore, path.substring(0, path.lastIndexOf('/')));
    }

    public ListenerRegistration addSnapshotListener(EventListener<DocumentSnapshot> listener) {
        return firestore.listen(new FirebaseFirestore.Listener(firestore) {
            private DocumentSnapshot last;

            @Override
            void refresh(boolean first) {
                DocumentSnapshot now = firestore.snapshot(DocumentReference.this);
                if (!first && now.exists() == last.exists() && (!now.exists() || now.data.equals(last.data))) return;
                last = now;
                deliver(listener, now);
            }
        });
    }

    /**
     * MetadataChanges is ignored in this stub, so metadata-only snapshots never arrive.
     */
    public ListenerRegistration addSnapshotListener(MetadataChanges metadataChanges, EventListener<DocumentSnapshot> listener) {
        return addSnapshotListener(listener);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DocumentReference && ((DocumentReference) o).firestore == firestore
                && ((DocumentReference) o).path.equals(path);
    }

    @Override
    public int hashCode() {
        return path.hashCode();
    }
}
