/*
 * Represents a user's text post with two feeling counters, a privacy flag and photo links, mapped
 * through defaulted properties; the secondary constructor stamps author identity.
 */
package com.selrilin.hkwelfare.model.product

import android.text.TextUtils
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.firestore.ServerTimestamp
import java.util.Date

data class ProductModel(
    var userId: String? = null,
    var userName: String? = null,
    var text: String? = null,
    @ServerTimestamp
    var timestamp: Date? = null,
    var feeling0: Int = 0,
    var feeling1: Int = 0,
    @JvmField
    var isPrivate: Boolean = false,
    var published: Boolean = false,
    var photos: List<String> = ArrayList()
) {
    /**
     * Sets only author and text here; timestamp stays null for the server to fill on write.
     */
    constructor(user: FirebaseUser, text: String, visibility: Int) : this() {
        this.userId = user.uid
        // Use email if user name is unavailable
        this.userName = user.displayName
        if (TextUtils.isEmpty(this.userName)) {
            this.userName = user.email
        }
        this.text = text
    }

}
