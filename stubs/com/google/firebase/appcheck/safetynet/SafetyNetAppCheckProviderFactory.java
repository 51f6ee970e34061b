// Stand-in for com.google.firebase.appcheck.safetynet.SafetyNetAppCheckProviderFactory: the
// factory MyApplication installs; it provides nothing.
package com.google.firebase.appcheck.safetynet;

import com.google.firebase.appcheck.AppCheckProviderFactory;

public class SafetyNetAppCheckProviderFactory implements AppCheckProviderFactory {
    private static final SafetyNetAppCheckProviderFactory INSTANCE = new SafetyNetAppCheckProviderFactory();

    public static SafetyNetAppCheckProviderFactory getInstance() {
        return INSTANCE;
    }
}
