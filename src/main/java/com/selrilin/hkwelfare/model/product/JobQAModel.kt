/*
 * Represents a job question-and-answer post as a Firestore-mappable record. Every property has a
 * default, so Kotlin generates the no-argument constructor that deserialization needs. The
 * secondary constructor builds a new post from the signed-in FirebaseUser plus caller-supplied
 * text and counters.
 */
package com.selrilin.hkwelfare.model.product

import android.text.TextUtils
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.firestore.ServerTimestamp
import java.util.Date

data class JobQAModel(
    var userId: String? = null,
    var userName: String? = null,
    var title: String? = null,
    var comment: String? = null,
    var photourl: String? = null,
    var videourl: String? = null,
    var likecount: Int = 0,
    var unlikecount: Int = 0,
    var isvisible: Int = 0,
    var rank: Int = 0,
    var viewcount: Int = 0,
    var lastreply: String? = null,
    var replycount: Int = 0,
    @ServerTimestamp
    var adddate: Date? = null,
    @ServerTimestamp
    var update: Date? = null

) {
    /**
     * Author fields come from the user; adddate and update stay null, so Firestore's server
     * timestamp fills them on write.
     */
    constructor(
        user: FirebaseUser,
        title: String?,
        comment: String?,
        photourl: String?, videourl: String?,
        likecount: Int, unlikecount: Int, isvisible: Int, rank: Int, viewcount: Int,
        lastreply: String?, replycount: Int
    ) : this() {
        this.userId = user.uid
        // Use email if user name is unavailable
        this.userName = user.displayName
        // isEmpty treats both null and zero-length names as missing, so userName falls back to
        // email, which may itself be null.
        if (TextUtils.isEmpty(this.userName)) {
            this.userName = user.email
        }
        this.title = title
        this.comment = comment
        this.photourl = photourl
        this.videourl = videourl
        this.likecount = likecount
        this.unlikecount = unlikecount
        this.isvisible = isvisible
        this.rank = rank
        this.viewcount = viewcount
        this.lastreply = lastreply
        this.replycount = replycount

    }

}
