/*
 * Shows a RecyclerView list whose rows are listing documents, fetched one at a time for each
 * product named by a Firestore query, with banner and native ad rows mixed in through AdsCounting.
 * When the base query adds a doc, the listing reference built from its productCat and productId is
 * queued in docsrequired. loadASnapShot then keeps a single listener on the head of that queue and
 * appends only a server-confirmed snapshot to extrasnapshots before moving on to the next. Removed
 * query docs put their listing reference in docstodel, which is purged from the queue and from
 * extrasnapshots the next time no fetch is open. When the queue runs dry, the base adapter is
 * asked to listen for newer results, and its own paging waits while a fetch is open.
 */
package com.selrilin.hkwelfare.adapter

import android.util.Log
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.google.firebase.firestore.DocumentChange
import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.EventListener
import com.google.firebase.firestore.FirebaseFirestoreException
import com.google.firebase.firestore.ListenerRegistration
import com.google.firebase.firestore.MetadataChanges
import com.google.firebase.firestore.Query
import com.selrilin.hkwelfare.adapter.adapterinterface.OnProductListItemSelectedListener
import com.selrilin.hkwelfare.adapter.ads.AD_VIEW_BANNER_TYPE
import com.selrilin.hkwelfare.adapter.ads.AD_VIEW_NATIVE_TYPE
import com.selrilin.hkwelfare.adapter.ads.AdsCounting
import com.selrilin.hkwelfare.adapter.ads.ViewHolderBannerAds
import com.selrilin.hkwelfare.adapter.ads.ViewHolderNativeAds
import com.selrilin.hkwelfare.adapter.base.FirestorePAdapter
import com.selrilin.hkwelfare.databinding.AdUnifiedBinding
import com.selrilin.hkwelfare.databinding.RvBannerAdsBinding
import com.selrilin.hkwelfare.databinding.RvItemProductlistBinding

/**
 * Passes the query to the base adapter with "timestamp" and a log tag, and implements
 * fsOpenInfFeelings, whose updateFeelingfn0 is served below; the adapter hands itself to each
 * product holder in onBindViewHolder.
 */
