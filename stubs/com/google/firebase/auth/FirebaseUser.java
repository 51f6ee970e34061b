// Stand-in for com.google.firebase.auth.FirebaseUser: the signed-in account of the stand-in
// FirebaseAuth (uid, display name, photo Uri, no email), read from and saved to "stub_auth".
package com.google.firebase.auth;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

/**
 * Profile fields are read from SharedPreferences on each call; getEmail always gives null, and
 * updateProfile returns an already-completed task that never fails.
 */
public class FirebaseUser {
    private final FirebaseAuth auth;
    private final String uid;

    FirebaseUser(FirebaseAuth auth, String uid) {
        this.auth = auth;
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }

    public String getDisplayName() {
        return auth.prefs().getString("name_" + uid, null);
    }

    public String getEmail() {
        return null;
    }

    public Uri getPhotoUrl() {
        String photo = auth.prefs().getString("photo_" + uid, null);
        return photo == null ? null : Uri.parse(photo);
    }

    public FirebaseUserMetadata getMetadata() {
        return new FirebaseUserMetadata(auth.prefs().getLong("created_" + uid, 0), auth.prefs().getLong("last_" + uid, 0));
    }

    public Task<Void> updateProfile(UserProfileChangeRequest request) {
        android.content.SharedPreferences.Editor editor = auth.prefs().edit();
        if (request.displayNameSet) editor.putString("name_" + uid, request.displayName);
        if (request.photoUriSet) editor.putString("photo_" + uid, request.photoUri == null ? null : request.photoUri.toString());
        editor.apply();
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        source.setResult(null);
        return source.getTask();
    }
}
