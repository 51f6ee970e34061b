/*
 * Shows a Firestore query in a RecyclerView a page at a time, keeping three lists (poster
 * profiles, the current user's feeling and that feeling as loaded) aligned by absolute index with
 * the base class's snapshots list. startListenNewOrOld is a stage machine: it first reads a page
 * from the start of the ordering after the header rows. It then swaps the base listener between a
 * page after the last row and a reversed page above the first data row. Each live query result,
 * and each drained profile or feeling queue, calls startListenNewOrOld(newSide) again. That call
 * only starts a query once no cache result is pending and both one-at-a-time document listeners
 * are idle. Document changes reach rows through PAdocInsertOffset, and toggleFeeling writes a
 * feeling change in a transaction.
 */
package com.selrilin.hkwelfare.adapter.base

import android.util.Log
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.tasks.Task
import com.google.firebase.firestore.DocumentChange
import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.EventListener
import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.FirebaseFirestoreException
import com.google.firebase.firestore.ListenerRegistration
import com.google.firebase.firestore.MetadataChanges
import com.google.firebase.firestore.Query
import com.google.firebase.firestore.QuerySnapshot
import com.selrilin.hkwelfare.model.SimpleUserProfile
import com.selrilin.hkwelfare.model.UM
import java.io.Serializable

// Paged Firestore adapter: listens to older and newer pages in turn and, per document,
// loads the poster's profile and the current user's feeling.
abstract class FirestorePAdapter<VH : RecyclerView.ViewHolder> : FirestoreAdapter<VH> {
    companion object

    /**
     * Base query without ordering; PAListenNew and PAListenOld add orderBy(orderFieldName) and a
     * cursor to it on every page, and gouplevel and goback replace it.
     */
    private var query:Query?
    private var orderFieldName: String
    private val TAG :String
    /**
     * Number of fixed rows at the start of snapshots that belong to no query page: 0 at the top
     * level and 1 after gouplevel. Stage1 only pages once snapshots holds more rows than this, and
     * PAListenNew inserts right after them.
     */
    var HEADER_NOS :Int

    /**
     * Absolute index in snapshots where the current query's rows start; every change handler adds
     * it.
     */
    var PAdocInsertOffset = 0
    /**
     * Documents added since PAListenNew or PAListenOld last reset it to 0; onDocumentAdded uses it
     * to place reversed new-side results, and the stage machine treats 0 as an empty page, meaning
     * that direction has no more rows.
     */
    var PAdocLoadedInThisBatch = 0
    /**
     * When true, the next added document gets no placeholder profile and no inserted feeling
     * entries, and its feeling read targets row PAdocInsertOffset; onDocAddedExtra2 clears it
     * after that one document.
     */
    var paisReloadADoc   = false
    /**
     * Nesting depth changed by gouplevel and goback; with maxReadLevel at 1, only one nested level
     * can be open.
     */
    var currReadLevel   = 0
    val maxReadLevel  :Int        = 1
    /**
     * Listener on the document that loadUserProfile is reading; while it is non-null a profile
     * read is in progress and readyToLoadNext returns false.
     */
    var regUserProfileListener: ListenerRegistration?= null
    /**
     * Listener on the feeling document that loadFeelings is reading; non-null blocks
     * readyToLoadNext the same way.
     */
    var regFeelingsListener: ListenerRegistration?   = null
    /**
     * Pending toggleFeeling transaction; while it is non-null further toggles are dropped, and
     * both the success and the failure listener set it back to null.
     */
    var toggleFeelingTask: Task<Void?>? = null


    /**
     * Detaches every listener, returns the stage machine to Stage0 and empties snapshots and every
     * parallel list and queue. It does not notify the RecyclerView or change HEADER_NOS,
     * currReadLevel or query, so callers do those.
     */
    fun resetAdapterAndPrepareNextQuery() {
        Log.e(TAG, "resetAdapterAndPrepareNextQuery is called")
        removereg()
        myListenStatus    = ListenStatus.Stage0NotYetListen
        myDataMetastatus  = DataMetastatus.idleOrLive
        myPreferLoadDir   = LoadingDirection.newSide
        myCurrLoadDir     = LoadingDirection.oldSide
        this .snapshots.clear()
        docForLoadingFeelings.clear()
        uidForLoadingSimpleUserProfile.clear()
        snapshotUserProfile.clear()
        snapshotMyFeelings.clear()
        snapshotMyOriFeelings.clear()
    }

    /**
     * Current stage of the paging machine in startListenNewOrOld.
     */
    var myListenStatus   = ListenStatus.Stage0NotYetListen
    /**
     * isCacheWaitingLive is set when an old-side page starts and by cache results. It holds back
     * readyToLoadNext until onEvent sees a live result.
     */
    var myDataMetastatus = DataMetastatus.idleOrLive
    /**
     * Remembers an old-side request that came in while not ready and while the new side was
     * loading; the next ready call honors it, and the branches that switch direction set it back
     * to newSide.
     */
    var myPreferLoadDir  = LoadingDirection.newSide
    /**
     * Direction of the query now attached; onDocumentAdded uses it to choose between direct and
     * reversed row positions.
     */
    var myCurrLoadDir    = LoadingDirection.oldSide

