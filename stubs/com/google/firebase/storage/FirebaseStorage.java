// Stand-in for com.google.firebase.storage.FirebaseStorage (Cloud Storage is not served): objects
// are files under <app filesDir>/stub_storage/<reference path>.
package com.google.firebase.storage;

import android.content.Context;

import com.google.firebase.auth.FirebaseAuth;

import java.io.File;

public class FirebaseStorage {
    private static FirebaseStorage instance;

    final Context context;

    private FirebaseStorage(Context context) {
        this.context = context;
    }

    public static synchronized FirebaseStorage getInstance() {
        Context context = FirebaseAuth.stubAppContext();
        // A new Application (a new Robolectric test) gets a new instance.
        if (instance == null || instance.context != context) instance = new FirebaseStorage(context);
        return instance;
    }

    public StorageReference getReference() {
        return new StorageReference(this, "");
    }

    File fileFor(String path) {
        return new File(new File(context.getFilesDir(), "stub_storage"), path);
    }
}
