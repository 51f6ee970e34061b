/*
 * Runs Firestore transactions that renew, stop, edit, delete and add a user's waiting entries for
 * products. They share two kinds of record: the per-user document Users/<uid>/private/customlist,
 * whose "activewaitinglist" array holds strings of the form "<product>!<end time in nanoseconds>",
 * and the global record productlisting/product_<code>/waitlist/<uid>. Each function builds its
 * DocumentReferences before the transaction starts. Inside runTransaction it does all reads before
 * queuing any writes, as Firestore requires. Each function returns the transaction's Task<Void>,
 * so callers see success or failure only through that task.
 */
package com.selrilin.hkwelfare.ui.main.treasure

import android.util.Log

import com.google.android.gms.tasks.Task
import com.google.firebase.Timestamp
import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.FirebaseFirestore
import com.selrilin.hkwelfare.extension.getNanoSecondFromLongIntegerOfNanaSecond
import com.selrilin.hkwelfare.extension.getSecondFromLongIntegerOfNanaSecond
import com.selrilin.hkwelfare.extension.hoursBeforeTS
import com.selrilin.hkwelfare.model.WaitModel

import java.util.Date

/**
 * Log tag shared by every function below.
 */
const val TAG = "tsFnAddFS"

/**
 * Reactivates the waiting entry at a and records it in the user's active list, refusing when five
 * other entries are still active.
 */
fun renewMyWaiting(
    a: DocumentReference,
    firestore: FirebaseFirestore, uid: String
): Task<Void> {

    val myList = firestore.collection("Users").document(uid).collection("private")
        .document("customlist")
    // Both documents are read here, before any update or set further down.
    return firestore.runTransaction { transaction ->
        //Step 1.1
        Log.e(TAG, "Step 1.1, a.path = " + a.path)
        val doc = transaction.get(a)
        val productCode = doc.getString("productcode")
        val waitingList = transaction.get(myList)

        // Indices into itemList of entries to remove: expired entries and any older entry for this
        // same product.
        val deleteIndex = mutableListOf<Int>()
        var canAdd = true
        // set when the list document is missing and has to be created
        var needCreate = false
        var itemList = mutableListOf<String>()
        if (waitingList.exists()) {
            if (waitingList.get("activewaitinglist") != null) {
                // The array is cast without a check, so a non-string element would fail when it is
                // used.
                itemList = waitingList.get("activewaitinglist") as MutableList<String>
                var validNum = 0
                (0..itemList.lastIndex).forEach { i ->
                    val eachItem = itemList[i].split("!")
                    // An entry that does not split into exactly two parts is neither counted nor
                    // removed.
                    if (eachItem.size == 2) {
                        if (eachItem[0] != productCode) {
                            val time = eachItem[1].toLong()
                            val tempTS = Timestamp(
                                getSecondFromLongIntegerOfNanaSecond(time),
                                getNanoSecondFromLongIntegerOfNanaSecond(time)
                            )
                            // The stored nanoseconds are split into seconds and nanos, and the
                            // result is compared with the current time; a later end time means the
                            // entry still counts as active.
                            if (tempTS.compareTo(Timestamp(Date())) > 0) {
                                //is active
                                validNum++
                            } else {
                                //expired
                                deleteIndex.add(i)
                            }
                        } else {
                            //same product: remove the old entry
                            deleteIndex.add(i)
                        }
                    }
                }
                // Only other products' active entries count. Four such entries allow the renewal,
                // which brings the list to five. Five such entries block it.
                if (validNum >= 5) {
                    canAdd = false
                }
            }
        } else {
            Log.e("tsFnAddFS", "something wrong, doc not exist, need to create it !")
            needCreate = true
        }

        if (canAdd) {
            // If the document cannot be mapped to WaitModel, nothing is written at all, including
            // the list cleanup.
            val cWait = doc.toObject(WaitModel::class.java)
            cWait?.let {
                //Step 1.2
                Log.e(TAG, "Step 1.2, $it")
                // When the stored isActive field is present, it replaces the value that toObject
                // produced.
                val v = doc.getBoolean("isActive")
                v?.let {
                    cWait.isActive = it
                }

                val current = java.util.Date()
                // 2592000000 ms = 30 × 24 × 3600 × 1000, which is thirty days.
                val thirtyDaysLater = java.util.Date(current.time + 2592000000)
                Log.e(TAG, "Step 1.3 ," + current.time + " , " + current + ", " + thirtyDaysLater)
                cWait.endat?.let { its ->
                    val hbt = hoursBeforeTS(its)
                    Log.e(
                        TAG,
                        "Step 1.35, it = $its ,hoursBeforeTS(it) = $hbt , rating.isActive = ${cWait.isActive}"
                    )
                    // When the entry is active and hoursBeforeTS(endat) is negative, only the end
                    // date, timestamp and flag are refreshed, and startat is kept.
                    if (cWait.isActive && hoursBeforeTS(its) < 0) {
                        Log.e(TAG, "Step 1.4")
                        Log.e(TAG, "I am already waiting, extent the end Date to now+30")
                        transaction.update(
                            a, mapOf(
                                "endat" to Timestamp(thirtyDaysLater),
                                "timestamp" to Timestamp(current),
                                "isActive" to true
                            )
                        )
                    } else {
                        cWait.startat?.let { its2 ->
                            var diff = its.seconds - its2.seconds
                            Log.e(TAG, "Step 1.5, diff = " + diff)
                            val newStartAt = java.util.Date(current.time - diff * 1000)
                            transaction.update(
                                a, mapOf(
                                    "endat" to Timestamp(thirtyDaysLater),
                                    "timestamp" to Timestamp(current),
                                    "startat" to Timestamp(newStartAt),
                                    "isActive" to true
                                )
                            )
                        }
                    }
                }

                // The list update runs even when endat is null and the document a was left
                // unchanged.
                if (!needCreate) {
                    // arrayRemove matches by value, so the index only serves to fetch the string;
                    // every equal copy in the array is removed.
                    deleteIndex.forEach { deletei ->
                        transaction.update(
                            myList, mapOf(
                                "activewaitinglist" to FieldValue.arrayRemove(itemList[deletei])
                            )
                        )
                    }
                    // The new end time is stored as milliseconds × 1,000,000, the same nanosecond
                    // form that the parsing loop reads back.
                    transaction.update(
                        myList, mapOf(
                            "activewaitinglist" to FieldValue.arrayUnion(
                                productCode + "!" + thirtyDaysLater.time * 1000000
                            )
                        )
                    )
                } else {
                    // The list document did not exist, so set creates it holding only this entry.
                    transaction.set(
                        myList, mapOf(
                            "activewaitinglist" to FieldValue.arrayUnion(
                                productCode + "!" + thirtyDaysLater.time * 1000000
                            )
                        )
                    )
                }
            }
        } else {
            // Thrown from the transaction body before any write is queued, so a rejected renewal
            // changes nothing; the message asks the user to pause another waiting item first.
            throw Error("等候物品總數已達上限，請先暫停其他等候中物品，然後重試。")
        }

        // The lambda's result becomes the Task's Void value.
        null
    }
}


