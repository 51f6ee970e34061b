/*
 * Describes one trade review as a Firestore document: the writer, a numeric rating with comment,
 * the product and trade it concerns, and which side of the trade the writer took. The secondary
 * constructor copies the writer from a FirebaseUser and everything else from its arguments, nulls
 * included. It leaves timestamp null so Firestore's @ServerTimestamp fills it when saved.
 */
package com.selrilin.hkwelfare.model

import android.text.TextUtils
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.firestore.ServerTimestamp
import java.util.Date

data class ReviewRating(

        var userId: String? = null,
        var userName: String? = null,
        var fromBuyer: Int = 0, // 1為買方，0為賣方
        var comment: String? = null,
        var rating: Double = 0.0,
        var productCat: String? = null,
        var productId: String? = null,
        var productDesc: String? = null,
        var tradeId: String? = null,

        @ServerTimestamp
        var timestamp: Date? = null,
        @JvmField
        var isKarma: Boolean? = null
        ) {

        constructor(
                user: FirebaseUser, fromBuyer: Int, comment: String?, rating: Double,
                productCat: String?, productId: String?, productDesc: String?, tradeId: String?,
                isKarma: Boolean?) : this() {

                this.userId = user.uid
                this.userName = user.displayName
                // With no usable display name (null or empty), the reviewer is named by email.
                if (TextUtils.isEmpty(this.userName)) {
                        this.userName = user.email
                }
                this.fromBuyer = fromBuyer
                this.comment = comment
                this.rating = rating
                this.productCat = productCat
                this.productId = productId
                this.productDesc = productDesc
                this.tradeId = tradeId
                this.isKarma = isKarma
        }
}
