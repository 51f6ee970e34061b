// Stand-in for firebase-firestore (an in-memory database): listeners behave the same with INCLUDE,
// since no snapshot comes from a cache.
package com.google.firebase.firestore;

public enum MetadataChanges { INCLUDE }
