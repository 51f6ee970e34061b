/*
 * Marks a chatroom's Firestore document as blocked inside a transaction by setting its "blocked"
 * field to true; the reference must come from the one-argument constructor before apply runs.
 */
package com.selrilin.hkwelfare.activity

import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.Transaction

import kotlin.collections.mapOf

internal class ActivityChatroomBlockThischatroom() : Transaction.Function<Void?> {

    private lateinit var dbref: DocumentReference

    constructor(d: DocumentReference) : this(){
        dbref = d
    }
    override fun apply(transaction: Transaction): Void? {
        val ref: DocumentReference = dbref!!
        transaction.update(
            ref,
            mapOf("blocked" to true)
        )
        return null
    }
}