    /**
     * PAListenNew and PAListenOld are only reached through this check. No page starts while a
     * cache result awaits its live one, or while profiles or feelings for earlier rows are still
     * being read.
     */
    open fun readyToLoadNext() :Boolean{
        return (   ( myDataMetastatus  == DataMetastatus.idleOrLive)
                        && ( regUserProfileListener==null ) && ( regFeelingsListener==null )
        )
    }



    /**
     * Starts at most one query per call. Example: after the first old page arrives live, onEvent
     * calls this with newSide in Stage1, which moves to Stage2 and reads above the top row. Later
     * newSide calls in Stage2 re-read above the new top row until a batch adds nothing.
     */
    fun startListenNewOrOld(preferDir:LoadingDirection){
        Log.e(TAG, "startListenNewOrOld is called")
        if (readyToLoadNext()==true) {
            when (myListenStatus) {
                // The first page reads from the start of the ordering whatever preferDir is, since
                // no data row exists to place a cursor on.
                ListenStatus.Stage0NotYetListen -> {
                    Log.e(TAG, "Stage0NotYetListen")
                    myCurrLoadDir = LoadingDirection.oldSide
                    myListenStatus= ListenStatus.Stage1ListenTopOld
                    Log.e(TAG, "..... myListenStatus changed to $myListenStatus")
                    myPreferLoadDir = LoadingDirection.newSide
                    PAListenOld()
                }
                ListenStatus.Stage1ListenTopOld     ->{
                    Log.e(TAG, "Stage1ListenTopOld")
                    // With no data rows there is nothing to anchor a cursor on, so the call does
                    // nothing and the stage stays Stage1.
                    if (snapshots.size>HEADER_NOS) {
                        // An old-side request, made now or remembered, wins over new.
                        if ((preferDir == LoadingDirection.oldSide) || (myPreferLoadDir == LoadingDirection.oldSide)
                        ) {
                            Log.e(TAG, "............ Listen to old")

                            myCurrLoadDir = LoadingDirection.oldSide
                            myListenStatus  = ListenStatus.Stage3ListenOld
                            Log.e(TAG, "..... myListenStatus changed to $myListenStatus")

                            myPreferLoadDir = LoadingDirection.newSide
                            PAListenOld()
                        }else if (preferDir == LoadingDirection.newSide){
                            Log.e(TAG, "............ Lsiten to new")

                            myCurrLoadDir = LoadingDirection.newSide
                            myListenStatus  = ListenStatus.Stage2ListenNew
                            Log.e(TAG, "..... myListenStatus changed to $myListenStatus")
                            myPreferLoadDir = LoadingDirection.newSide
                            PAListenNew()
                        }
                    }
                }
                ListenStatus.Stage2ListenNew->{
                    Log.e(TAG, "Stage2ListenNew")
                    if ( (preferDir==LoadingDirection.oldSide) || (myPreferLoadDir == LoadingDirection.oldSide) ) {
                        Log.e(TAG, "............ Listen to old")

                        myCurrLoadDir   = LoadingDirection.oldSide
                        myListenStatus     = ListenStatus.Stage3ListenOld
                        Log.e(TAG, "..... myListenStatus changed to $myListenStatus")

                        myPreferLoadDir = LoadingDirection.newSide
                        PAListenOld()
                    }
                    else if (preferDir==LoadingDirection.newSide) {
                        // A new-side batch that added nothing means there are no newer documents,
                        // so the current listener is kept instead of querying again.
                        if (PAdocLoadedInThisBatch>0) {
                            Log.e(TAG, "............ Lsiten to new")
                         
                            PAListenNew()
                        }else{
                            Log.e(TAG,"Already listen to new but nothing come.")
                        }
                    }
                }
                ListenStatus.Stage3ListenOld->{
                    Log.e(TAG, "Stage3ListenOld")
                    // An old page that added nothing means the end of the ordering was reached;
                    // from then on only the new side is read, in Stage4.
                    if (PAdocLoadedInThisBatch == 0) {
                        Log.e(TAG, "............ Listen to new")
                        myCurrLoadDir   = LoadingDirection.newSide
                        myListenStatus     = ListenStatus.Stage4ListentoNewOnly
                        Log.e(TAG, "..... myListenStatus changed to $myListenStatus")

                        myPreferLoadDir = LoadingDirection.newSide
                        PAListenNew()
                    } else {
                        // The old side still has rows: another old page is read while old is
                        // requested, otherwise the machine switches back to reading new.
                        if ((preferDir == LoadingDirection.oldSide) || (myPreferLoadDir == LoadingDirection.oldSide)
                        ) {
                            Log.e(TAG, "............ Lsiten to old")
                            PAListenOld()
                        }else if (preferDir==LoadingDirection.newSide){
                            myCurrLoadDir = LoadingDirection.newSide
                            myListenStatus   =  ListenStatus.Stage2ListenNew
                            myPreferLoadDir = LoadingDirection.newSide
                            PAListenNew()
                        }
                    }
                }

                ListenStatus.Stage4ListentoNewOnly        ->{
                    // Stops once a new-side batch comes back empty; otherwise it re-reads above
                    // the current top row.
                    if (PAdocLoadedInThisBatch == 0) {
                        return
                    }
                    PAListenNew()
                }
            }
        }else{
            // Not ready: only an old-side request made while the new side is loading is kept, so
            // the next ready call takes the old branch; other requests are dropped.
            if ((preferDir == LoadingDirection.oldSide) && (myCurrLoadDir == LoadingDirection.newSide)) {
                myPreferLoadDir = preferDir
            }
        }
    }

