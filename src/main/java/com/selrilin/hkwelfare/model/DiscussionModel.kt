/*
 * Holds one discussion post for Firestore, including its author, its last updater, its reply and
 * feeling counters, its visibility, its photos and its title. Every property has a default, so
 * Kotlin generates a no-argument constructor that Firestore can deserialize into. The secondary
 * constructor builds a new post from a FirebaseUser.
 */
package com.selrilin.hkwelfare.model

import android.text.TextUtils
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.firestore.ServerTimestamp
import java.util.ArrayList
import java.util.Date

data class DiscussionModel(
    var userId: String? = null,
    var userName: String? = null,
    var text: String? = null,
    @ServerTimestamp var timestamp: Date? = null,
    var lastuserId: String? = null,
    var lastuserName: String? = null,
    @ServerTimestamp var lastupdate: Date? = null,
    var replyCount: Int = 0,
    var feeling0: Int = 0,
    var feeling1: Int = 0,
    var feeling2: Int = 0,
    var visibility: Int = 0,
    var photos: MutableList<String?> = ArrayList(),
    var title: String? = null
) {

    constructor(
        user: FirebaseUser, text: String, visibility: Int, title: String
    ) : this() {
        userId = user.uid
        userName = user.displayName
        // The author also starts as the last updater, but lastuserName gets no e-mail fallback.
        lastuserId = user.uid
        lastuserName = user.displayName
        this.visibility = visibility
        // Fall back to the e-mail address when the user has no display name
        if (TextUtils.isEmpty(userName)) {
            userName = user.email
        }
        this.text = text
        this.title = title
    }
}