/**
 * Deactivates the waiting entry at a and drops this product's entry and any expired entries from
 * the user's active list; nothing is added.
 */
fun stopmyWaiting(
    a: DocumentReference,
    firestore: FirebaseFirestore, uid: String
): Task<Void> {

    val myList = firestore.collection("Users").document(uid).collection("private")
        .document("customlist")

    return firestore.runTransaction { transaction ->
        //Step 1.1
        Log.e(TAG, "Step 1.1, a.path = " + a.path)
        val doc = transaction.get(a)
        val productCode = doc.getString("productcode")
        val waitingList = transaction.get(myList)

        // As in renewMyWaiting, a null mapping skips every write, including the list cleanup.
        val cWait = doc.toObject(WaitModel::class.java)
        cWait?.let {
            //Step 1.2
            Log.e(TAG, "Step 1.2, $it")
            val v = doc.getBoolean("isActive")
            v?.let {
                cWait.isActive = it
            }

            val current = java.util.Date()

            //if my list exists, drop expired entries and this product's entry
            val itemList = waitingList.get("activewaitinglist")
            val deleteIndex = mutableListOf<Int>()
            // Uses the same parsing rules as renewMyWaiting, but there is no count and no limit.
            if (waitingList.get("activewaitinglist") != null) {
                itemList?.let { its ->
                    (0..(its as MutableList<String>).lastIndex).forEach { i ->
                        val eachItem = its[i].split("!")
                        if (eachItem.size == 2) {
                            if (eachItem[0] != productCode) {
                                val time = eachItem[1].toLong()
                                val tempTS = Timestamp(
                                    getSecondFromLongIntegerOfNanaSecond(time),
                                    getNanoSecondFromLongIntegerOfNanaSecond(time)
                                )
                                if (tempTS.compareTo(Timestamp(Date())) <= 0) {
                                    //expired
                                    deleteIndex.add(i)
                                }
                            } else {
                                //same product: delete
                                deleteIndex.add(i)
                            }
                        }
                    }
                }
            }

            // These removals are queued before the updates to a, and all of them are still
            // reads-then-writes because both gets happened above.
            deleteIndex.forEach { deletei ->
                transaction.update(
                    myList, mapOf(
                        "activewaitinglist" to FieldValue.arrayRemove((itemList as List<String>)[deletei])
                    )
                )
            }

            cWait.endat?.let { its ->
                if (cWait.isActive && hoursBeforeTS(its) < 0) {
                    Log.e(TAG, "Step 1.4")
                    Log.e(TAG, "I am already waiting, extent the end Date to now+30")

                    transaction.update(
                        a, mapOf(
                            "endat" to Timestamp(current),
                            "timestamp" to Timestamp(current),
                            "isActive" to false
                        )
                    )
                } else {

                    // Otherwise only isActive and timestamp change, and only when startat is
                    // present; endat is left as stored.
                    cWait.startat?.let { its2 ->
                        transaction.update(
                            a, mapOf(
                                "isActive" to false,
                                "timestamp" to Timestamp(current)
                            )
                        )
                    }
                }

            }
        }

        null
    }
}


