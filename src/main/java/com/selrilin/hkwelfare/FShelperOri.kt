/*
 * Pages through a Firestore query with live snapshot listeners, switching between a new side that
 * fetches documents after a timestamp in ascending order and an old side that fetches documents
 * before a timestamp in descending order. A caller sets orderFieldName and the side timestamps,
 * then calls SetupQueryToListen, which builds one query from the stored cursors and registers this
 * object as its listener. Each snapshot reaches onEvent, which moves the cursor for the active
 * side forward and hands every added document to openInterface. loadold removes the current
 * registration before it switches sides and registers again.
 */
package com.selrilin.hkwelfare

import android.util.Log
import com.google.firebase.Timestamp
import com.google.firebase.firestore.DocumentChange
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.EventListener
import com.google.firebase.firestore.FirebaseFirestoreException
import com.google.firebase.firestore.ListenerRegistration
import com.google.firebase.firestore.Query
import com.google.firebase.firestore.QuerySnapshot

class FShelperOri(basequery: Query,listener: openInterface) : EventListener<QuerySnapshot> {

    /**
     * onDocAddInFSHelper gets each ADDED change, whether it is the final change of its snapshot,
     * and whether the new side was active; allOldisLoaded fires when an old-side snapshot comes
     * back with no changes.
     */
    interface openInterface {
        fun onDocAddInFSHelper(change: DocumentChange, isLast : Boolean,isNewSide : Boolean)
        fun allOldisLoaded()
    }

    private val basequery = basequery
    /**
     * Lower bound for the new side; while both it and docSnapshot are null, the first query takes
     * the newest documents instead.
     */
    var docTimeStamp : Timestamp? = null
    private var docSnapshot: DocumentSnapshot? = null
    var docTimeStampOldSide : Timestamp? = null
    private var docSnapshotOldSide: DocumentSnapshot? = null
    lateinit var query : Query
    var queryByTimeStamp = false
    var queryByTimeStampOldSide = false // Boolean to store if the old side is queried by timestamp (TS not null)

    companion object {
        private val TAG = "FShelper"
        private val LIMIT :Long = 1
        private val LIMITDESC :Long = 5
    }
    var orderFieldName = ""
    private var registration : ListenerRegistration? = null
    private val listener = listener
    private var docChangeSize = 0
    var allOldLoaded = false
    var isLoadingNew = true // If it is false -> OldSide


    override fun onEvent(documentSnapshots: QuerySnapshot?, e: FirebaseFirestoreException?) {
        // Handle errors
        if (e != null) {
            Log.w(TAG, "onEvent:error", e);
            return
        }

        if (documentSnapshots == null) { Log.e(TAG, "onEvent:null") ;return}

        Log.e(TAG, "onEvent:numChanges:" + documentSnapshots.documentChanges.size+"Current query isLoadingNew = "+isLoadingNew+", queryByTimeStamp = "+queryByTimeStamp);

        // An empty old-side snapshot means nothing older remains, so the old side is marked
        // finished and isLoadingNew is set back to true before the listener is told; later loadold
        // calls then stay on the new side.
        if(documentSnapshots.documentChanges.size==0 && isLoadingNew==false){Log.e(TAG, "Critical hit"); allOldLoaded =true; isLoadingNew = true
            listener.allOldisLoaded()
        }

        docChangeSize = documentSnapshots.documentChanges.size
        if(isLoadingNew){
            if(queryByTimeStamp  && docChangeSize>0){
                Log.e(TAG, "Setting fsDocSS to documentSnapshots as currentChangeSize = "+docChangeSize+" > 0")
                // An ascending page of LIMIT 1 holds only the next newer document, so that
                // document becomes the startAfter cursor for the next new-side query.
                docSnapshot = documentSnapshots.documents[0] }
        }
        else{
            if(queryByTimeStampOldSide  && docChangeSize>0){
                Log.e(TAG, "(loadingOld)Setting fsDocSS to documentSnapshots as currentChangeSize = "+docChangeSize+" > 0")
                // A descending page ends with its oldest document, so the next old page starts
                // after the last entry of documents.
                docSnapshotOldSide = documentSnapshots.documents.lastOrNull() ?: docSnapshotOldSide}
        }

        for (change in documentSnapshots.documentChanges) {
            when (change.type) {
                DocumentChange.Type.ADDED -> { Log.e(TAG, "Document is Added, at Index = " + change.newIndex); onDocumentAdded(change) }
                else -> {}
            }
        }
    }
    fun reportStatus(){
        Log.e(TAG,"registration is running :"+(registration!=null));
    }
    private fun onDocumentAdded(change: DocumentChange) {
        Log.e(TAG, "onDocumentAdded, currentChangeSize == change.newIndex : "+docChangeSize+" == "+(change.newIndex+1) +" : "+(docChangeSize==change.newIndex+1))
        // isLast is true only at the final index: with 5 changes at indexes 0 to 4, only newIndex
        // 4 matches docChangeSize 5; docChangeSize counts every change type, not only ADDED.
        listener.onDocAddInFSHelper(change,docChangeSize==(change.newIndex+1),isLoadingNew)
    }