    /**
     * The ordering is flipped against the main direction and the cursor is the first data row, so
     * results start with the document just beyond the top and move away from it. For example, with
     * isDecending true the main order is DESCENDING, so this query runs ASCENDING after the top
     * row.
     */
    private fun PAListenNew() {
        Log.e(TAG, "PAListenNew is called")
        PAdocLoadedInThisBatch = 0

        // New-side results go just below the header rows, in list order above the old top row.
        PAdocInsertOffset = if (snapshots.size>=HEADER_NOS){
            HEADER_NOS + 0
        }else {
            0
        }
        super.setQuery(
            query!!.orderBy(orderFieldName, if (isDecending == true) Query.Direction.ASCENDING else Query.Direction.DESCENDING).startAfter(snapshots.get(PAdocInsertOffset)),
            false
        )
    }

    /**
     * Appends the next page after the last row in the main direction; PAdocInsertOffset =
     * snapshots.size, so result index i lands at row size + i. Marking the data as waiting keeps
     * readyToLoadNext false until a live result for this page arrives.
     */
    private fun PAListenOld() {
        PAdocLoadedInThisBatch = 0
        PAdocInsertOffset = snapshots.size
        myDataMetastatus = DataMetastatus.isCacheWaitingLive
        // With only header rows there is no data row to continue from, so the page reads from the
        // start of the ordering rather than after the header document.
        if (snapshots.size>HEADER_NOS) {
            super.setQuery(
                query!!.orderBy(orderFieldName,
                    if (isDecending == true) Query.Direction.DESCENDING else Query.Direction.ASCENDING
                ).startAfter(snapshots.last()), false
            )

        } else {
            super.setQuery(
                query!!.orderBy(orderFieldName,
                    if (isDecending == true) Query.Direction.DESCENDING else Query.Direction.ASCENDING
                ), false
            )
        }
    }


    /**
     * Every row notification in this class goes through these hooks; they are open so a subclass
     * can map the absolute snapshots index to its own adapter position.
     */
    open fun notifyItemInsertedAtRealPos(pos: Int){
        notifyItemInserted(pos)
    }
    open fun notifyItemChangedAtRealPos(pos: Int){
        notifyItemChanged(pos)
    }
    open fun notifyItemRemovedAtRealPos(pos: Int){
        notifyItemRemoved(pos)
    }
    open fun notifyItemMovedAtRealPos(pos1: Int,pos2:Int){
        notifyItemMoved(pos1
            ,pos2
        )
    }

    /**
     * Opens a nested view. It resets the adapter, puts the given document with its profile and
     * feelings in as the single header row and switches to newQ. It then starts reading from
     * Stage0. Once currReadLevel reaches maxReadLevel the call does nothing.
     */
    fun gouplevel(docSnapshot: DocumentSnapshot, profileSN: SimpleUserProfile, myOriFeeling: Int, myFeeling: Int, newQ:Query) {
        if (currReadLevel<maxReadLevel) {
            resetAdapterAndPrepareNextQuery()
            //load the first item in;
            snapshots.add(docSnapshot)
            snapshotUserProfile.add(profileSN)
            snapshotMyFeelings.add(myFeeling)
            snapshotMyOriFeelings.add(myOriFeeling)
            // Setting HEADER_NOS to 1 makes paging skip the header row and start from the start of
            // newQ.
            HEADER_NOS=1
            notifyDataSetChanged()

            // The query is swapped before startListenNewOrOld so that PAListenOld builds its page
            // on newQ.
            query = newQ
            currReadLevel++
            startListenNewOrOld(LoadingDirection.oldSide)
        }
    }
    /**
     * Leaves a nested level. Only when the level falls back to 0 is the adapter reset to no header
     * rows and restarted on newQ. A call at level 0 changes nothing.
     */
    fun goback(newQ:Query) {
        if (currReadLevel>0) {
            currReadLevel--
            if (currReadLevel==0) {
                resetAdapterAndPrepareNextQuery()
                HEADER_NOS=0
                notifyDataSetChanged()
                query = newQ
                startListenNewOrOld(LoadingDirection.oldSide)
            }

        }
    }

    /**
     * The base class gets the query already ordered by orderFieldName in the main direction
     * (DESCENDING when isDecending) and the tag with "_A" appended. Because of query!!, a null
     * query throws here even though the parameter type allows it.
     */
    constructor(query:Query?
                , orderFieldName: String
                , reqMyFeelings  : Boolean
                , reqUserProfile : Boolean
                , TAG            : String
                , isDecending    : Boolean
    ):super(query!!.orderBy(orderFieldName, if (isDecending == true) Query.Direction.DESCENDING else Query.Direction.ASCENDING), TAG+"_A") {
        this.query          =   query
        this.orderFieldName =   orderFieldName
        this.reqMyFeelings  =   reqMyFeelings
        this.reqUserProfile =   reqUserProfile
        this.isDecending    =   isDecending
        this.TAG            =   TAG
        HEADER_NOS          =0
    }
    /**
     * The change handlers touch the profile list only when reqUserProfile is set, and the two
     * feeling lists only when reqMyFeelings is set.
     */
    private val reqMyFeelings :Boolean
    private val reqUserProfile:Boolean
    private val isDecending   :Boolean

