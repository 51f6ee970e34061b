/*
 * Mutable record of a document ID, category, count and user ID, stored through Firestore with a
 * server-set timestamp.
 */
package com.selrilin.hkwelfare.model.product

import com.google.firebase.firestore.ServerTimestamp

import java.util.Date

data class JobListMyFavOffer(
    var docID: String? = null,
    var jobcat : String? = null,
    var askcount : Int=0,
    var userId: String? = null,
    @ServerTimestamp
    var timestamp : Date? = null) {
    constructor() : this(null,null,0,null, null)
    /**
     * Leaves timestamp null so Firestore stamps it with server time on write.
     */
    constructor(docID: String, jobcat : String, askcount : Int, userId: String) : this(){
        this.docID = docID
        this.jobcat = jobcat
        this.askcount = askcount
        this.userId = userId
    }
}