/**
 * Overwrites remark and location on the caller's global waitlist record; Firestore's update fails
 * the task if that record does not exist.
 */
fun updateAwaitingRecord(
    productCat: String, newRemark: String,
    newlocation: String,
    firestore: FirebaseFirestore, uid: String
): Task<Void> {
    val globalAwaitingRecord = firestore.collection("productlisting")
        .document("product_" + productCat)
        .collection("waitlist").document(uid)
    return firestore.runTransaction { transaction ->
        transaction.update(
            globalAwaitingRecord, mapOf(
                "remark" to newRemark,
                "location" to newlocation
            )
        )
        null
    }
}

/**
 * Deletes one per-user waitlist record and the caller's global record for productCat, after
 * cleaning the active list.
 */
fun delAwaitingRecord(
    productCat: String, docId: String,
    firestore: FirebaseFirestore, uid: String
): Task<Void> {
    // Selected by docId, while the global record below is keyed by uid.
    val myAwaitingRecord = firestore.collection("Users").document(uid).collection("private")
        .document("customlist").collection("waitlist").document(docId)
    val globalAwaitingRecord = firestore.collection("productlisting")
        .document("product_" + productCat)
        .collection("waitlist").document(uid)


    val myList = firestore.collection("Users").document(uid).collection("private")
        .document("customlist")
    return firestore.runTransaction { transaction ->
        val waitingList = transaction.get(myList)
        //if my list exists, drop expired entries and this product's entry
        val itemList = waitingList.get("activewaitinglist")
        val deleteIndex = mutableListOf<Int>()
        if (waitingList.get("activewaitinglist") != null) {
            itemList?.let { its ->
                (0..(its as MutableList<String>).lastIndex).forEach { i ->
                    val eachItem = its[i].split("!")
                    if (eachItem.size == 2) {
                        // List entries are matched against productCat here, so an entry whose
                        // first part equals productCat is removed together with expired ones.
                        if (eachItem[0] != productCat) {
                            val time = eachItem[1].toLong()
                            val tempTS = Timestamp(
                                getSecondFromLongIntegerOfNanaSecond(time),
                                getNanoSecondFromLongIntegerOfNanaSecond(time)
                            )
                            if (tempTS.compareTo(Timestamp(Date())) <= 0) {
                                //expired
                                deleteIndex.add(i)
                            }
                        } else {
                            //same product: delete
                            deleteIndex.add(i)
                        }
                    }
                }
            }
        }
        deleteIndex.forEach { deletei ->
            transaction.update(
                myList, mapOf(
                    "activewaitinglist" to FieldValue.arrayRemove((itemList as List<String>)[deletei])
                )
            )
        }

        // Both deletes are queued after the list cleanup in the same transaction, so they commit
        // together with it or not at all.
        transaction.delete(myAwaitingRecord)
        transaction.delete(globalAwaitingRecord)
        null
    }
}

/**
 * Creates a waiting record for productcode in both the global waitlist and the user's private
 * waitlist, unless the global one already exists.
 */
fun addNewWaiting(
    productcode: Long, remark: String,
    location: String,
    firestore: FirebaseFirestore, uid: String
): Task<Void> {

    val globalAwaitingRecord = firestore.collection("productlisting")
        .document("product_" + productcode)
        .collection("waitlist").document(uid)

    // document() generates a new random id on the client, so each call targets a fresh per-user
    // record.
    val myAwaitingRecord = firestore.collection("Users").document(uid).collection("private")
        .document("customlist").collection("waitlist").document()

    return firestore.runTransaction { transaction ->
        //Step 1.1
        Log.e(TAG, "Step 1.1, a.path = " + globalAwaitingRecord.path)
        val doc = transaction.get(globalAwaitingRecord)

        // If the global record already exists, nothing is written and the task still succeeds, so
        // a second call does not duplicate the entry.
        if (!doc.exists()) {

            val current = java.util.Date()
            // The three timestamps all get the same current time, and the flag passed is false.
            // The active list is not touched here; renewMyWaiting adds the list entry.
            val waitRecord = WaitModel(uid,
                Timestamp(current),
                Timestamp(current),
                Timestamp(current),
                false, remark, productcode.toString(), location
            )
            Log.e(TAG,"c is "+waitRecord)
            transaction.set(globalAwaitingRecord, waitRecord)
            // The per-user record stores only the product id as a string and the creation time.
            transaction.set(
                myAwaitingRecord,
                hashMapOf("productId" to productcode.toString(), "timestamp" to Timestamp(current))
            )
        }
        null
    }
}