    /**
     * Listener callback for the current page. Cache results with changes are applied at once but
     * keep the data marked as waiting. A live result, with or without changes, marks it idle and
     * asks startListenNewOrOld for the next page, which keeps paging going on its own.
     */
    override fun onEvent(documentSnapshots: QuerySnapshot?, e: FirebaseFirestoreException?) {
        Log.e(TAG,"onEvent: is called")
        if (e != null) {
            onError(e)
            return
        }

        if (documentSnapshots==null) {
            Log.w(TAG,"onEvent:doc is null")
            return
        }

        Log.e(TAG, "documentChanges.size =${documentSnapshots.documentChanges.size},  isLoadingNew = $myCurrLoadDir")
        // onDataChanged gets the list as it stood before this result's changes are applied.
        onDataChanged(snapshots)
        // An empty live result still ends the wait, so an empty page does not leave
        // readyToLoadNext false for good.
        if ((documentSnapshots.documentChanges.size==0) &&  (!documentSnapshots.metadata.isFromCache)   ) {
            Log.e(TAG,"from Live, and documentChangesSize = 0, calling startListenNewOrOld(new)")
            myDataMetastatus = DataMetastatus.idleOrLive
            startListenNewOrOld(LoadingDirection.newSide)
        } else if (documentSnapshots.metadata.isFromCache) {
            Log.e(TAG, "from cache")
            myDataMetastatus = DataMetastatus.isCacheWaitingLive
            // A cache result with no changes leaves the rows untouched and only waits for the live
            // one.
            if ( documentSnapshots.documentChanges.size                    != 0)   {
                myDataMetastatus = DataMetastatus.isCacheWaitingLive
                super.onEvent(documentSnapshots,e)
            }
        } else {
            Log.e(TAG,"from Live")
            super.onEvent(documentSnapshots,e)
            // Idle has to be set before startListenNewOrOld, because readyToLoadNext refuses to
            // start a page while the data waits for live.
            myDataMetastatus = DataMetastatus.idleOrLive
            startListenNewOrOld(LoadingDirection.newSide)
        }
    }
    /**
     * Also detaches and nulls the profile and feeling listeners, which is what lets
     * readyToLoadNext become true again after a reset. The queues themselves are left as they are.
     */
    override fun removereg() {
        super.removereg()
        regUserProfileListener?.remove()
        regUserProfileListener = null
        regFeelingsListener?.remove()
        regFeelingsListener = null
    }
    /**
     * FIFO queue of profile reads; only the head entry has a listener, and its pos is the absolute
     * row whose profile it fills.
     */
    var uidForLoadingSimpleUserProfile = ArrayList<uidForLoadingSimpleUserProfileArray>()

    /**
     * FIFO queue of feeling reads, handled by loadFeelings the same way as profiles.
     */
    var docForLoadingFeelings = ArrayList<docForLoadingFeelingsArray>()

