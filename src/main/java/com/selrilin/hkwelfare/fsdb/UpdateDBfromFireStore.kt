/*
 * Keeps local database tables in step with Firestore by comparing a stored version number per
 * table with a live version, then listening to whichever Firestore location that comparison picks.
 * While all tables match, it watches the single settings document and passes each server-confirmed
 * snapshot to DBUpdater. Once a table is out of step, it watches that table's collection, mirrors
 * the result list in snapshots, then deletes and refills the local table. DBUpdater reports back
 * through the interface methods, and finished inserts or its callbacks re-run ListenFireStore so
 * the next outdated table is handled. startEveryThing must run first so the version lists exist
 * before any index is read.
 */
package com.selrilin.hkwelfare.fsdb

import android.app.Activity
import android.content.Context
import android.util.Log
import androidx.preference.PreferenceManager
import com.google.firebase.firestore.CollectionReference
import com.google.firebase.firestore.DocumentChange
import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.EventListener
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.FirebaseFirestoreException
import com.google.firebase.firestore.ListenerRegistration
import com.google.firebase.firestore.MetadataChanges
import com.google.firebase.firestore.QuerySnapshot

class UpdateDBfromFireStore(private val context: Context,
                            private val firestore: FirebaseFirestore,
                            val myactivity:Activity
) :
    DBUpdater.dBupdaterInterface,EventListener<QuerySnapshot> {



    /**
     * Number of document changes in the most recent collection event; here it is only logged.
     */
    private var currentChangeSize: Int = 0
    fun getCurrentChangeSize(): Int {
        return currentChangeSize
    }

    fun setCurrentChangeSize(currentChangeSize: Int) {
        this.currentChangeSize = currentChangeSize
    }

    companion object {
        const val TAG = "UpdateDBfromFS"
    }

    /**
     * Set false when a table's collection listen starts and true once its first server-confirmed
     * batch has been written.
     */
    var donefirst=false
    var isListeningProfile = false
    var needReload=false
    /**
     * Built on first use, with this object as the callback interface DBUpdater reports through.
     */
    private val dbupdater by lazy {   DBUpdater(context, this,myactivity)}
    fun startEveryThing(){
        LoadSetting()
        ListenFireStore()
    }

    fun stopEveryThing(){
        stopListening()

    }
    /**
     * Local version per table, index-aligned with DbConstants.tablesNameInLocalDB and persisted
     * under each table's name.
     */
    var tablesVer = ArrayList<Int>()
    /**
     * Latest version known from the server; at load it equals tablesVer, so no table counts as
     * outdated until settableVerLive changes an entry.
     */
    var tablesVerLive  = ArrayList<Int>()
    var currREADingDBName = ""
    fun LoadSetting(){
        val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
        tablesVer.clear()
        tablesVerLive.clear()
        // One zero per table, e.g. three table names give [0, 0, 0], so the indexed writes below
        // stay in range.
        for (i in 1..DbConstants.tablesNameInLocalDB.size) {
            tablesVer.add(0)
            tablesVerLive.add(0)
        }

        for (i in 0..DbConstants.tablesNameInLocalDB.size-1) {
            tablesVer[i] = sharedPreferences.getInt(DbConstants.tablesNameInLocalDB[i], 0)
            tablesVerLive[i] = sharedPreferences.getInt(DbConstants.tablesNameInLocalDB[i], 0)
        }

        sharedPreferences.edit()
        // Writes the loaded versions back, which stores 0 for any table that had no saved value
        // yet.
        SaveSetting()


    }

    fun SaveSetting(){
        val sharedPreferences=PreferenceManager.getDefaultSharedPreferences(context)
        val editor = sharedPreferences.edit()
        for (i in 0..DbConstants.tablesNameInLocalDB.size-1) {
           editor.putInt(DbConstants.tablesNameInLocalDB[i], tablesVer[i] )
        }
        editor.apply()


    }

    var currentRead=-1
    private var finishedReads = 0
    private fun ListenFireStore(){
        Log.e(TAG, "ListenFirestore is called")
        var diffDetected = -1
        // Only the first mismatch is taken, so outdated tables are refreshed one at a time in
        // index order; with tablesVer [2, 5] and tablesVerLive [2, 6], index 1 is chosen.
        for (i in 0..tablesVer.size-1){
            if (tablesVer[i] != tablesVerLive[i]){
                diffDetected = i
                Log.e(
                    TAG, "OUTDATED" +
                            " table found at " + i + "," + DbConstants.tablenameinFireStore[i] + "," +
                            "current ver = " + tablesVer[i] + " , live ver = " + tablesVerLive[i]
                )

                break
            }
        }

        if(diffDetected<0) {
            Log.e(TAG, "All tables are UPDATED ->  listen to the setting" )
            val reference: DocumentReference = firestore.collection("hkwelfaresdata")
                .document("dbsetting")
            // Pointing at a new reference detaches the previous listener before the new one is
            // attached.
            setQueryDocOrCollection(reference)

        }
        else { // should listen to this reference.
            Log.e(TAG, "...... LISTEN to the that collection["+DbConstants.tablenameinFireStore[diffDetected] +"]")
            val reference: CollectionReference =
                firestore.collection("hkwelfaresdata").document(DbConstants.dbsettingNameinFS)
                    .collection(DbConstants.tablenameinFireStore[diffDetected])
            setQueryDocOrCollection(reference)
            currREADingDBName = DbConstants.tablesNameInLocalDB[diffDetected]  // this variable will be used by DBUpdater.
            donefirst= false
            needReload=true
        }
    }


    private fun updateOneDoc(doc: DocumentSnapshot) {

        dbupdater.updateADocument(doc)
    }

    private fun updateBatchDoc() {

        Log.e(TAG, "updateBatchDoc is called ")

        // The old table is deleted before every server-confirmed batch, since each batch
        // inserts the whole snapshot list again.
        dbupdater.deleteOldDB(currREADingDBName)
        donefirst = true

        // Reset before the inserts start so asyncFinish counts only this batch's completions.
        finishedReads = 0
        for (i in 0..snapshots.size-1) {
            currentRead=i
            Log.e(TAG, "updateBatchDoc is called at $i")
            dbupdater.updateBatchDoc(snapshots[i],currREADingDBName)
        }
        // An empty collection starts no insert, so no asyncFinish marks it live; do it here.
        if (snapshots.isEmpty()) {
            dbupdater.UpdateTableverToLive(currREADingDBName)
            ListenFireStore()
        }
    }

    // implement the interface for DBUpdater

    override fun gettableVerLiveCountInt(): Int {
        // Positions passed to these methods must match tablesVer; an out-of-range pos is ignored
        // by settableVerLive, while settableVerSameAsLive and gettableVer do no check.
        return  tablesVerLive.size

    }

    override fun settableVerLive(pos: Int, newvalue: Int) {
        if (pos < tablesVerLive.size)
            tablesVerLive[pos] = newvalue
    }

    override fun settableVerSameAsLive(pos: Int) {
         tablesVer[pos] = tablesVerLive[pos]
    }

    override fun gettableVer(pos: Int): Int {
        return   tablesVer[pos]
    }

    override fun toListenFireStore() {
        Log.e(TAG, "toListenFirestore is called")
        // Lets DBUpdater trigger the same choice of reference that a finished batch triggers.
        ListenFireStore()
    }

    override fun asyncFinish() {
        Log.e(TAG, "currentRead =" + currentRead + " >=  currentChangeSize = " + currentChangeSize)

        // Re-evaluates which reference to listen to only after every insert of the current batch
        // has finished. For example, with 5 snapshots this waits for 5 finished tasks.
        finishedReads++
        if (finishedReads >= snapshots.size)
            ListenFireStore()
    }



    //================================ Handle Update
    private var registration: ListenerRegistration? = null

    val snapshots = ArrayList<DocumentSnapshot>()

    fun onError(e: FirebaseFirestoreException) {  Log.w(TAG, "onError", e) }

    fun startListening() {

        // Detaching first also empties snapshots, so the new reference starts from an empty list.
        stopListening()
        if (queryDoc == null || registration != null) {
            return
        }


        if (queryDoc is DocumentReference){
            // MetadataChanges.INCLUDE also delivers events where only metadata changed, such as a
            // cached snapshot becoming server-confirmed; only non-cache snapshots reach
            // updateOneDoc.
            registration = (queryDoc as DocumentReference).addSnapshotListener(MetadataChanges.INCLUDE) { snapshot, e ->
                if (e != null) {
                    Log.e(TAG, "Listen failed.", e)
                    return@addSnapshotListener
                }

                if (snapshot != null && snapshot.exists()) {

                    if (snapshot.metadata.isFromCache) {
                        Log.e(
                            TAG,
                            "Cache Data is incoming(from a single doc), Current data: " + snapshot.data + " "

                        )

                    } else {
                        Log.e(
                            TAG,
                            "Live Data is incoming(from a single doc), Current data: " + snapshot.data + " , calling updateADocument"
                        )
                        updateOneDoc(snapshot)

                    }

                } else {
                    Log.e(TAG, "Data is NOT incoming" + " ,Current data: null")
                }

            }

        }
        else if (queryDoc is CollectionReference){
            // Collection events are handled by onEvent on this object.
            registration = (queryDoc as CollectionReference).addSnapshotListener(MetadataChanges.INCLUDE, this)


        }
    }

    private var queryDoc : Any? = null

    fun stopListening() {
        if (registration != null) {
            registration!!.remove()
            registration = null
        }

        // Clearing whenever the listener is removed keeps a batch from mixing documents of two
        // references.
        snapshots.clear()
    }

    private fun setQueryDocOrCollection(querydoc: Any?) { // This is used to Update listener's reference
        // Re-pointing to the same location keeps the existing listener and its accumulated
        // snapshots.
        if (querydoc != queryDoc) {
            stopListening()
            snapshots.clear()
            queryDoc = querydoc
            startListening()
        }

    }
    /**
     * Applies each change to snapshots so the list follows the query's order, then writes the
     * whole list only when the snapshot is server-confirmed.
     */
    override fun onEvent(documentSnapshots: QuerySnapshot?, e: FirebaseFirestoreException?) {
        Log.e("FireBaseAdapter", "onEvent")
        if (e != null) {
            Log.w(TAG, "onEvent:error", e)

            onError(e)
            return
        }

        // Dispatch the event
        if (documentSnapshots == null) {
            return
        }


        Log.e(TAG, "data from " + "LIVE, go !")
       // call updateBatchDoc to put everything into database.
        Log.d(TAG, "onEvent:numChanges:" + documentSnapshots.documentChanges.size)
        currentChangeSize= documentSnapshots.documentChanges.size
        for (change in documentSnapshots.documentChanges) {
            when (change.type) {
                DocumentChange.Type.ADDED -> onDocumentAdded(change)
                DocumentChange.Type.MODIFIED -> onDocumentModified(change)
                DocumentChange.Type.REMOVED -> onDocumentRemoved(change)
            }


        }

        // Cached snapshots only update the list; a later metadata-only event with no changes and
        // isFromCache false still triggers the write of the accumulated list.
        if (documentSnapshots.metadata.isFromCache)
            Log.e(TAG, "data from " + "cache, wait...")
        else
            updateBatchDoc()

    }



    private fun onDocumentAdded(change: DocumentChange) {
        Log.e(TAG, "onDocumentAdded" + ", data  =" + change.document.data)
        // Inserting at newIndex keeps snapshots in result order; this depends on the changes being
        // applied in the order they are given.
        snapshots.add(change.newIndex, change.document)

    }

    private fun onDocumentModified(change: DocumentChange) {
        Log.e(TAG, "onDocumentModified")

        // A move is done as remove then reinsert, e.g. oldIndex 4 and newIndex 1 takes the
        // document out of slot 4 and puts it at slot 1.
        if (change.oldIndex === change.newIndex) {
            // Item changed but remained in same position
            snapshots[change.oldIndex] =  change.document
        } else {
            // Item changed and changed position
            snapshots.removeAt(change.oldIndex)
            snapshots.add(change.newIndex,  change.document)
        }

    }


    private fun onDocumentRemoved(change: DocumentChange) {
        Log.e(TAG, "onDocumentRemoved")
        // oldIndex is the document's position before removal, matching the list as it stood after
        // the earlier changes.
        snapshots.removeAt(change.oldIndex)

    }

}
