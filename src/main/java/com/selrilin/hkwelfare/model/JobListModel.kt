/*
 * Holds one job listing as stored in Firestore, with every property defaulted so the class also
 * gets a no-argument constructor for turning documents back into objects. The secondary
 * constructor builds a new listing from the signed-in FirebaseUser plus form values. It leaves
 * counters, photos, isPrivate, published and the other server-filled timestamps at their defaults.
 */
package com.selrilin.hkwelfare.model

import android.text.TextUtils
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.firestore.ServerTimestamp
import java.util.Date

data class JobListModel(
    var userId: String? = null,
    var userName: String? = null,
    var text: String? = null,
    @JvmField var isPrivate: Boolean = false,
    @JvmField var published: Boolean = false,
    var feeling0: Int = 0,
    var feeling1: Int = 0,
    var dealNos: Int = 0,
    var photos: List<String> = ArrayList(),
    var price: Double = 0.0,
    @ServerTimestamp var timestamp: Date? = null,
    @ServerTimestamp var addtimestamp: Date? = null,
    @ServerTimestamp var lastAIOfferTS: Date? = null,
    @ServerTimestamp var lastAIOfferFirstRecordTS: Date? = null,
    @ServerTimestamp var lastAIOfferLastRecordTS: Date? = null,
    var desc1: String? = null,
    var desc2: String? = null,
    var desc3a: String? = null,
    var desc3b: String? = null,
    var desc3c: String? = null,
    @JvmField var isOriginal: Boolean = true,
    @JvmField var isNew: Boolean = true,
    var conditionStats: Int = 0,
    var conditionStats2a: String? = null,
    @JvmField var toTarget1: Boolean = true,
    @JvmField var toTarget2: Boolean = true,
    @JvmField var toTarget3: Boolean = true,
    @JvmField var toTarget4: Boolean = true,
    @ServerTimestamp var expiryDate: Date? = null,
    var toPriority: Int = 0,
    var address1: String? = null,
    var address2: String? = null,
    @JvmField var isFree: Boolean = true
) {
    /**
     * Delegating to this() first applies every default, so only the properties assigned below
     * differ from a blank listing.
     */
    constructor(user: FirebaseUser, price: Double, text: String, desc1: String?, desc2: String?, desc3a: String?, desc3b: String?, desc3c: String?, isOriginal: Boolean, isNew: Boolean, conditionStats: Int, conditionStats2a: String?, toTarget1: Boolean, toTarget2: Boolean, toTarget3: Boolean, toTarget4: Boolean, expiryDate: Date?, toPriority: Int, address1: String?, address2: String?, isFree: Boolean) : this() {
        this.userId = user.uid
        this.userName = user.displayName
        // Fall back to the e-mail when the user has no display name
        if (TextUtils.isEmpty(userName)) { this.userName = user.email }
        this.price = price
        this.text = text
        this.desc1 = desc1
        this.desc2 = desc2
        this.desc3a = desc3a
        this.desc3b = desc3b
        this.desc3c = desc3c
        this.isOriginal = isOriginal
        this.isNew = isNew
        this.conditionStats = conditionStats
        this.conditionStats2a = conditionStats2a
        this.toTarget1 = toTarget1
        this.toTarget2 = toTarget2
        this.toTarget3 = toTarget3
        this.toTarget4 = toTarget4
        // expiryDate is also marked @ServerTimestamp, so passing null here makes the stored expiry
        // equal to the time of the write.
        this.expiryDate = expiryDate
        this.toPriority = toPriority
        this.address1 = address1
        this.address2 = address2
        this.isFree = isFree
    }
}
