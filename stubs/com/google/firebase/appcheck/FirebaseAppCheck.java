// Stand-in for com.google.firebase.appcheck.FirebaseAppCheck (App Check is not served): accepts a
// provider factory and does nothing with it.
package com.google.firebase.appcheck;

public class FirebaseAppCheck {
    private static final FirebaseAppCheck INSTANCE = new FirebaseAppCheck();

    public static FirebaseAppCheck getInstance() {
        return INSTANCE;
    }

    public void installAppCheckProviderFactory(AppCheckProviderFactory factory) {
    }
}
