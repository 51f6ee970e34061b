// Stand-in for firebase-firestore (an in-memory database): reads always come from the database.
package com.google.firebase.firestore;

public enum Source { SERVER }
