/*
 * Holds one offer: user ID, remark, price, deal status, two review scores, an invited flag and a
 * linked document ID. Its five Date fields stay null until written, when Firestore sets each one
 * to server time.
 */
package com.selrilin.hkwelfare.model.product

import com.google.firebase.auth.FirebaseUser
import com.google.firebase.firestore.ServerTimestamp

import java.util.Date

data class JobOfferModel (
    var userId : String? = null,
    var remark : String? = null,
    var price : Float = 0F,
    var dealstatus : Int = 0,
    var buyerreview : Int = 0,
    var sellerreview : Int = 0,
    var invited:Boolean = false,
    var userAskDocID : String? = null,
    @ServerTimestamp
    var offertimestamp: Date? = null,
    @ServerTimestamp
    var accepttimestamp: Date? = null,
    @ServerTimestamp
    var dealtimestamp: Date? = null,
    @ServerTimestamp
    var invitetimestamp: Date? = null,
    @ServerTimestamp
    var update: Date? =null
) {
    /**
     * Arguments follow the primary constructor's order, so every timestamp starts null.
     */
    constructor() : this(null,null,0F,0,0,0,false,null,null,null,null,null,null)
    /**
     * Keeps only the user's uid; userAskDocID and all timestamps keep their null defaults.
     */
    constructor(user: FirebaseUser, remark: String?, price: Float, dealstatus: Int, buyerreview: Int, sellerreview: Int,invidted: Boolean) : this(){
        this.userId = user.uid
        this.remark = remark
        this.price = price
        this.dealstatus = dealstatus
        this.buyerreview = buyerreview
        this.sellerreview = sellerreview
        this.invited = invidted
    }
}
