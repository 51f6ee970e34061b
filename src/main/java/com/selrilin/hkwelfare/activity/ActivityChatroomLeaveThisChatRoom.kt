/*
 * Removes the current user from a chatroom's Firestore document inside a transaction, taking the
 * user's ID out of the "members" array and the name string out of the "usernames" array.
 */
package com.selrilin.hkwelfare.activity

import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.Transaction

import kotlin.collections.mapOf
import kotlin.jvm.internal.Ref

internal class ActivityChatroomLeaveThisChatRoom() : Transaction.Function<Void?> {

    private lateinit var dbref: DocumentReference
    private lateinit var chatroom: ActivityChatroom
    /**
     * Read through element only when apply runs, so it carries whatever value the holder has at
     * that moment.
     */
    private lateinit var myuidAndName: Ref.ObjectRef<String>

    constructor(d: DocumentReference, chatroom:ActivityChatroom,myuidAndName:Ref.ObjectRef<String>) : this(){
        dbref = d
        this.chatroom = chatroom
        this.myuidAndName = myuidAndName
    }
    override fun apply(transaction: Transaction): Void? {
        val ref: DocumentReference = dbref!!
        transaction.update(
            ref,
            mapOf(
                "members" to FieldValue.arrayRemove(chatroom.myuserID.toString()),
                "usernames" to FieldValue.arrayRemove(myuidAndName.element.toString())
            )
        )
        return null
    }
}
