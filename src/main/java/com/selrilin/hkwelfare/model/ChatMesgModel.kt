/*
 * ChatMesgModel is one Firestore chat message; createdAt is server-set.
 */
package com.selrilin.hkwelfare.model

import com.google.firebase.Timestamp
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.firestore.ServerTimestamp

 data class ChatMesgModel (var id: String? = null,
                          var mesgtxt: String? = null,
                          var mesgtype: Int = 0,
                          @ServerTimestamp var createdAt: Timestamp? = null,
                          var photos: List<String> = ArrayList()) {

    /**
     * It stores the signed-in user's uid in id, leaves createdAt null so the server stamps it, and
     * keeps photos empty.
     */
    constructor(user: FirebaseUser, mesgtxt: String, mesgtype: Int) : this(user.uid, mesgtxt, mesgtype)
}
