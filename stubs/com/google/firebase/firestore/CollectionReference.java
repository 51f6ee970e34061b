// Stand-in for firebase-firestore (an in-memory database): a collection's slash path; as a Query it
// holds every document directly in that collection.
package com.google.firebase.firestore;

import java.security.SecureRandom;

public class CollectionReference extends Query {
    private static final String ID_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    CollectionReference(FirebaseFirestore firestore, String path) {
        super(firestore, path, null);
    }

    /** A new document with a generated 20-character id. */
    public DocumentReference document() {
        StringBuilder id = new StringBuilder();
        for (int i = 0; i < 20; i++) id.append(ID_CHARS.charAt(RANDOM.nextInt(ID_CHARS.length())));
        return document(id.toString());
    }

    public DocumentReference document(String documentPath) {
        return new DocumentReference(firestore, collectionPath + "/" + FirebaseFirestore.clean(documentPath));
    }

    public String getPath() {
        return collectionPath;
    }

    public String getId() {
        return collectionPath.substring(collectionPath.lastIndexOf('/') + 1);
    }

    /** The document holding this sub-collection, or null for a top-level collection. */
    public DocumentReference getParent() {
        int slash = collectionPath.lastIndexOf('/');
        return slash < 0 ? null : new DocumentReference(firestore, collectionPath.substring(0, slash));
    }
}
