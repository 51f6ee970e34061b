/*
 * Holds one star rating by a user; Firestore fills the null timestamp with the server time when
 * the object is written.
 */
package com.selrilin.hkwelfare.model

import com.google.firebase.auth.FirebaseUser
import com.google.firebase.firestore.ServerTimestamp
import java.util.Date

data class StarRatingModel(

    var userId : String? = null,
    var rating : Double = 0.0,

    @ServerTimestamp
    var timestamp: Date? = null


) {
    constructor(user : FirebaseUser, rating: Double) : this() {
        this.userId = user.uid
        this.rating = rating
    }
}
