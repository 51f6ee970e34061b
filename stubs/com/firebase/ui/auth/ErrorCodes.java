// Stand-in for com.firebase.ui.auth.ErrorCodes: sign-in error codes read from FirebaseUiException.
package com.firebase.ui.auth;

public final class ErrorCodes {
    public static final int NO_NETWORK = 1;

    private ErrorCodes() {
    }
}
