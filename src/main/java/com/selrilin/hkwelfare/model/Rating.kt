/*
 * Holds one user rating, a score and some text, for Firestore. The defaults provide a no-argument
 * constructor for deserialization. The secondary constructor copies the author from a
 * FirebaseUser, and @ServerTimestamp lets the server set timestamp on write.
 */
package com.selrilin.hkwelfare.model

import android.text.TextUtils
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.firestore.ServerTimestamp
import java.util.Date

data class Rating(
    var userId: String? = null,
    var userName: String? = null,
    var rating: Double = 0.0,
    var text: String? = null,
    @ServerTimestamp var timestamp: Date? = null
) {

    constructor(user: FirebaseUser, rating: Double, text: String) : this() {
        userId = user.uid
        userName = user.displayName

        // Fall back to the e-mail address when the user has no display name
        if (TextUtils.isEmpty(userName)) {
            userName = user.email
        }

        this.rating = rating
        this.text = text
    }
}
