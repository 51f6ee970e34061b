/*
 * Pages through a Firestore query ordered by one field, working outward from a starting point in
 * two directions: older documents five at a time in descending order, newer ones one at a time in
 * ascending order. SetupQueryToListen builds the query from each side's cursor (a stored snapshot
 * or a timestamp) and registers this object as its snapshot listener. onEvent then moves the
 * cursors and passes added documents to openInterface. Snapshots from the local cache are buffered
 * until the server answers, then replayed together. loadold drops the current registration before
 * re-registering, and orderFieldName has to be set before the first setup because every query
 * orders on it.
 */
package com.selrilin.hkwelfare

import android.util.Log
import com.google.firebase.Timestamp
import com.google.firebase.firestore.DocumentChange
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.EventListener
import com.google.firebase.firestore.FirebaseFirestoreException
import com.google.firebase.firestore.ListenerRegistration
import com.google.firebase.firestore.MetadataChanges
import com.google.firebase.firestore.Query
import com.google.firebase.firestore.QuerySnapshot
import java.text.SimpleDateFormat
import java.util.Date

open class FShelper(
    private val basequery: Query,
    private val listener: openInterface
) :
    EventListener<QuerySnapshot> {
    /**
     * Handle of the active snapshot listener; null after removereg.
     */
    private var registration: ListenerRegistration? = null

    /**
     * Lower bound for newer documents while no newer-side snapshot is known; set from outside, and
     * the newer-side query then asks for values strictly greater than it.
     */
    var docTimeStamp: Timestamp? = null
    /**
     * Newest document seen so far; once set, newer-side queries start after its order-field value
     * instead of using docTimeStamp.
     */
    private var docSnapshot: DocumentSnapshot? = null

    /**
     * Older-side counterpart of docTimeStamp: older pages ask for values strictly less than it.
     */
    var docTimeStampOldSide: Timestamp? = null
    /**
     * Oldest document seen so far, the cursor for the next older page.
     */
    private var docSnapshotOldSide: DocumentSnapshot? = null

    /**
     * Last query built by SetupQueryToListen, and the one the registration listens on.
     */
    lateinit var query: Query

    /**
     * Field every query orders and filters on, and whose value the cursors are read from.
     */
    var orderFieldName: String = ""

    /**
     * Change count of the latest snapshot, or the buffer size after a replay, and zero after each
     * setup. onEvent reads the previous value to detect two empty older pages in a row, and
     * onDocumentAdded compares it with newIndex to flag the last added document.
     */
    private var docChangeSize = 0

    /**
     * Set when a newer-side or older-side query uses a cursor or a timestamp bound;
     * queryByTimeStampOldSide feeds the end-of-older-pages check in onEvent.
     */
    var queryByTimeStamp: Boolean = false
    var queryByTimeStampOldSide: Boolean = false

    /**
     * Once true, loadold switches to listening for newer documents.
     */
    var allOldLoaded: Boolean = false

    /**
     * Which side the current query serves; onEvent uses it to pick which cursor to move and passes
     * it on to the listener.
     */
    var isLoadingNew = true

    /**
     * True from the first cached snapshot until a server snapshot arrives in the buffering branch,
     * or until the next setup.
     */
    var isWaitingLive = false

    /**
     * Parallel lists kept in the query's current result order by applying each change's oldIndex
     * and newIndex; only tmpsnapshotCH is replayed.
     */
    private var tmpsnapshot: ArrayList<DocumentSnapshot> = arrayListOf()
    private var tmpsnapshotCH: ArrayList<DocumentChange> = arrayListOf()

    /**
     * Receiver of the results: one call per added document, and a signal when an older page comes
     * back empty.
     */
    interface openInterface {
        fun onDocAddInFSHelper(
            change: DocumentChange,
            isLast: Boolean,
            isLoadingNew: Boolean
        )

        fun allOldisLoaded()
    }

    /**
     * Handles every snapshot of the registered query, cached or from the server. It first checks
     * for the end of older pages, then moves the cursor of the side being loaded. Last, it either
     * applies and forwards the changes at once or buffers them until the server answers.
     */
    override fun onEvent(
        documentSnapshots: QuerySnapshot?,
        e: FirebaseFirestoreException?
    ) {
        // Handle error
        if (e != null) {

            Log.w(TAG, "onEvent:error", e)
            return
        }
        if (documentSnapshots == null) {
            Log.e(TAG, "onEvent:null")
            return
        }
        // An empty server page while loading older documents means none are left. This check reads
        // docChangeSize before it is overwritten below. allOldLoaded is set only if the previous
        // page was also empty and nothing is buffered, but the listener is told either way.
        // A server confirmation of an empty cached page of older documents (nothing buffered) is
        // such a page too; not of an empty first page, which the listener would only ask for again.
        if (documentSnapshots.documentChanges.size == 0 && !isLoadingNew && !documentSnapshots.metadata.isFromCache && (!isWaitingLive || tmpsnapshotCH.size == 0 && queryByTimeStampOldSide)) {
            if (docChangeSize == 0 && tmpsnapshotCH.size == 0) {
                allOldLoaded = true
            }
            listener.allOldisLoaded()
        }
        docChangeSize = documentSnapshots.documentChanges.size
        if (isLoadingNew) {
            Log.e(TAG, "check 1")
            if (docChangeSize > 0) {
                Log.e(TAG, "check 1.1")
                // Newer side, ascending: if any change is not a removal, documents has entries and
                // its last one is the newest, which becomes the next start-after cursor.
                for (i in 0 until docChangeSize) {
                    if (documentSnapshots.documentChanges[docChangeSize - 1 - i].type != DocumentChange.Type.REMOVED) {
                        Log.e(TAG, "check 1.2 at i = $i , docChansize = $docChangeSize")
                        docSnapshot = documentSnapshots.documents.last()
                        break
                    }
                }
            }
        } else {
            Log.e(TAG, "check 2")
            if (docChangeSize > 0) {
                Log.e(TAG, "check 2.1")
                // Seeded only when neither newer-side cursor exists, as on the first descending
                // page opened by Case A.1. On that page every change is an addition, so i is 0 and
                // documents[0] is the newest document.
                if (docSnapshot == null) {
                    Log.e(TAG, "check 3")
                    if (docTimeStamp == null) {
                        for (i in 0 until docChangeSize) {
                            if (documentSnapshots.documentChanges[i].type != DocumentChange.Type.REMOVED) {
                                docSnapshot = documentSnapshots.documents[i]
                                Log.e(TAG, "check 3.1 at i = $i")
                                break
                            }
                        }
                    }
                }

                Log.e(TAG, "check 4")
                // Descending order: the last document is the oldest, the cursor for the next older
                // page.
                for (i in 0 until docChangeSize) {
                    if (documentSnapshots.documentChanges[docChangeSize - 1 - i].type != DocumentChange.Type.REMOVED) {
                        Log.e(TAG, "check 4.1 at i = $i")
                        docSnapshotOldSide = documentSnapshots.documents.last()
                        break
                    }
                }
            }
        }

        Log.e(
            TAG,
            "data is from live =" + !documentSnapshots.metadata.isFromCache +
                    ", documentSnapshots.documentChanges.size = " + documentSnapshots.documentChanges.size
        )
        // A server snapshot with nothing buffered. Changes are applied to the buffers in order,
        // since each oldIndex and newIndex refer to the list as the previous change left it. Only
        // additions reach the listener; modifications and removals just keep the buffers in step.
        if (!documentSnapshots.metadata.isFromCache && !isWaitingLive) {
            for (dc in documentSnapshots.documentChanges) {
                when (dc.type) {
                    DocumentChange.Type.ADDED -> {
                        Log.e(TAG, "Document is Added, at Index = ${dc.newIndex}")
                        tmpsnapshot.add(dc.newIndex, dc.document)
                        tmpsnapshotCH.add(dc.newIndex, dc)

                        onDocumentAdded(dc)
                    }
                    DocumentChange.Type.MODIFIED -> {
                        // Same position means replace in place; otherwise remove first, then
                        // insert, so that newIndex counts against the shortened list.
                        if (dc.oldIndex == dc.newIndex) {
                            tmpsnapshot[dc.oldIndex] = dc.document
                            tmpsnapshotCH[dc.oldIndex] = dc
                        } else {
                            tmpsnapshot.removeAt(dc.oldIndex)
                            tmpsnapshot.add(dc.newIndex, dc.document)
                            tmpsnapshotCH.removeAt(dc.oldIndex)
                            tmpsnapshotCH.add(dc.newIndex, dc)
                        }
                    }
                    DocumentChange.Type.REMOVED -> {
                        tmpsnapshot.removeAt(dc.oldIndex)
                        tmpsnapshotCH.removeAt(dc.oldIndex)
                    }
                }
            }
        } else if (documentSnapshots.metadata.isFromCache || isWaitingLive) { // it's from Cache
            if (documentSnapshots.metadata.isFromCache)
                isWaitingLive = true // To indicate it's waiting for the live data now
            for (dc in documentSnapshots.documentChanges) {
                when (dc.type) {
                    DocumentChange.Type.ADDED -> {
                        Log.e(TAG, "Document is Added, at Index = ${dc.newIndex}")
                        tmpsnapshot.add(dc.newIndex, dc.document)
                        tmpsnapshotCH.add(dc.newIndex, dc)
                    }
                    DocumentChange.Type.MODIFIED -> {
                        if (dc.oldIndex == dc.newIndex) {
                            tmpsnapshot[dc.oldIndex] = dc.document
                            tmpsnapshotCH[dc.oldIndex] = dc
                        } else {
                            tmpsnapshot.removeAt(dc.oldIndex)
                            tmpsnapshot.add(dc.newIndex, dc.document)
                            tmpsnapshotCH.removeAt(dc.oldIndex)
                            tmpsnapshotCH.add(dc.newIndex, dc)
                        }
                    }
                    DocumentChange.Type.REMOVED -> {
                        Log.e(TAG, "DocumentChange.Type.REMOVED is called at ${dc.oldIndex},tmpsnapshot.size =${tmpsnapshot.size}")
                        tmpsnapshot.removeAt(dc.oldIndex)
                        tmpsnapshotCH.removeAt(dc.oldIndex)
                    }
                }
            }
            // A server snapshot after cached ones ends the wait. The whole buffer is replayed to
            // the listener in query order. docChangeSize becomes the buffer size, and isLast marks
            // the final buffered entry, not one of this snapshot's changes.
            if (!documentSnapshots.metadata.isFromCache) {
                isWaitingLive = false
                docChangeSize = tmpsnapshotCH.size
                // A copy: the listener may re-register on the last one, which clears the buffers.
                val replay = ArrayList(tmpsnapshotCH)
                for ((idx, dc) in replay.withIndex()) {
                    listener.onDocAddInFSHelper(dc, idx == replay.size - 1, isLoadingNew)
                }
            }
        }
    }

    /**
     * Logs whether a listener registration is currently held.
     */
    fun reportStatus() {
        Log.e(TAG, "registration is running :" + (registration != null))
    }

    /**
     * Forwards one added document; isLast is true when its newIndex is the final slot of this
     * snapshot's change count. Example: three additions at newIndex 0, 1 and 2 give docChangeSize
     * 3, so only the third has isLast true.
     */
    private fun onDocumentAdded(change: DocumentChange) {
        Log.e(
            TAG,
            "onDocumentAdded, currentChangeSize == change.newIndex : $docChangeSize == ${change.newIndex + 1} : ${docChangeSize == change.newIndex + 1}"
        )
        listener.onDocAddInFSHelper(
            change,
            docChangeSize == change.newIndex + 1,
            isLoadingNew
        )
    }

    /**
     * Drops the current listener and registers a new one. While older documents remain it fetches
     * the next older page; once allOldLoaded is true it listens for newer documents instead.
     */
    fun loadold() {
        removereg() // remove old listener
        isLoadingNew = allOldLoaded
        SetupQueryToListen()
    }

    /**
     * Resets the buffers and the wait flag, then picks one newer-side or older-side query from the
     * stored cursors. It registers this object on that query with metadata changes included, so
     * cached snapshots and their server confirmations both reach onEvent.
     */
    fun SetupQueryToListen() {
        isWaitingLive = false
        tmpsnapshot.clear()
        tmpsnapshotCH.clear()
        Log.e(TAG, "SetupQueryToListen is called")
        docChangeSize = 0
        if (isLoadingNew) {
            Log.e(TAG, "SetupQueryToListen - Case A")
            if (docTimeStamp == null && docSnapshot == null) {
                Log.e(TAG, "SetupQueryToListen - Case A.1: Everything is null, listen with Top 1 in descending")
                // Nothing is known yet, so fetch the newest five in descending order and handle
                // them as an older-side page, which seeds docSnapshot with the newest and
                // docSnapshotOldSide with the oldest.
                isLoadingNew = false
                queryByTimeStamp = false
                val query = basequery.orderBy(orderFieldName, Query.Direction.DESCENDING).limit(
                    LIMITDESC
                )
                this.query = query

            } else if (docSnapshot == null) {
                Log.e(TAG, "SetupQueryToListen - Case A.2 (Waiting New coming)")

                // These values only feed the log line; seconds times 1000 gives the milliseconds
                // Date expects.
                val second = docTimeStamp!!.seconds
                val nano = docTimeStamp!!.nanoseconds
                val sdf =
                    SimpleDateFormat("yyyy MM dd, HH:mm:ss")
                val netDate = Date(docTimeStamp!!.seconds * 1000)
                Log.e(
                    TAG,
                    "aa is null, second = " + second + " , nano = " + nano + ",(" + sdf.format(
                        netDate
                    ) + ") listen without 'startafter' in ascending"
                )

                // Strictly greater excludes the document at docTimeStamp, and ascending with LIMIT
                // 1 yields the single next newer document.
                val query = basequery.whereGreaterThan(
                    orderFieldName,
                    docTimeStamp!!
                ).orderBy(orderFieldName, Query.Direction.ASCENDING).limit(LIMIT)

                this.query = query
                queryByTimeStamp = true
            } else {
                Log.e(TAG, "SetupQueryToListen - Case A.3")

                // Resumes after the newest document's order-field value, again one document at a
                // time.
                val query = basequery.orderBy(orderFieldName, Query.Direction.ASCENDING).limit(LIMIT)
                    .startAfter(docSnapshot!!.get(orderFieldName))
                this.query = query
                Log.e(TAG, "fsDocSS is NOT null, listen with 'startafter' in ascending")
                queryByTimeStamp = true
            }
        } else {
            Log.e(TAG, "SetupQueryToListen - Case B")
            if (docTimeStampOldSide == null && docSnapshotOldSide == null) {
                Log.e(TAG, "SetupQueryToListen - Case B.1")
                Log.e(
                    TAG,
                    "(loadingOld)Case 1: Everything is null, listen with Top 1 in descending"
                )
                Log.e(TAG, "(loadingOld)ERROR , I SHOULD NOT BE HERE !")


            } else if (docSnapshotOldSide == null) {
                Log.e(TAG, "SetupQueryToListen - Case B.2a")
                val second = docTimeStampOldSide!!.seconds
                val nano = docTimeStampOldSide!!.nanoseconds
                val sdf =
                    SimpleDateFormat("yyyy MM dd, HH:mm:ss")
                val netDate = Date(docTimeStampOldSide!!.seconds * 1000)
                Log.e(
                    TAG,
                    "(loadingOld)aa is NOT null, second = " + second + " , nano = " + nano + ",(" + sdf.format(
                        netDate
                    ) + "), listen without 'startafter' in DESCENDING"
                )

                // Strictly less, descending, with LIMITDESC: the five documents just older than
                // the timestamp.
                val query = basequery.whereLessThan(
                    orderFieldName,
                    docTimeStampOldSide!!
                ).orderBy(orderFieldName, Query.Direction.DESCENDING).limit(
                    LIMITDESC
                )
                this.query = query
                queryByTimeStampOldSide = true
            } else {
                Log.e(TAG, "SetupQueryToListen - Case B.3a")
                // Next older page of five, starting after the oldest document seen.
                val query = basequery.orderBy(orderFieldName, Query.Direction.DESCENDING).limit(
                    LIMITDESC
                )
                    .startAfter(docSnapshotOldSide!!.get(orderFieldName))
                this.query = query
                Log.e(TAG, "(loadingOld)fsDocSS is NOT null, listen with 'startafter' in ascending")
                queryByTimeStampOldSide = true
            }

        }
        registration = query
            .addSnapshotListener(
                MetadataChanges.INCLUDE,
                this
            )
    }

    /**
     * Detaches the listener and forgets the handle; with no registration it does nothing.
     */
    fun removereg() {
        registration?.remove()
        registration = null
    }

    companion object {
        private const val TAG = "FShelper"
        /**
         * Page size for newer documents.
         */
        private const val LIMIT = 1L
        /**
         * Page size for the first page and for older pages.
         */
        private const val LIMITDESC = 5L
    }
}
