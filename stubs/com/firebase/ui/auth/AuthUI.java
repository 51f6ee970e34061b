// Stand-in for com.firebase.ui.auth.AuthUI (FirebaseUI Auth is not usable here): the sign-in
// intent opens the stand-in phone sign-in screen StubSignInActivity.
package com.firebase.ui.auth;

import android.content.Intent;

import com.google.firebase.auth.FirebaseAuth;

import java.util.List;

public class AuthUI {
    private static final AuthUI INSTANCE = new AuthUI();

    public static AuthUI getInstance() {
        return INSTANCE;
    }

    public SignInIntentBuilder createSignInIntentBuilder() {
        return new SignInIntentBuilder();
    }

    public class SignInIntentBuilder {
        /**
         * The provider list is ignored in this stub, whereas FirebaseUI's builder keeps it to
         * choose the sign-in methods offered.
         */
        public SignInIntentBuilder setAvailableProviders(List<IdpConfig> providers) {
            return this;
        }

        public SignInIntentBuilder setIsSmartLockEnabled(boolean enabled) {
            return this;
        }

        public Intent build() {
            return new Intent(FirebaseAuth.stubAppContext(), StubSignInActivity.class);
        }
    }

    public static class IdpConfig {
        private IdpConfig() {
        }

        public static class PhoneBuilder {
            public IdpConfig build() {
                return new IdpConfig();
            }
        }
    }
}