open class ProductListDoubleAdapter(query: Query,
                               private val mNativeAdsItems: List<Any>,
                               private val mBannerAdsItems: List<Any>,
                               private val listener: OnProductListItemSelectedListener) :
    FirestorePAdapter<RecyclerView.ViewHolder>(
        query,
        "timestamp",
        true,
        true,
        "ProductListDoubleAdp_PA",
        true),
    FirestorePAdapter.fsOpenInfFeelings{
    /**
     * The insert and remove notifications below treat a row type above this value as a non-product
     * row.
     */
    private var MENU_ITEM_VIEW_TYPE = 0
    /**
     * Shared with every ad holder in onBindViewHolder; all mapping between adapter positions and
     * extrasnapshots indices goes through it.
     */
    val adsCount = AdsCounting(2, 7, 0)
    /**
     * Queue of listing documents still to fetch, in order; only its head ever has a listener
     * attached.
     */
    var docsrequired = arrayListOf<DocumentReference>()
    /**
     * Listing references whose query doc was removed; they are applied and cleared only when no
     * fetch is open.
     */
    var docstodel = arrayListOf<DocumentReference>()
    /**
     * Fetched listing snapshots in arrival order; the rows show this list, not the base snapshots
     * list, and getItemCount counts it.
     */
    var extrasnapshots = arrayListOf<DocumentSnapshot>()
    /**
     * Set while a fetch for docsrequired[0] is open; loadASnapShot does nothing while it is
     * non-null.
     */
    var reqSnapShotListener : ListenerRegistration? = null

    override fun notifyItemInsertedAtRealPos(pos: Int) {
        Log.e(TAG , "notifyItemInsertedAtRealPos is called at pos = $pos")
        // Announces the new data row at its shifted adapter position, then moves each ad row after
        // it down by one. If the last row now has a type above MENU_ITEM_VIEW_TYPE, that row is
        // announced as inserted and the first entry of adsPos is skipped.
        notifyItemInserted(adsCount.convertSnapshotPosToRecyclerViewPos(pos))
        var firstUpdateIfAfterAdded=0
        val a=itemCount-1
        if (getItemViewType(a)> MENU_ITEM_VIEW_TYPE) {
            notifyItemInserted(a)
            firstUpdateIfAfterAdded =1
        }

        val adsPos = adsCount.getAdsPos(pos,extrasnapshots.size)
        for (i in (0+firstUpdateIfAfterAdded)until adsPos.size){
            notifyItemMoved(adsPos[i],adsPos[i]+1)
        }

    }

    override fun notifyItemChangedAtRealPos(pos: Int) {
        Log.e(TAG , "notifyItemChangedAtRealPos is called at pos = $pos")
        notifyItemChanged(adsCount.convertSnapshotPosToRecyclerViewPos(pos))
    }

    override fun notifyItemRemovedAtRealPos(pos: Int) {
        Log.e(TAG , "notifyItemRemovedAtRealPos is called at pos = $pos")
        notifyItemRemoved(adsCount.convertSnapshotPosToRecyclerViewPos(pos))
        // itemCount already excludes the removed row; if the type at itemCount+1 is above
        // MENU_ITEM_VIEW_TYPE, the row at itemCount, just past the current end, is announced as
        // removed.
        val a=itemCount+1
        if (getItemViewType(a)> MENU_ITEM_VIEW_TYPE) {
            notifyItemRemoved(a-1)
        }

        val adsPos = adsCount.getAdsPos(pos,extrasnapshots.size)
        // Each ad row that getAdsPos reports is moved up by one to close the gap.
        for (i in 0 until adsPos.size){
            notifyItemMoved(adsPos[i]-1,adsPos[i])
        }
    }

    override fun notifyItemMovedAtRealPos(pos1: Int, pos2: Int) {
        Log.e(TAG , "notifyItemMovedAtRealPos is called at pos1 = $pos1 and pos2 = $pos2")
        notifyItemMoved(adsCount.convertSnapshotPosToRecyclerViewPos(pos1),
            adsCount.convertSnapshotPosToRecyclerViewPos(pos2))
    }

    /**
     * Whether a position is a product, banner or native row is decided entirely by AdsCounting.
     */
    override fun getItemViewType(position: Int): Int {
        return adsCount.getItemViewTypeU(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup,
        viewType: Int): RecyclerView.ViewHolder {
        // The else branch covers the product type and any other type that getItemViewType returns.
        return when (viewType){
            AD_VIEW_BANNER_TYPE -> {
                val rvBAdC = RvBannerAdsBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent, false)
                ViewHolderBannerAds(rvBAdC.root)
            }
            AD_VIEW_NATIVE_TYPE -> {
                val rvNAdC = AdUnifiedBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent, false)
                ViewHolderNativeAds(rvNAdC.root)
            }
            else -> {
                val rvPC = RvItemProductlistBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent, false)
                ViewHolderProduct(rvPC.root)
            }
        }
    }

    override fun getItemCount(): Int {
        Log.e(TAG , "getItemCount is called")
        val a=extrasnapshots.size
        // With one or no listing fetched, the raw count is returned, so no ad rows appear (a = 1
        // gives 1 row). From two onwards, AdsCounting adds the ad rows.
        return if (a>1){
            Log.e(TAG , "getItemCount is called,a> 1 a = $a, return =${adsCount
                .getItemCountWithConsiderAds(a)}")
            adsCount.getItemCountWithConsiderAds(a)
        }else{
            Log.e(TAG , "getItemCount is called,a<= 1 a = $a")
            a
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when(getItemViewType(position)){
            AD_VIEW_BANNER_TYPE -> {
                // The casts hold only while getItemViewType gives the same type here as it did in
                // onCreateViewHolder for this position.
                val bAdViewHolder=holder as ViewHolderBannerAds
                bAdViewHolder.bind(position,mBannerAdsItems , adsCount)
            }
            AD_VIEW_NATIVE_TYPE -> {
                val nAdViewHolder=holder as ViewHolderNativeAds
                nAdViewHolder.bind(position,mNativeAdsItems , adsCount)
            }
            else -> {
                val productViewHolder=holder as ViewHolderProduct
                // The feeling and profile lists follow snapshots, so they are read at the index of
                // the query doc whose productId names this listing; once that doc is gone the row
                // is left unbound.
                val productSnapshot = extrasnapshots[adsCount.snapshotRealPos(position)]
                val i = snapshots.indexOfFirst { it.getString("productId") == productSnapshot.id }
                if (i < 0) return
                val up = snapshotUserProfile[i]
                val mf = snapshotMyFeelings[i]
                val moof = snapshotMyOriFeelings[i]
                // i is the index in the base lists, not in extrasnapshots, and the holder receives
                // it as such.
                productViewHolder.bind(
                    productSnapshot,up, mf ,moof,listener,
                    this,
                    i,
                    currReadLevel )
            }
        }
    }

    /**
     * Forwards a feeling change from a product row to the base adapter's toggleFeeling with the
     * same arguments.
     */
    override fun updateFeelingfn0(
        doc: DocumentSnapshot,
        oldFeeling: Int,
        newFeeling: Int,
        pos: Int
    ) {
        Log.e(TAG , "updateFeelingfn0 is called")
        toggleFeeling(doc,oldFeeling,newFeeling,pos)
    }


    override fun onDocumentRemoved(change: DocumentChange) {
        Log.e(TAG , "onDocumentRemoved is called at productid = ${change.document.getString("productId")}")
        // The four lists are parallel, so each drops the same index; with PAdocInsertOffset 2 and
        // oldIndex 3, index 5 is removed from each.
        snapshots.removeAt(PAdocInsertOffset+change.oldIndex)
        snapshotMyFeelings.removeAt(PAdocInsertOffset+change.oldIndex)
        snapshotMyOriFeelings.removeAt(PAdocInsertOffset+change.oldIndex)
        snapshotUserProfile.removeAt(PAdocInsertOffset+change.oldIndex)
        Log.e(TAG , "... adding to docstodel .. docstodel.size = ${docstodel.size}")
        val pid = change.document.getString("productId")
        // A doc without productId queues nothing, but loadASnapShot still runs.
        if (pid != null){
            Log.e(TAG , "productId is $pid")
            docstodel.add( firestore
                .collection("productlisting")
                .document("product_${change.document.getString("productCat")}")
                .collection("listing")
                .document(pid))
        }

        Log.e(TAG , "... ... done docstodel.size = ${docstodel.size}, call loadASnapshot")
        // If a fetch is open, this returns at once and the deletion waits until that fetch
        // finishes and calls loadASnapShot again.
        loadASnapShot()
        Log.e(TAG , "added productid = ${change.document.reference.id} , to docstodel")
    }

    override fun onDocumentModified(change: DocumentChange) {
        super.onDocumentModified(change)
        Log.e(TAG , "onDocumentModified is called at productid = ${change.document.getString("productId")}")
    }

    override fun onDocumentAdded(change: DocumentChange) {
        // The base handler runs first; the matching listing reference is then built from
        // productCat and productId, the same way as on removal.
        super.onDocumentAdded(change)
        Log.e(TAG , "It is from live = ${!change.document.metadata.isFromCache} ... ")
        val pid = change.document.getString("productId")
        if (pid != null){
            Log.e(TAG , "productId is $pid")
            val a = firestore
                .collection("productlisting")
                .document("product_${change.document.getString("productCat")}")
                .collection("listing")
                .document(pid)
            requestSnapshot(a)

        }

    }

    /**
     * Any reference appended here is fetched after the ones already queued.
     */
    fun requestSnapshot(doc : DocumentReference){
        Log.e(TAG , "requestSnapshot is called")
        docsrequired.add(doc)
        loadASnapShot()
    }

    /**
     * Runs only when no fetch is open. It first applies docstodel: matching ids are dropped from
     * docsrequired and from extrasnapshots, each drop from extrasnapshots announced as a row
     * removal, and docstodel is then cleared. It then either attaches a listener to
     * docsrequired[0] or, with an empty queue, asks the base to listen on the newer side.
     */
    private fun loadASnapShot(){
        Log.e(TAG , "Step 1.1 loadASnapShot is called")

        if (reqSnapShotListener==null){
            Log.e(TAG , "Step 1.2 reqSnapShotListener is null")
            if (docstodel.size>0) {
                Log.e(TAG, "Step 1,remove from future.")

                if (docsrequired.size > 0) {
                    // Walks backwards so that removeAt does not shift entries not yet visited;
                    // matching compares document ids only, not full paths.
                    for (i in docsrequired.size - 1 downTo 0) {
                        if (i < docsrequired.size) {

                            for (j in 0 until docstodel.size) {
                                Log.e(TAG, " (i,j) = ($i,$j) for ${docsrequired[i].id} == ${docstodel[j].id}")
                                if (docsrequired[i].id == docstodel[j].id) {

                                    Log.e(TAG, " $i = $j for ${docsrequired[i].id} == ${docstodel[j].id}")
                                    docsrequired.removeAt(i)
                                    Log.e(TAG, "...(docsrequired list) removed at $i")
                                    break
                                } else {
                                    Log.e(TAG, "...Not equal")
                                }
                            }
                        }
                    }
                }

                Log.e(TAG, "Step 2 , remove existing.")

                if (extrasnapshots.size > 0) {
                    // Walks backwards for the same reason; at most one removal happens per index.
                    for (i in extrasnapshots.size - 1 downTo 0) {
                        if (i < extrasnapshots.size) {

                            var remove =  false
                            for (j in 0 until docstodel.size) {
                                Log.e(TAG, " (i,j) = ($i,$j) for ${extrasnapshots[i].id} == ${docstodel[j].id}")
                                if (extrasnapshots[i].id == docstodel[j].id) {
                                    remove=true
                                    Log.e(TAG, " $i = $j for ${extrasnapshots[i].id} == ${docstodel[j].id}, calling remove at i = $i")

                                    break
                                } else {
                                    Log.e(TAG, "...Not equal")
                                }
                            }
                            if (remove) {
                                // The snapshot is removed before the notify, so the notify sees
                                // the reduced itemCount; i is an extrasnapshots index, which
                                // notifyItemRemovedAtRealPos maps to an adapter position.
                                extrasnapshots.removeAt(i)
                                notifyItemRemovedAtRealPos(i)
                                Log.e(TAG, "...(extrasnapshots list) removed at $i")
                            }
                        }
                    }
                }
                Log.e(TAG, "Step 3, final, clear the doctodel")
                docstodel.clear()
            }

            if (docsrequired.size > 0) {
                Log.e(TAG , "Step 1.3 docsrequired.size > 0")
                reqSnapShotListener?.remove()
                reqSnapShotListener = null

                // MetadataChanges.INCLUDE makes the listener fire again when a cached result is
                // confirmed by the server, and the checks below wait for that confirmed result.
                reqSnapShotListener = docsrequired[0].addSnapshotListener(MetadataChanges.INCLUDE,
                    object : EventListener<DocumentSnapshot> {
                        override fun onEvent(document: DocumentSnapshot?, e: FirebaseFirestoreException?) {
                            if (e != null) {
                                onError(e)
                                return
                            }
                            if (document == null) {
                                Log.w(TAG, "onEvent:doc is null")
                                return
                            }
                            Log.e(TAG, "documentChanges.size =${document.data}")
                            // A missing document is dropped from the head of the queue, and the
                            // next one fetched, only when the server confirms the absence; a
                            // cached absence is ignored and the listener stays attached.
                            if (document.data==null){
                                Log.e(TAG, "document is null ")
                                if (!document.metadata.isFromCache){
                                    docsrequired.removeAt(0)
                                    reqSnapShotListener?.remove()
                                    reqSnapShotListener = null
                                    loadASnapShot()
                                }
                                return
                            }
                            Log.e(TAG, "Live = ${!document.metadata.isFromCache} , Successfully get snapshot ${document.data}")
                            if (!document.metadata.isFromCache){
                                // Each listing is taken once: after its first live snapshot the
                                // listener is removed, so later changes to that document are not
                                // followed.
                                extrasnapshots.add(document)
                                onDataChanged(extrasnapshots)
                                notifyDataSetChanged()
                                docsrequired.removeAt(0)
                                reqSnapShotListener?.remove()
                                reqSnapShotListener = null
                                loadASnapShot()
                            }
                        }
                    })
            }else{
                // With nothing left to fetch, the base is asked to start listening on the newer
                // side.
                reqSnapShotListener?.remove()
                reqSnapShotListener = null
                //try start some more
                startListenNewOrOld (FirestorePAdapter.LoadingDirection.newSide)
            }
        }
    }
    override fun readyToLoadNext(): Boolean {

        // Base paging is held back while a listing fetch is open, so new query docs wait for the
        // one-at-a-time fetch.
        return super.readyToLoadNext() && (reqSnapShotListener==null)
    }
    /**
     * Also removes the listing listener; docsrequired keeps its entries.
     */
    override fun stopListening() {
        super.stopListening()
        reqSnapShotListener?.remove()
        reqSnapShotListener = null
    }
    companion object{
        const val TAG = "ProductListDoubleAdp"
    }

}
