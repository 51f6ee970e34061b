// Stand-in for firebase-firestore (an in-memory database): the error of a failed task (NOT_FOUND for
// update() of a missing document, UNKNOWN wrapping an Error thrown in a transaction).
package com.google.firebase.firestore;

public class FirebaseFirestoreException extends Exception {
    public enum Code { NOT_FOUND, PERMISSION_DENIED, UNKNOWN }

    private final Code code;

    FirebaseFirestoreException(String detailMessage, Code code) {
        super(detailMessage);
        this.code = code;
    }

    FirebaseFirestoreException(String detailMessage, Code code, Throwable cause) {
        super(detailMessage, cause);
        this.code = code;
    }

    public Code getCode() {
        return code;
    }
}
