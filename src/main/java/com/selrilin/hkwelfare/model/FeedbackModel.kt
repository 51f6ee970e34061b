/*
 * Holds one feedback entry: author, contact details and content. All the defaults give Firestore
 * the no-argument constructor it needs. The secondary constructor fills the author fields from a
 * FirebaseUser and leaves timestamp null, so the server sets it on write.
 */
package com.selrilin.hkwelfare.model

import android.text.TextUtils
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.firestore.ServerTimestamp
import java.util.Date

data class FeedbackModel(
    var userId: String? = null,
    var userName: String? = null,
    var contact: String? = null,
    var fbcontent: String? = null,
    @ServerTimestamp var timestamp: Date? = null
) {

    constructor(
        user: FirebaseUser, contact: String, fbcontent: String
    ) : this() {
        userId = user.uid
        userName = user.displayName
        // Fall back to the e-mail address when the user has no display name
        if (TextUtils.isEmpty(userName)) {
            userName = user.email
        }
        this.contact = contact
        this.fbcontent = fbcontent
    }
}