    /**
     * Reads profiles one at a time by attaching a listener to Users/<uid> for the queue head and
     * returning. The listener applies every cache or live snapshot, but only a live one or a
     * missing document drops the head and calls this again. An empty queue calls
     * startListenNewOrOld(newSide) to resume paging. A call while a listener is open does nothing,
     * so adding to the queue is enough.
     */
    private fun loadUserProfile(){
        Log.e(TAG,"loadUserProfile is called")
        if (regUserProfileListener==null) {
            if (uidForLoadingSimpleUserProfile.size>0){
                regUserProfileListener?.remove()
                regUserProfileListener = null
                regUserProfileListener = firestore.collection("Users")
                    .document(uidForLoadingSimpleUserProfile.get(0).uid)
                    .addSnapshotListener(MetadataChanges.INCLUDE, object  :EventListener<DocumentSnapshot>{
                         override fun onEvent(document: DocumentSnapshot?, e: FirebaseFirestoreException?) {

                            if (e != null) {
                                onError(e)
                                return
                            }
                            if (document==null) {
                                Log.w(TAG,"loadUserProfile: onEvent:doc is null")
                                return
                            }
                            Log.e(TAG,"loadUserProfile: documentChanges.data =${document.data} , from cache = ${document.metadata.isFromCache}")
                            // A document without data counts as missing: its row keeps the
                            // Anonymous placeholder and the queue moves on.
                            if (document.data == null) {
                                Log.e(TAG,"loadUserProfile: document is null, mean the document doesnt exist. ")
                                uidForLoadingSimpleUserProfile.removeAt(0)

                                regUserProfileListener?.remove()
                                regUserProfileListener = null

                                loadUserProfile()
                                return
                            } else {
                                // Each field is copied only when present with the expected type,
                                // so missing fields keep the placeholder values.
                                document.getString("userName")?.let {
                                    snapshotUserProfile.get(uidForLoadingSimpleUserProfile.get(0).pos).userDisplayName = it
                                }

                                document.getString("photoURL")?.let {
                                    snapshotUserProfile.get(uidForLoadingSimpleUserProfile.get(0).pos).photo = it
                                }
                                document.getTimestamp("joinAt")?.let {
                                    snapshotUserProfile.get(uidForLoadingSimpleUserProfile.get(0).pos).joindate =it
                                }
                                document.getLong("productRatingNosOverall")?.let {
                                    snapshotUserProfile.get(uidForLoadingSimpleUserProfile.get(0).pos).ratingNos =it.toInt()
                                }
                                document.getDouble("productRatingOverall")?.let {
                                    snapshotUserProfile.get(uidForLoadingSimpleUserProfile.get(0).pos).rating    =it.toFloat()
                                }
                                document.getLong("buyProductNos")?.let {
                                    snapshotUserProfile.get(uidForLoadingSimpleUserProfile.get(0).pos).BuyProductNos =it.toInt()
                                }
                                document.getLong("productPostNos")?.let {
                                    snapshotUserProfile.get(uidForLoadingSimpleUserProfile.get(0).pos).productPostNos =it.toInt()
                                }
                                // Keys shaped "buyProduct_<n>" become category counts, e.g.
                                // buyProduct_3 = 5 gives ProductCatNos(3, 5); keys with other text
                                // before the last underscore are ignored.
                                var productCatWithNos = ArrayList<UM.ProductCatNos>()
                                document.data?.let{ data ->
                                    for ( (k,v) in data){
                                        if (v!=null){
                                            if  (( k.substringBeforeLast("_")?.let { it } == "buyProduct" )) {
                                                k.substringAfterLast("_")?.let {l->productCatWithNos.add(UM.ProductCatNos(l.toInt(),v.toString().toInt()))    }
                                            }
                                        }
                                    }
                                }
                                snapshotUserProfile.get(uidForLoadingSimpleUserProfile.get(0).pos).productCatWithNos = productCatWithNos

                                // The updated flag lets onDocAddedExtra1 and the copy loop below
                                // reuse this object for other rows with the same uid.
                                snapshotUserProfile.get(uidForLoadingSimpleUserProfile.get(0).pos).updated = true
                                notifyItemChangedAtRealPos(uidForLoadingSimpleUserProfile.get(0).pos)
                                Log.e(TAG,"done loading uid = ${uidForLoadingSimpleUserProfile.get(0).uid} ")

                                //copy similar profile to where they exist.
                                Log.e(TAG,"... try checking if i need from i to j ${uidForLoadingSimpleUserProfile.get(0).pos+1} to ${snapshotUserProfile.size-1}")
                                // Later rows with the same uid that are not yet updated get this
                                // same profile object, so they share it with the queued row; rows
                                // before pos are not scanned.
                                if (uidForLoadingSimpleUserProfile.get(0).pos < snapshotUserProfile.size-1) {
                                    for (i in (uidForLoadingSimpleUserProfile.get(0).pos+1) .. snapshotUserProfile.size-1 ) {
                                        Log.e(TAG, "... i = ${i}")
                                        if ( snapshotUserProfile.get(i).uid     == uidForLoadingSimpleUserProfile.get(0).uid ) {
                                            Log.e(TAG,"... ... found same id at i = ${i}")
                                            if (!snapshotUserProfile.get(i).updated){
                                                Log.e(TAG, "... ... ... it is not updated")
                                                Log.e(TAG, "... ... ... ... before copied .snapshotUserProfile[i].updated = ${snapshotUserProfile.get(i).updated}")
                                                snapshotUserProfile.set(i,snapshotUserProfile.get(uidForLoadingSimpleUserProfile.get(0).pos))
                                                Log.e(TAG, "... ... ... ... copied .snapshotUserProfile[i].updated = ${snapshotUserProfile.get(i).updated}")
                                                notifyItemChangedAtRealPos(i)
                                            }else{
                                                Log.e(TAG, "... ... ... it is updated,userDisplayName = ${snapshotUserProfile.get(i).userDisplayName}, photo = ${snapshotUserProfile.get(i).photo}")
                                            }
                                        }
                                    }
                                }


                            }
                            // A cache snapshot keeps the listener open so the live snapshot can
                            // overwrite the fields; only the live one advances the queue.
                            if (document.metadata.isFromCache == false) {
                                uidForLoadingSimpleUserProfile.removeAt(0)
                                regUserProfileListener?.remove()
                                regUserProfileListener = null

                                loadUserProfile()
                                return
                            }

                        }
                    })
            } else{
                regUserProfileListener?.remove()
                regUserProfileListener = null
                startListenNewOrOld(LoadingDirection.newSide)

            }
        }
    }

