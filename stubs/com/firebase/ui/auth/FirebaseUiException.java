// Stand-in for com.firebase.ui.auth.FirebaseUiException: a sign-in error with an ErrorCodes code.
package com.firebase.ui.auth;

public class FirebaseUiException extends Exception {
    private final int errorCode;

    FirebaseUiException(int errorCode) {
        super("Sign-in error " + errorCode);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
