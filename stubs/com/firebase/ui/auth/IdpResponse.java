// Stand-in for com.firebase.ui.auth.IdpResponse: the sign-in result put by StubSignInActivity
// into its result intent; null when the intent carries none (the user backed out).
package com.firebase.ui.auth;

import android.content.Intent;

public class IdpResponse {
    static final String EXTRA = "com.firebase.ui.auth.stub_idp_response";

    private final FirebaseUiException error;

    private IdpResponse(FirebaseUiException error) {
        this.error = error;
    }

    public static IdpResponse fromResultIntent(Intent resultIntent) {
        if (resultIntent == null || !resultIntent.hasExtra(EXTRA)) return null;
        int errorCode = resultIntent.getIntExtra(EXTRA, -1);
        return new IdpResponse(errorCode < 0 ? null : new FirebaseUiException(errorCode));
    }

    public FirebaseUiException getError() {
        return error;
    }
}
