/*
 * Runs once per process start: sets up bundled EmojiCompat, then the default Firebase app, then
 * installs the SafetyNet App Check provider.
 */
package com.selrilin.hkwelfare

import android.app.Application
import android.util.Log
import androidx.emoji.bundled.BundledEmojiCompatConfig
import androidx.emoji.text.EmojiCompat
import com.google.firebase.FirebaseApp
import com.google.firebase.appcheck.FirebaseAppCheck
import com.google.firebase.appcheck.safetynet.SafetyNetAppCheckProviderFactory

class MyApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        EmojiCompat.init(BundledEmojiCompatConfig(applicationContext))
        Log.e("App", "Appcheck is initializing")
        FirebaseApp.initializeApp(this)
        // FirebaseAppCheck.getInstance() relies on the default app, so initializeApp must come
        // first.
        val firebaseAppCheck = FirebaseAppCheck.getInstance()
        firebaseAppCheck.installAppCheckProviderFactory(
        SafetyNetAppCheckProviderFactory.getInstance())
        Log.e("App", "... done")
    }
}
