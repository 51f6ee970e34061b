/*
 * Ties the shared FShelper to a chatroom activity and a Firestore collection, adding nothing.
 */
package com.selrilin.hkwelfare.activity

import com.google.firebase.firestore.CollectionReference
import com.selrilin.hkwelfare.FShelper

internal class ActivityChatroomSetupFShelper(
    chatroom: ActivityChatroom,
    reference: CollectionReference
) :
    FShelper(reference, chatroom)
