// Stand-in for firebase-firestore (an in-memory database): only merge(), which makes a set() merge
// its fields (nested maps too) into the existing document.
package com.google.firebase.firestore;

public final class SetOptions {
    private static final SetOptions MERGE = new SetOptions();

    private SetOptions() {}

    public static SetOptions merge() {
        return MERGE;
    }
}
