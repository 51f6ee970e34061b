/*
 * Holds one wait entry for a user in a form Firestore can map, since every field has a default and
 * so a no-argument constructor exists.
 */
package com.selrilin.hkwelfare.model

import com.google.firebase.Timestamp
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.firestore.ServerTimestamp

data class WaitModel(
        var userId: String? = null,
        @ServerTimestamp
        var startat: Timestamp? = null,
        @ServerTimestamp
        var timestamp: Timestamp? = null,
        @ServerTimestamp
        var endat:Timestamp? =null,
        @JvmField
        var isActive: Boolean = false,
        var remark: String? = null,
        var productcode: String? = null,
        var location: String? = null

) {
    constructor(user: FirebaseUser) : this() {
        userId = user.uid
    }
}
