// Stand-in for com.google.firebase.appcheck.AppCheckProviderFactory: the type of the factory given
// to FirebaseAppCheck.installAppCheckProviderFactory.
package com.google.firebase.appcheck;

public interface AppCheckProviderFactory {
}
