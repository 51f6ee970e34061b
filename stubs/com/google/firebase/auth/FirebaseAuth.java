// Stand-in for com.google.firebase.auth.FirebaseAuth (Firebase Authentication is not served):
// holds the signed-in user in memory and in the app's SharedPreferences file "stub_auth", so a
// restart stays signed in. Accounts are kept per uid, so signing in again keeps the name and the
// creation time.
package com.google.firebase.auth;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.firebase.FirebaseApp;

public class FirebaseAuth {
    private static FirebaseAuth instance;

    final Context context;
    private FirebaseUser currentUser;

    private FirebaseAuth(Context context) {
        this.context = context;
        String uid = prefs().getString("uid", null);
        if (uid != null) currentUser = new FirebaseUser(this, uid);
    }

    public static synchronized FirebaseAuth getInstance() {
        Context context = stubAppContext();
        // A new Application (a new Robolectric test) gets a new instance.
        if (instance == null || instance.context != context) instance = new FirebaseAuth(context);
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public void signOut() {
        currentUser = null;
        prefs().edit().remove("uid").apply();
    }

    /** Used by the stand-in sign-in screen (com.firebase.ui.auth.StubSignInActivity). */
    public void stubSignIn(String uid) {
        long now = System.currentTimeMillis();
        SharedPreferences.Editor editor = prefs().edit().putString("uid", uid).putLong("last_" + uid, now);
        if (!prefs().contains("created_" + uid)) editor.putLong("created_" + uid, now);
        editor.apply();
        currentUser = new FirebaseUser(this, uid);
    }

    SharedPreferences prefs() {
        return context.getSharedPreferences("stub_auth", Context.MODE_PRIVATE);
    }

    /** The application, also used by the stand-ins AuthUI, FirebaseStorage and FirebaseMessaging. */
    public static Context stubAppContext() {
        try {
            return FirebaseApp.getInstance().getApplicationContext();
        } catch (IllegalStateException notInitialized) {
            try {
                return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