    /**
     * Same one-at-a-time queue as loadUserProfile, for the current user's feeling documents. The
     * head's snapshot copies myfeeling into both feeling lists at pos, a live snapshot advances
     * the queue, and an empty queue resumes paging through startListenNewOrOld(newSide).
     */
    private fun loadFeelings(){
        Log.e(TAG, "loadFeelings is called")
        if (regFeelingsListener == null) {

            if (docForLoadingFeelings.size>0){
                regFeelingsListener?.remove()
                regFeelingsListener = null
                if (docForLoadingFeelings.get(0).docref != null ) {
                    regFeelingsListener = docForLoadingFeelings.get(0).docref
                        .addSnapshotListener(
                            MetadataChanges.INCLUDE,
                            object :
                                EventListener<DocumentSnapshot> {
                                override fun onEvent(
                                    document: DocumentSnapshot?,
                                    e: FirebaseFirestoreException?
                                ) {
                                    if (e != null) {
                                        onError(e)
                                        return
                                    }
                                    if (document == null) {
                                        Log.w(TAG, "onEvent:doc is null")
                                        return
                                    }
                                    Log.e(
                                        TAG,
                                        "documentChanges.size =${document.data}"
                                    )
                                    if (document.exists()) {
                                        // An existing feeling document must hold myfeeling; the !!
                                        // throws when it does not.
                                        snapshotMyFeelings.set(
                                            docForLoadingFeelings.get(0).pos,
                                            document.getLong("myfeeling")!!.toInt()
                                        )


                                        // The value loaded from the server also becomes the
                                        // original, while snapshotMyFeelings can later change
                                        // through toggleFeeling.
                                        snapshotMyOriFeelings.set(
                                            docForLoadingFeelings.get(0).pos,
                                            snapshotMyFeelings.get(docForLoadingFeelings.get(0).pos)
                                        )
                                        Log.e(TAG, "loadfeeling, value is set to ${snapshotMyFeelings.get(docForLoadingFeelings.get(0).pos)} , at index = ${docForLoadingFeelings.get(0).pos}")


                                        // Only a positive feeling rebinds the row; 0 matches the
                                        // default the row was created with.
                                        if ((snapshotMyFeelings.get(docForLoadingFeelings.get(0).pos) as Int) > 0)
                                            notifyItemChangedAtRealPos(docForLoadingFeelings.get(0).pos)
                                    } else {

                                        Log.e(TAG, "loadfeeling, document not exist")
                                    }

                                    if (document.metadata.isFromCache == false) {
                                        docForLoadingFeelings.removeAt(0)

                                        regFeelingsListener?.remove()
                                        regFeelingsListener = null

                                        loadFeelings()
                                        return
                                    }
                                }
                            })
                }else{
                    docForLoadingFeelings.removeAt(0)
                    loadFeelings()
                }
            } else{
                regFeelingsListener?.remove()
                regFeelingsListener = null
                startListenNewOrOld(LoadingDirection.newSide)
            }
        }else{
            Log.e(TAG, "loadFeelings is busy.")
        }
    }

    override fun onDocumentAdded(change: DocumentChange) {
        Log.e(TAG,"onDocumentAdded is called(cache = ${change.document.metadata.isFromCache}) ,${change.document.data}")
        // The new side is read in the opposite order, closest to the top first, so its result
        // index i goes above the rows this listener added before it, keeping the list's order.
        val pos = if (myCurrLoadDir == LoadingDirection.newSide) PAdocLoadedInThisBatch - change.newIndex else change.newIndex
        // Example on the new side with offset 1: the first result (newIndex 0) goes to row 1 and
        // the counter becomes 1. The second (newIndex 1) gives 1 - 1 = 0, goes to row 1 too and
        // pushes the first down to row 2.
        PAdocLoadedInThisBatch++
        snapshots.add(PAdocInsertOffset + pos, change.document)
        notifyItemInsertedAtRealPos(PAdocInsertOffset + pos)
        onDocAddedExtra1(change.document,pos)
    }

    /**
     * Inserts an Anonymous placeholder profile at the new row, then looks for another row with the
     * same userId. A match that is already loaded lends its object. Any match, loaded or not,
     * stops the search without queueing a read. Only a uid found nowhere else is queued for
     * loadUserProfile, whose copy loop fills same-uid rows after the queued one.
     */
    fun onDocAddedExtra1(change: DocumentSnapshot,pos:Int){
        if (reqUserProfile && !paisReloadADoc) {
            // When profiles are requested, every document needs a userId string; the !! throws
            // otherwise.
            val userId = change.getString("userId")!!
            val profile = SimpleUserProfile(
                userId,
                "Anonymous"                                ,
                ""                    ,
                false,
                0.0f,
                0,
                arrayListOf(UM.ProductCatNos(0,0)),
                0,
                0,
                null

            )
            Log.e(TAG,  "Created a dummy to load." )
            snapshotUserProfile.add(PAdocInsertOffset+pos, profile)

            //in case of a duplicated uid, look for another entry with the same uid and copy it if it is already loaded.
            var itemLoaded = 0
            for (i in 0 .. (snapshotUserProfile.size-1) ) {
                if (i != PAdocInsertOffset+pos ) {
                    if (snapshotUserProfile.get(i).uid == snapshotUserProfile.get(PAdocInsertOffset + pos).uid) {
                        Log.e(TAG, "... oh found at i = ${i}")
                        Log.e(TAG, "... before ${snapshotUserProfile.get(PAdocInsertOffset + pos).userDisplayName}")
                        if (snapshotUserProfile.get(i).updated){
                            snapshotUserProfile.set(PAdocInsertOffset + pos,snapshotUserProfile.get(i))
                        }
                        Log.e(TAG, "... after ${snapshotUserProfile.get(PAdocInsertOffset + pos).userDisplayName}")

                        itemLoaded=1
                        break
                    }
                }
            }
            if (itemLoaded==0)  {
                // The queued row index is fixed at this moment and is the row the loaded profile
                // is written to.
                uidForLoadingSimpleUserProfile.add(uidForLoadingSimpleUserProfileArray(change.getString("userId")!!,PAdocInsertOffset+pos))
                loadUserProfile()
            }

        }

        onDocAddedExtra2(change,pos,true)
    }
    /**
     * Works out the absolute row for the feeling. A modification uses offset + pos and inserts
     * nothing. An add inserts 0 into both feeling lists, unless paisReloadADoc is set; then the
     * flag is cleared and row PAdocInsertOffset is reused.
     */
    fun onDocAddedExtra2(change: DocumentSnapshot,pos:Int,isAdd:Boolean){
        if (reqMyFeelings) {
            val absPos = if (isAdd ==false) {
                PAdocInsertOffset + pos
            } else {
                if (paisReloadADoc == true) {
                    paisReloadADoc = false
                    PAdocInsertOffset + 0
                } else {
                    snapshotMyFeelings    .add(PAdocInsertOffset + pos, 0)
                    snapshotMyOriFeelings .add(PAdocInsertOffset + pos, 0)
                    PAdocInsertOffset     + pos
                }
            }

            // A read is queued only when feeling0 is above 0 and myuid is set; toggleFeelingTask
            // keeps feeling0 as the count of users holding a feeling on the document.
            if ( (change.getLong("feeling0")) != null && myuid !="") {
                if ( (change.getLong("feeling0"))!! > 0){
                    docForLoadingFeelings.add(docForLoadingFeelingsArray(docref = change.reference.collection("feelings").document(myuid), pos = absPos))
                    loadFeelings()
                }
            }
        }



    }