    fun loadold(){
        stopListening()
        // While old documents remain this sets isLoadingNew to false, so the setup below builds an
        // old-side query.
        isLoadingNew = allOldLoaded// Once all old documents are loaded, switch back to loading new ones
        SetupQueryToListen()
    }
    fun SetupQueryToListen(){

        // We need to figure out if we are going to listen to DESC or ASC
        // fsDocSS == null , fsTS == null : DESC with limit = 5
        // fsDocSS == null , fsTS != null : ASC with limit = 1
        // fsDocSS != null , fsTS != null : ASC (with startAfter fsDocSS) with limit = 1
        // The Limit and the comparing direction should be the only difference of the match condition
        Log.e(TAG, "SetupQueryToListen is called");
        docChangeSize = 0


        if(isLoadingNew) {
            if (docTimeStamp == null && docSnapshot == null) {
                Log.e(TAG, "Case 1: Everything is null, listen with Top 1 in descending");
                queryByTimeStamp = false
                // This first query is descending and capped at LIMITDESC, 5 documents;
                // queryByTimeStamp stays false, so onEvent stores no new-side cursor from it.
                query = basequery.orderBy(orderFieldName, Query.Direction.DESCENDING).limit(LIMITDESC)
            }
            else if (docSnapshot == null) {
                Log.e(
                    TAG,
                    "aa is NOT null, second = " + docTimeStamp!!.seconds + " , nano = " + docTimeStamp!!.nanoseconds + ", listen without 'startafter' in ascending"
                )
                query = basequery.whereGreaterThan(orderFieldName, docTimeStamp!!)
                    .orderBy(orderFieldName, Query.Direction.ASCENDING).limit(LIMIT)
                queryByTimeStamp = true
            }
            else {
                query = basequery.whereGreaterThan(orderFieldName, docTimeStamp!!)
                    .orderBy(orderFieldName, Query.Direction.ASCENDING).limit(LIMIT)
                    .startAfter(docSnapshot!![orderFieldName])
                Log.e(TAG, "fsDocSS is NOT null, listen with 'startafter' in ascending"); queryByTimeStamp = true
            }
        }
        else{
            if (docTimeStampOldSide == null && docSnapshotOldSide == null) {
                Log.e(TAG, "(loadingOld)Case 1: Everything is null, listen with Top 1 in descending")
                Log.e(TAG,"(loadingOld)ERROR , I SHOULD NOT BE HERE !")
            }
            else if (docSnapshotOldSide == null) {
                Log.e(
                    TAG,
                    "(loadingOld)aa is NOT null, second = " + docTimeStampOldSide!!.seconds + " , nano = " + docTimeStampOldSide!!.nanoseconds + ", listen without 'startafter' in DESCENDING"
                )
                query = basequery.whereLessThan(orderFieldName, docTimeStampOldSide!!)
                    .orderBy(orderFieldName, Query.Direction.DESCENDING)
                    .limit(LIMITDESC)
                queryByTimeStampOldSide = true
            }
            else {
                query = basequery.whereLessThan(orderFieldName, docTimeStampOldSide!!)
                    .orderBy(orderFieldName, Query.Direction.DESCENDING)
                    .limit(LIMITDESC).startAfter(docSnapshotOldSide!![orderFieldName])
                Log.e(TAG, "(loadingOld)fsDocSS is NOT null, listen with 'startafter' in ascending"); queryByTimeStampOldSide = true
            }

        }
        // The handle is kept so that stopListening can remove this registration before another one
        // is made.
        registration = query.addSnapshotListener(this)
    }

    fun stopListening() {
        if (registration != null) {
            registration!!.remove()

        }
        registration = null
    }
}
