/*
 * Models a user's public profile: counters, karma, rank, photo, self-introduction, and buyer,
 * seller and overall product ratings with their counts. Every property has a default, so Kotlin
 * also gives the class a no-argument constructor. The secondary constructor delegates to it and
 * then fills each field, resolving a display name first. Because joinAt is marked
 * @ServerTimestamp, Firestore writes the server's time there if it is null when saved.
 */
package com.selrilin.hkwelfare.model

import android.text.TextUtils
import com.google.firebase.Timestamp
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.firestore.ServerTimestamp

data class UserProfileModel(
    var userName: String? = null,
    var userNamelc: String? = null,
    var rank: Int =0,
    var karma: Int =0,
    var havePhoto: Boolean =false,
    var photoURL: String? = null,
    @ServerTimestamp var joinAt: Timestamp? = null,
    var followingNos: Int =0,
    var fansNos: Int =0,
    var postNos: Int =0,
    var selfintro: String? = null,
    var productRatingfromBuyer: Double =0.0,
    var productRatingfromSeller: Double =0.0,
    var productRatingOverall: Double =0.0,
    var productRatingNosfromBuyer: Int =0,
    var productRatingNosfromSeller: Int =0,
    var productRatingNosOverall: Int =0,
    var productPostNos: Int =0
){
    /**
     * The FirebaseUser is used only as a name fallback. Every other argument is copied unchanged
     * into the property of the same name.
     */
    constructor(
        user: FirebaseUser,
        userName: String,
        karma: Int,
        rank: Int,
        havePhoto: Boolean,
        photoURL: String?,
        joinAt: Timestamp,
        followingNos: Int,
        fansNos: Int,
        postNos: Int,
        selfintro: String,
        productRatingfromBuyer: Double,
        productRatingfromSeller: Double,
        productRatingOverall:  Double,
        productRatingNosfromBuyer : Int,
        productRatingNosfromSeller : Int,
        productRatingNosOverall: Int,
        productPostNos: Int
    ):this(){
        // check user name
        this.userName = userName
        // The name is the given userName, else the account's displayName, else "New User".
        // TextUtils.isEmpty treats null and "" alike, so "" with a null displayName gives "New
        // User".
        if(TextUtils.isEmpty(this.userName)) this.userName = user.displayName
        if(TextUtils.isEmpty(this.userName)) this.userName = "New User"
        // This lower-cased copy is set after the fallbacks, so it always matches the final
        // userName.
        this.userNamelc = this.userName?.lowercase()
        this.karma = karma
        this.rank = rank
        this.havePhoto = havePhoto
        this.photoURL = photoURL
        this.joinAt = joinAt
        this.followingNos = followingNos
        this.fansNos = fansNos
        this.postNos = postNos
        this.selfintro = selfintro
        this.productRatingfromBuyer = productRatingfromBuyer
        this.productRatingfromSeller = productRatingfromSeller
        this.productRatingOverall = productRatingOverall
        this.productRatingNosfromBuyer = productRatingNosfromBuyer
        this.productRatingNosfromSeller = productRatingNosfromSeller
        this.productRatingNosOverall = productRatingNosOverall
        this.productPostNos = productPostNos
    }
}