    /**
     * A change at the same index replaces the row and queues its feeling read again. A change to a
     * new index moves the document and its profile and feeling entries from offset + oldIndex to
     * offset + newIndex. Example: with offset 1, oldIndex 2 and newIndex 0, row 3 moves to row 1.
     * isAdd is false, so the feeling lists keep their length.
     */
    override fun onDocumentModified(change: DocumentChange) {
        Log.d(TAG,"onDocumentModified / /${snapshots.size}")
        if ( change.oldIndex == change.newIndex) {
            snapshots.set(PAdocInsertOffset+change.oldIndex,change.document)
            notifyItemChangedAtRealPos(PAdocInsertOffset+change.oldIndex)

            Log.e(TAG,"Document is modified, calling reload feeling.")
            onDocAddedExtra2(change.document,change.oldIndex,false)
        } else {

            // Each list removes at the old index before adding at the new one, since Firestore's
            // newIndex is the position in the result after the change.
            snapshots.removeAt(PAdocInsertOffset + change.oldIndex)
            if (reqUserProfile) {
                val tempProfile = snapshotUserProfile.removeAt(PAdocInsertOffset + change.oldIndex)
                snapshotUserProfile.add(PAdocInsertOffset + change.newIndex, tempProfile)
            }
            if (reqMyFeelings) {
                var tempmyFeelings    =  snapshotMyFeelings.get(PAdocInsertOffset + change.oldIndex) as Int
                var tempmyOriFeelings = snapshotMyOriFeelings.get(PAdocInsertOffset + change.oldIndex) as Int
                snapshotMyFeelings.removeAt(PAdocInsertOffset + change.oldIndex)
                snapshotMyOriFeelings.removeAt(PAdocInsertOffset + change.oldIndex)
                snapshotMyFeelings.add(PAdocInsertOffset + change.newIndex,tempmyFeelings)
                snapshotMyOriFeelings.add(PAdocInsertOffset + change.newIndex,tempmyOriFeelings)
            }
            snapshots.add(PAdocInsertOffset + change.newIndex, change.document)


            notifyItemMovedAtRealPos(PAdocInsertOffset+change.oldIndex, PAdocInsertOffset+change.newIndex)

        }

    }

    override fun onDocumentRemoved(change: DocumentChange) {
        Log.d(TAG,"onDocumentRemoved/${snapshots.size}")

        // Profile and feeling entries are removed at the same index to stay aligned.
        snapshots.removeAt(PAdocInsertOffset + change.oldIndex)
        if (reqUserProfile) {
            snapshotUserProfile.removeAt(PAdocInsertOffset + change.oldIndex)
        }
        if (reqMyFeelings) {
            snapshotMyFeelings.removeAt(PAdocInsertOffset + change.oldIndex)
            snapshotMyOriFeelings.removeAt(PAdocInsertOffset + change.oldIndex)
        }
        notifyItemRemovedAtRealPos(PAdocInsertOffset + change.oldIndex)
    }


    /**
     * Firestore instance for profile reads and feeling transactions, set once in the init block.
     */
    var firestore   : FirebaseFirestore
    /**
     * Current user's id, used for the feelings/<myuid> documents; while it is empty no feeling
     * reads are queued.
     */
    var myuid       : String = ""

    init {
        firestore = FirebaseFirestore.getInstance()
    }


