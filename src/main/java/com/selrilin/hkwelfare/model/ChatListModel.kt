/*
 * ChatListModel describes one chat for Firestore, pairing a members list with a usernames list;
 * createdAt is filled by the server.
 */
package com.selrilin.hkwelfare.model

import com.google.firebase.Timestamp
import com.google.firebase.firestore.ServerTimestamp

data class ChatListModel (var title: String? = null,
                          var members: List<String> = ArrayList(),
                          var usernames: List<String> = ArrayList(),
                          @ServerTimestamp var createdAt: Timestamp? = null,
                          var blocked: Boolean? = null) {
    constructor(title: String, members: List<String>, usernames: List<String>): this(title, members, usernames, null, null)
}
