// Stand-in for the com.google.firebase.storage.ktx extension property `Firebase.storage`
// (firebase-storage-ktx is not served); gives the stand-in FirebaseStorage.
package com.google.firebase.storage.ktx

import com.google.firebase.ktx.Firebase
import com.google.firebase.storage.FirebaseStorage

val Firebase.storage: FirebaseStorage
    get() = FirebaseStorage.getInstance()