    /**
     * Runs the feeling transaction for doc and, on success, updates the local feeling at pos:
     * picking the same feeling as before clears it to 0, otherwise it becomes newFeeling. The row
     * changes only if pos is still in range and still holds a document with the same id, since
     * rows may move while the transaction runs. Only one toggle runs at a time; calls made
     * meanwhile are dropped.
     */
    fun toggleFeeling(doc: DocumentSnapshot, oldFeeling: Int, newFeeling: Int,pos:Int)
    {
        Log.e(TAG, "toggleFeeling is called")
        if (toggleFeelingTask==null) {
            toggleFeelingTask =
                toggleFeelingTask(doc.reference, newFeeling, firestore)
                    .addOnSuccessListener {
                        Log.e(TAG, "toggleFeeling done.");
                        if (pos < snapshots.size && pos < snapshotMyFeelings.size && snapshots.get(pos).id == doc.id) {
                            if (oldFeeling==newFeeling){
                                snapshotMyFeelings.set(pos,0)
                            }else{
                                snapshotMyFeelings.set(pos,newFeeling)
                            }
                            notifyItemChangedAtRealPos(pos)
                        }
                        toggleFeelingTask=null
                    }
                    .addOnFailureListener { e ->
                        Log.e(TAG, "toggleFeeling failed", e);
                        toggleFeelingTask=null
                    }

        }else{
            Log.e(TAG,"toggleFeelingTask is not null, try later.")
        }
    }

    /**
     * Keeps feeling0 as the number of users with any feeling on doc and feeling<n> as the number
     * with feeling n. Picking the stored feeling again deletes the user's document and decrements
     * both. Another feeling rewrites it and moves one count from old to new. A first feeling
     * creates it and increments both. Example: stored 2, new 3 gives feeling2 -1 and feeling3 +1,
     * with feeling0 unchanged.
     */
    private fun toggleFeelingTask(doc: DocumentReference, newFeeling: Int, firestore: FirebaseFirestore): Task<Void?>
    {
        return firestore.runTransaction { transaction ->

            val feelingList    = transaction.get(doc.collection("feelings").document(myuid) )
            if (feelingList.exists()){
                if ( (feelingList.getLong("myfeeling")?:0) == newFeeling.toLong() ) {
                    transaction.delete(doc.collection("feelings").document(myuid))
                    transaction.update(
                        doc, mapOf(
                            "feeling0"          to FieldValue.increment(-1),
                            "feeling$newFeeling" to FieldValue.increment(-1)
                        )
                    )
                }else{
                    val oldFeeling =  (feelingList.getLong("myfeeling")?:0).toInt()
                    transaction.set(doc.collection("feelings").document(myuid), hashMapOf("myfeeling" to newFeeling ))
                    // A stored 0 or a missing myfeeling has no per-feeling count to decrement.
                    if (oldFeeling>0) {
                        transaction.update(
                            doc, mapOf("feeling$oldFeeling" to FieldValue.increment(-1),
                                "feeling$newFeeling" to FieldValue.increment(1)
                            )
                        )
                    }else{
                        transaction.update(
                            doc, mapOf(
                                "feeling$newFeeling" to FieldValue.increment(1)
                            )
                        )

                    }

                }
            }else{
                transaction.set(doc.collection("feelings").document(myuid), hashMapOf("myfeeling" to newFeeling ))

                transaction.update(
                    doc, mapOf(
                        "feeling0"          to FieldValue.increment(1),
                        "feeling$newFeeling" to FieldValue.increment(1)
                    )
                )
            }
            // The transaction body returns null to fit Task<Void?>.
            null

        }

    }
    /**
     * Callback contract taking the same parameters as toggleFeeling: document, old and new
     * feeling, and row.
     */
    interface fsOpenInfFeelings{
        fun updateFeelingfn0(doc: DocumentSnapshot, oldFeeling: Int, newFeeling: Int,pos:Int)

    }

    /**
     * Stage0 nothing read yet, Stage1 the first page, Stage2 reading above the top row, Stage3
     * reading after the last row, Stage4 the old end reached so only the top side is read.
     */
    enum class ListenStatus{  Stage0NotYetListen, Stage1ListenTopOld, Stage2ListenNew, Stage3ListenOld, Stage4ListentoNewOnly   }
    /**
     * isCacheWaitingLive holds back new pages until a live result arrives.
     */
    enum class DataMetastatus{idleOrLive, isCacheWaitingLive  }
    enum class LoadingDirection{newSide,oldSide}
    /**
     * Queue entry for loadUserProfile: the uid to read and the absolute row to fill.
     */
    class uidForLoadingSimpleUserProfileArray :        Serializable  {
        var uid :String
        var pos :Int
        constructor ( uid:String
                      , pos:Int
        ) {
            this.uid = uid; this.pos = pos
        }
    }
    /**
     * Queue entry for loadFeelings: the user's feeling document and the absolute row to fill.
     */
    class docForLoadingFeelingsArray :        Serializable{
        val docref:DocumentReference
        val pos   :Int
        constructor ( docref:DocumentReference
                      , pos:Int
        ) {
            this.docref = docref; this.pos = pos
        }
    }


    /**
     * One profile per row, aligned with snapshots by absolute index when reqUserProfile is set;
     * rows with the same uid may share one object.
     */
    var snapshotUserProfile     =  ArrayList<SimpleUserProfile>()
    /**
     * The current user's feeling per row, 0 for none; toggleFeeling changes it.
     */
    var snapshotMyFeelings      =  ArrayList<Int>()
    /**
     * Feeling per row as last read from the server; toggleFeeling leaves it unchanged.
     */
    var snapshotMyOriFeelings   =  ArrayList<Int>()

}
