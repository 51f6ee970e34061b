/*
 * Describes a report a signed-in user files against a post, shaped as a Firestore document. The
 * all-default primary constructor lets Firestore build it when reading. The secondary constructor
 * fills it from the reporter's FirebaseUser and the post's details. It leaves timestamp null so
 * @ServerTimestamp has Firestore set it on write.
 */
package com.selrilin.hkwelfare.model

import android.text.TextUtils
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.firestore.ServerTimestamp
import java.util.Date

data class ReportModel(

    var userId: String? = null,
    var userName: String? = null,
    var parentpostid: String? = null,
    var postid: String? = null,
    var postUserId: String? = null,
    var postUserName: String? = null,
    var postText: String? = null,
    var reportcase: String? = null,
    var reporttext: String? = null,

    @ServerTimestamp
    var timestamp: Date? = null
) {

    constructor(
        user: FirebaseUser, parentpostid: String, postid:String,
        postUserId: String, postUserName:String, postText:String,
        reportcase: String, reporttext: String) : this() {

        this.userId = user.uid
        this.userName = user.displayName
        // A reporter whose display name is null or empty is recorded by email instead.
        if (TextUtils.isEmpty(this.userName)) {
            this.userName = user.email
        }
        this.parentpostid = parentpostid;
        this.postid = postid;
        this.postUserId = postUserId
        this.postUserName = postUserName
        this.postText = postText
        this.reportcase = reportcase
        this.reporttext = reporttext
    }
}
