// Stand-in for firebase-firestore (an in-memory database): with INCLUDE, a query listened to before
// first delivers a cached snapshot (see Query.addSnapshotListener); document listeners ignore it.
package com.google.firebase.firestore;

public enum MetadataChanges { INCLUDE }
