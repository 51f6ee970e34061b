/*
 * Lists the offers stored in the product document's "joboffer" subcollection and lets the product
 * owner or a buyer move each offer through its deal statuses. The host must be
 * ActivityProductDetail, because the fragment reads product flags, ads and Firestore from it.
 * onStart builds a ProductOfferAdapter over the query and onResume starts it listening from the
 * newest side, while onPause stops it and clears the callbacks onResume registered. Button clicks
 * from the adapter open a confirmation, rating or abort-reason dialog whose confirm path calls
 * updateOffer, deleteOffer or the review task. Each of those calls runs between startIsDoing and
 * stopIsDoing and then drops the handled row with deleteADoc.
 */
package com.selrilin.hkwelfare.ui.main.productdetail

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.Source
import com.selrilin.hkwelfare.R
import com.selrilin.hkwelfare.activity.ActivityProductDetail
import com.selrilin.hkwelfare.activity.base.FirestoreActivity
import com.selrilin.hkwelfare.adapter.ProductOfferAdapter
import com.selrilin.hkwelfare.adapter.ads.LoadAdsFn
import com.selrilin.hkwelfare.adapter.ads.insertBannerAdsInMenuItemsU
import com.selrilin.hkwelfare.adapter.ads.insertNativeAdsInMenuItemsU
import com.selrilin.hkwelfare.adapter.base.FirestorePAdapter
import com.selrilin.hkwelfare.databinding.FragmentProductdetailTab23Binding
import com.selrilin.hkwelfare.extension.toAddUserReviewRatingTask
import com.selrilin.hkwelfare.model.DiscussionModel
import com.selrilin.hkwelfare.model.ReviewRating
import com.selrilin.hkwelfare.ui.diagfrag.DiagFragUserAbortReason
import com.selrilin.hkwelfare.ui.diagfrag.DiagFragUserRating
import com.selrilin.hkwelfare.ui.diagfrag.FragmentTextDialog

/**
 * restaurantId is the product document whose "joboffer" subcollection is queried; the fragment
 * also acts as the adapter's click listener and as the activity's document-update listener.
 */
class pdTab2(private val restaurantId: DocumentReference) : Fragment(),
    ProductOfferAdapter.onOfferClickIF, ActivityProductDetail.onDocUpdatedIF {

    companion object {
        private const val TAG = "pdTab2"
    }

    private var _binding :FragmentProductdetailTab23Binding? = null
    /**
     * Non-null view binding, valid only between onCreateView and onDestroyView; reading it outside
     * that window throws through the !! on the nullable backing field.
     */
    val binding get() = _binding!!
    /**
     * Set from restaurantId in SetupRatingADV and read by goBackMainThread, so it is uninitialised
     * until onStart has run once.
     */
    private lateinit var benefitDocRef: DocumentReference

    var lastClickRating : DiscussionModel? = null
    var lastClickRatingID = ""

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View{
        // attachToRoot is false because the fragment manager adds the returned root view to the
        // container itself.
        _binding = FragmentProductdetailTab23Binding.inflate(inflater, container, false)
        return binding.root
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        Log.e(TAG, "onCreate is called")
        super.onCreate(savedInstanceState)

    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding here stops the fragment from holding the old view hierarchy after
        // the view is destroyed while the fragment instance lives on.
        _binding = null
    }

    override fun onStart() {
        // The adapter is rebuilt on every start, before super.onStart, so onResume and onPause
        // always work on the adapter made for the current view.
        SetupRatingADV()
        super.onStart()
    }

    /**
     * Replaced on every onStart; onResume, onPause and the dialog callbacks all use whichever
     * instance is current, and none of them can run before the first onStart.
     */
    lateinit var adapter: ProductOfferAdapter

    override fun onPause() {
        Log.e(TAG, "OnPause is called")
        // Listening stops here and resumes in onResume, so Firestore updates are only applied
        // while the fragment is in the foreground.
        adapter.stopListening()
        (activity as ActivityProductDetail).setOnBackCallback(null)
        (activity as ActivityProductDetail)
            .setAdsLoadedcallback(null)
        (activity as ActivityProductDetail).setOnDocUpdatedCallback(null)
        // The three callbacks cleared above are the ones SetupAds, SetupOnBack and the activity's
        // back handling could call, so the activity stops calling into a paused fragment.
        super.onPause()
    }
    override fun onResume() {
        super.onResume()
        // Each resume starts listening from the newest end of the offer list; older pages are only
        // requested by the scroll listener set up in SetupRatingADV.
        adapter.startListenNewOrOld(FirestorePAdapter.LoadingDirection.newSide)
        (activity as ActivityProductDetail).tabpageIsShown(1)
        // Bottom padding equal to the activity's bottom frame height keeps the last rows from
        // being hidden behind that frame.
        binding.topContainer.setPadding(0,0,0,
            (activity as ActivityProductDetail).getBottomFunFrameHeight()
        )
        Log.e(TAG, "im resumed !")
        SetupAds()
        SetupOnBack()
    }
    /**
     * Ad callback registered by SetupAds: once all native ads are loaded, it merges them into
     * AdsNativeItems and redraws the whole list, and it ignores the other ad events.
     */
    val a: LoadAdsFn.adsLoadedListener = object : LoadAdsFn.adsLoadedListener
    {
        override fun onAllmyNativeLoaded() {
            insertNativeAdsInMenuItemsU(0, AdsNativeItems,
                (activity as ActivityProductDetail).loadadsFn.mNativeAds
            )
            // A full refresh is used because the ad items are spread through the list rather than
            // appended in one range.
            adapter.notifyDataSetChanged()
        }

        override fun onAllAdapBannerAdsLoaded() {
        }

        override fun onInterstitialAdsLoaded() {
        }

        override fun onAllRewardAdsLoaded() {
        }

        override fun onmyRewarded(token: Int) {
        }

    }
    /**
     * These lists are handed to the adapter by reference when it is built, so filling them later
     * and calling notifyDataSetChanged shows ads without creating a new adapter.
     */
    val AdsNativeItems : MutableList<Any> = mutableListOf()
    val AdsBannerItems : MutableList<Any> = mutableListOf()

    /**
     * Registers the ad callback and at once merges any native and banner ads the activity has
     * already loaded, starting at position 0, so ads loaded before this resume also appear.
     */
    fun SetupAds()
    {
        (activity as ActivityProductDetail)
            .setAdsLoadedcallback(a)
        insertNativeAdsInMenuItemsU(0, AdsNativeItems,
            (activity as ActivityProductDetail).loadadsFn.mNativeAds
        )
        insertBannerAdsInMenuItemsU(0, AdsBannerItems,
            (activity as ActivityProductDetail).loadadsFn.mBannerAds
        )
    }

    /**
     * Registers this fragment so onDocUpdated runs while it is resumed; onPause clears the
     * registration again.
     */
    fun SetupOnBack()
    {
        (activity as ActivityProductDetail).setOnDocUpdatedCallback(this)
    }

    private fun SetupRatingADV() {
        benefitDocRef = restaurantId
        // Reads at most fsDiscussionReadLimit offers per page from the product's "joboffer"
        // subcollection.
        val query =  benefitDocRef.collection("joboffer")
            .limit(resources.getInteger(R.integer.fsDiscussionReadLimit).toLong())
        val productcode = (activity as ActivityProductDetail).productcode.toInt()
        val myuserID = (activity as FirestoreActivity).myuserID
        val documentID = (activity as ActivityProductDetail).documentID

        // An anonymous subclass, so the empty-state handling can reach this fragment's binding.
        adapter = object : ProductOfferAdapter(
            query, AdsNativeItems, AdsBannerItems, this@pdTab2,
            productcode, myuserID, documentID,
            (activity as ActivityProductDetail) )
        {
            override fun onDataChanged(a: ArrayList<DocumentSnapshot>) {
                Log.e(
                    "pOfferAda",
                    "offer, onDataChanged is called. itemCount = " + itemCount + " , a.size = "
                            + a.size
                )
                // Uses the adapter's itemCount rather than a.size, so the empty view shows only
                // when the adapter reports no rows at all.
                if (itemCount == 0) {
                    Log.e(
                        "pOfferAda", "hide the recycerler view, " +
                                "and show the empty view"
                    )
                    binding.recyclerRatings.visibility = View.GONE
                    binding.viewEmptyRatings.visibility = View.VISIBLE
                } else {
                    Log.e(
                        "pOfferAda",
                        "offer, hide the empty view, and show the recycler view"
                    )
                    binding.recyclerRatings.visibility = View.VISIBLE
                    binding.viewEmptyRatings.visibility = View.GONE
                }
            }
        }

        val myllm = LinearLayoutManager(context)
        adapter.myuid = (activity as FirestoreActivity).myuserID
        // The viewer counts as the buyer whenever the product is not theirs; onDocUpdated can
        // change this flag later.
        adapter.isBuyerSide = !((activity as ActivityProductDetail).isMyProduct)
        binding.recyclerRatings.layoutManager = myllm
        binding.recyclerRatings.adapter = adapter

        // load older offers when scrolling stops near the end of the list
        binding.recyclerRatings.clearOnScrollListeners()
        binding.recyclerRatings.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Paging is checked only when scrolling comes to rest, not on every scroll frame.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    val lastvisibleitemposition = myllm.findLastCompletelyVisibleItemPosition()
                    // Example: with 20 items, a last fully visible position of 15 or more requests
                    // older offers. When no item is fully visible the position is -1, which passes
                    // only when itemCount is 4 or less.
                    if (lastvisibleitemposition >= adapter.itemCount - 5) {
                        adapter.startListenNewOrOld(FirestorePAdapter.LoadingDirection.oldSide)
                    }
                }
            }
        })


    }

    /**
     * Passes the product reference to the activity as its replyDocReference.
     */
    private fun goBackMainThread()
    {
        (activity as ActivityProductDetail)
            .replyDocReference = benefitDocRef
    }

    /**
     * Redraws only when the buyer or owner role actually changes, because the adapter renders rows
     * differently for each side.
     */
    override fun onDocUpdated(isBuyerSide: Boolean) {
        if( isBuyerSide != adapter.isBuyerSide )
        {
            adapter.isBuyerSide = isBuyerSide
            adapter.notifyDataSetChanged()
        }
    }

    /**
     * Status 2 opens the rating dialog for either side. Otherwise the owner moves 0 to 1 and 1 to
     * 2, and a non-owner moves -1 to 1. Any other status returns without showing a dialog.
     */
    override fun btnOKClicked(snapshot: DocumentSnapshot, dealstatus: Int, buyerId: String) {

        Log.e(TAG, "BtnOK is clicked")
        if( dealstatus == 2 )
        {
            Log.e(TAG, "want to do evealuation.")

            val ratingsender = object : DiagFragUserRating.RatingListener {
                override fun onRating(rating: ReviewRating) {
                    Log.e(TAG, "User is rated, ... ")

                    // fromBuyer is 1 when the rater does not own the product and 0 when the owner
                    // rates.
                    rating.fromBuyer = if( !(activity as ActivityProductDetail).isMyProduct ) 1 else 0
                    rating.productCat = (activity as ActivityProductDetail).docCatID
                    rating.productId = (activity as ActivityProductDetail).documentID
                    rating.productDesc = (activity as ActivityProductDetail).docobjJobDetail.text
                    rating.tradeId = snapshot.id

                    // The owner rates the user stored in the offer's "userId" field, and a buyer
                    // rates the product's author.
                    val targetUserId = if((activity as ActivityProductDetail).isMyProduct) snapshot.get("userId") as String else
                        (activity as ActivityProductDetail).docobjJobDetail.userId

                    if( targetUserId != null ) {
                        (activity as ActivityProductDetail).startIsDoing()
                        // Passes false and null here, while the abort paths in btnCancelClicked
                        // pass true and a new status code.
                        toAddUserReviewRatingTask(snapshot.reference,
                            rating, targetUserId,
                            (activity as ActivityProductDetail).firestore, false, null
                        )
                            .addOnSuccessListener(requireActivity()) {
                                Log.e(TAG, "added rating success")
                                (activity as ActivityProductDetail).stopIsDoing()
                                // After the rating is stored, the offer row is removed locally and
                                // reported with status 2.
                                adapter.deleteADoc(snapshot.id, 2)
                            }
                            .addOnFailureListener(requireActivity()) {
                                Log.e(TAG, "added rating failed", it)
                                (activity as ActivityProductDetail).stopIsDoing()
                                Snackbar.make(
                                    (activity as ActivityProductDetail)
                                        .findViewById(android.R.id.content),
                                    "fail added rating", Snackbar.LENGTH_SHORT
                                ).show()
                            }
                    }
                }
            }
            val ratingdialog = DiagFragUserRating(ratingsender)
            ratingdialog.show(childFragmentManager, "RatingDialog")
        }
        else {
            // Both values are assigned in every branch that does not return, which lets the single
            // dialog call at the end use them.
            val text: String
            val listener: FragmentTextDialog.onConfirmListener

            if ((activity as ActivityProductDetail).isMyProduct) {
                when (dealstatus) {
                    0 -> {
                        text = "確認接受嗎？"
                        listener = object : FragmentTextDialog.onConfirmListener {
                            override fun onConfirm() {
                                Log.e(TAG, "接受 at status = $dealstatus")
                                // Owner accepts a pending offer, moving it from status 0 to 1; the
                                // offer must carry "userAskDocID", or the !! throws when the
                                // dialog is confirmed.
                                updateOffer(
                                    snapshot.reference, dealstatus, 1, buyerId,
                                    snapshot.getString("userAskDocID")!!
                                )
                            }
                        }
                    }
                    1 -> {
                        text = "確認成功交易嗎？"
                        listener = object : FragmentTextDialog.onConfirmListener {
                            override fun onConfirm() {
                                Log.e(TAG, "成功交易 at status = $dealstatus")
                                // Owner confirms the deal, moving it from status 1 to 2, which
                                // later enables the rating path above.
                                updateOffer(
                                    snapshot.reference, dealstatus, 2, buyerId,
                                    snapshot.getString("userAskDocID")!!
                                )
                            }
                        }
                    }
                    else -> return
                }
            } else {
                when (dealstatus) {
                    -1 -> {
                        text = "確認有興趣嗎？"
                        listener = object : FragmentTextDialog.onConfirmListener {
                            override fun onConfirm() {
                                Log.e(TAG, "有興趣 at status = $dealstatus")
                                // A buyer marks interest, moving the offer from -1 to 1 and
                                // skipping 0.
                                updateOffer(
                                    snapshot.reference, dealstatus, 1, buyerId,
                                    snapshot.getString("userAskDocID")!!
                                )
                            }
                        }
                    }
                    else -> return
                }

            }

            val textdialog = FragmentTextDialog(text, listener)
            textdialog.show(childFragmentManager, "TextDiag")

        }

    }

    /**
     * For the owner, -1 deletes the offer, 0 moves it to 91 and 1 opens the abort-reason dialog
     * with codes offset by 90. For a non-owner, -1 moves it to 81, 0 deletes it and 1 opens the
     * same dialog with codes offset by 80.
     */
    override fun btnCancelClicked(snapshot: DocumentSnapshot, dealstatus: Int, buyerId: String) {
        Log.e(TAG, "BtnCancel is clicked")
        val text : String
        val listener : FragmentTextDialog.onConfirmListener

        if( (activity as ActivityProductDetail).isMyProduct )
        {
            when( dealstatus )
            {
                -1 -> {
                    text = "確認取消嗎？"
                    listener = object : FragmentTextDialog.onConfirmListener {
                        override fun onConfirm() {
                            Log.e(TAG, "確認取消 at status = $dealstatus")
                            // Owner withdrawing at -1 deletes the offer document rather than
                            // changing its status.
                            deleteOffer( snapshot.reference, buyerId, snapshot.getString("userAskDocID")!! )
                        }
                    }
                    val textdialog = FragmentTextDialog( text, listener)
                    textdialog.show(childFragmentManager, "TextDiag")
                }
                0 -> {
                    text = "確認拒絕嗎？"
                    listener = object : FragmentTextDialog.onConfirmListener {
                        override fun onConfirm() {
                            Log.e(TAG, "拒絕 at status = $dealstatus")
                            // Owner rejection stores status 91 and stamps accepttimestamp, because
                            // updateOffer picks the time field from the current status 0.
                            updateOffer(
                                snapshot.reference, dealstatus, 91, buyerId,
                                snapshot.getString("userAskDocID")!!
                            )
                        }
                    }
                    val textdialog = FragmentTextDialog( text, listener)
                    textdialog.show(childFragmentManager, "TextDiag")
                }
                1 -> {
                    // The abort dialog returns a rating and a reason code, and the code decides
                    // whether a review is written or only the status changes.
                    val ratingsender = object : DiagFragUserAbortReason.RatingListener {
                        override fun onRating(rating: ReviewRating , updateOfferTo: Int) {
                            Log.e(TAG, "User is rated, ... ")

                            rating.fromBuyer = if( !(activity as ActivityProductDetail).isMyProduct ) 1 else 0
                            rating.productCat = (activity as ActivityProductDetail).docCatID
                            rating.productId = (activity as ActivityProductDetail).documentID
                            rating.productDesc = (activity as ActivityProductDetail).docobjJobDetail.text
                            rating.tradeId = snapshot.id

                            val targetUserId = if((activity as ActivityProductDetail).isMyProduct) snapshot.get("userId") as String else
                                (activity as ActivityProductDetail).docobjJobDetail.userId

                            // Returns without writing anything when the target user cannot be
                            // found.
                            if( targetUserId == null ) {
                                return
                            }

                            // Reason 4 stores a review with rating forced to 0.0 and passes status
                            // 94 to the review task. Any other code only updates the status, so
                            // reason 2 gives 92.
                            if( updateOfferTo == 4 ) {
                                rating.rating = 0.0
                                (activity as ActivityProductDetail).startIsDoing()
                                toAddUserReviewRatingTask(snapshot.reference,
                                    rating, targetUserId,
                                    (activity as ActivityProductDetail).firestore, true,
                                    updateOfferTo + 90
                                )
                                    .addOnSuccessListener(requireActivity()) {
                                        Log.e(TAG, "added rating success")
                                        (activity as ActivityProductDetail).stopIsDoing()
                                        // The row is removed with its previous status, 1, rather
                                        // than the new code.
                                        adapter.deleteADoc(snapshot.id, dealstatus.toLong())
                                    }
                                    .addOnFailureListener(requireActivity()) {
                                        Log.e(TAG, "added rating failed", it)
                                        (activity as ActivityProductDetail).stopIsDoing()
                                        Snackbar.make(
                                            (activity as ActivityProductDetail)
                                                .findViewById(android.R.id.content),
                                            "fail added rating", Snackbar.LENGTH_SHORT
                                        ).show()
                                    }
                            }
                            else
                            {
                                updateOffer(
                                    snapshot.reference, dealstatus, updateOfferTo + 90, buyerId,
                                    snapshot.getString("userAskDocID")!!
                                )
                            }

                        }
                    }
                    val ratingdialog = DiagFragUserAbortReason(ratingsender)
                    ratingdialog.show(childFragmentManager, "RatingDialog")
                }
                else -> return
            }
        }
        else
        {
            when( dealstatus )
            {
                -1 -> {
                    text = "確認沒有興趣嗎？"
                    listener = object : FragmentTextDialog.onConfirmListener {
                        override fun onConfirm() {
                            Log.e(TAG, "沒有興趣 at status = $dealstatus")
                            // Buyer declining stores status 81 and stamps offertimestamp, because
                            // the current status is -1.
                            updateOffer(
                                snapshot.reference, dealstatus, 81, buyerId,
                                snapshot.getString("userAskDocID")!!
                            )
                        }
                    }
                    val textdialog = FragmentTextDialog( text, listener)
                    textdialog.show(childFragmentManager, "TextDiag")
                }
                0 -> {
                    text = "確認取消嗎？"
                    listener = object : FragmentTextDialog.onConfirmListener {
                        override fun onConfirm() {
                            Log.e(TAG, "取消 at status = $dealstatus")
                            // Buyer cancelling at status 0 deletes the offer document outright.
                            deleteOffer( snapshot.reference, buyerId, snapshot.getString("userAskDocID")!! )
                        }
                    }
                    val textdialog = FragmentTextDialog( text, listener)
                    textdialog.show(childFragmentManager, "TextDiag")
                }
                1 -> {
                    val ratingsender = object : DiagFragUserAbortReason.RatingListener {
                        override fun onRating(rating: ReviewRating , updateOfferTo: Int) {
                            Log.e(TAG, "User is rated, ... ")

                            rating.fromBuyer = if( !(activity as ActivityProductDetail).isMyProduct ) 1 else 0
                            rating.productCat = (activity as ActivityProductDetail).docCatID
                            rating.productId = (activity as ActivityProductDetail).documentID
                            rating.productDesc = (activity as ActivityProductDetail).docobjJobDetail.text
                            rating.tradeId = snapshot.id

                            val targetUserId = if((activity as ActivityProductDetail).isMyProduct) snapshot.get("userId") as String else
                                (activity as ActivityProductDetail).docobjJobDetail.userId

                            if( targetUserId == null ) {
                                return
                            }

                            // Same rule as the owner side with an offset of 80, so reason 4 gives
                            // 84 through the review task and reason 2 gives 92 minus 10, that is
                            // 82, through updateOffer.
                            if( updateOfferTo == 4 ) {
                                rating.rating = 0.0
                                (activity as ActivityProductDetail).startIsDoing()
                                toAddUserReviewRatingTask(snapshot.reference,
                                    rating, targetUserId,
                                    (activity as ActivityProductDetail).firestore, true,
                                    updateOfferTo + 80
                                )
                                    .addOnSuccessListener(requireActivity()) {
                                        Log.e(TAG, "added rating success")
                                        (activity as ActivityProductDetail).stopIsDoing()
                                        adapter.deleteADoc(snapshot.id, dealstatus.toLong())
                                    }
                                    .addOnFailureListener(requireActivity()) {
                                        Log.e(TAG, "added rating failed", it)
                                        (activity as ActivityProductDetail).stopIsDoing()
                                        Snackbar.make(
                                            (activity as ActivityProductDetail)
                                                .findViewById(android.R.id.content),
                                            "fail added rating", Snackbar.LENGTH_SHORT
                                        ).show()
                                    }
                            }
                            else
                            {
                                updateOffer(
                                    snapshot.reference, dealstatus, updateOfferTo + 80, buyerId,
                                    snapshot.getString("userAskDocID")!!
                                )
                            }

                        }
                    }

                    val ratingdialog = DiagFragUserAbortReason(ratingsender)
                    ratingdialog.show(childFragmentManager, "RatingDialog")
                }
                else ->
                {
                    return
                }
            }

        }

    }

    fun updateOffer(docRef: DocumentReference, dealstatus: Int, newStatus: Int, buyerId: String,
                    userAskDocID: String )
    {
        // The time field follows the status being left, not the one entered: -1 stamps
        // offertimestamp, 0 stamps accepttimestamp and 1 stamps dealtimestamp. Any other status
        // returns before startIsDoing, so no busy state is left running.
        val timefield = when( dealstatus )
        {
            -1 ->"offertimestamp"
            0 -> "accepttimestamp"
            1 -> "dealtimestamp"
            else -> return
        }

        (activity as ActivityProductDetail).startIsDoing()

        (activity as ActivityProductDetail).doUpdateOffer(docRef, newStatus, timefield, buyerId, userAskDocID )
            .addOnSuccessListener(requireActivity()) {
                Log.e(TAG, "update offer success, try to update the current record")
                // Re-reads the offer from the server, bypassing the local cache, before the row is
                // removed.
                docRef
                    .get(Source.SERVER)
                    .addOnSuccessListener(requireActivity()) {
                        Log.e(TAG, " ... new offer update get is success ...")
                        (activity as ActivityProductDetail).stopIsDoing()
                        // it.id is the same id as docRef.id. The row is removed with the old
                        // status, so a move from 0 to 1 reports 0.
                        adapter.deleteADoc(it.id, dealstatus.toLong())
                    }
                    .addOnFailureListener(requireActivity()) {
                        (activity as ActivityProductDetail).stopIsDoing()
                    }
            }
            .addOnFailureListener(requireActivity()) {
                Log.e(TAG, "update offer failed", it)
                (activity as ActivityProductDetail).stopIsDoing()
                Snackbar.make(
                    (activity as ActivityProductDetail)
                        .findViewById(android.R.id.content),
                    "未能成功", Snackbar.LENGTH_SHORT
                ).show()
            }

    }

    /**
     * Deletion is delegated to the activity together with the buyer and "userAskDocID" ids; the
     * local row goes only after the task succeeds.
     */
    fun deleteOffer( docRef : DocumentReference, buyerId : String, userAskDocID : String )
    {
        (activity as ActivityProductDetail).startIsDoing()
        (activity as ActivityProductDetail).doDeleteOffer(docRef, buyerId, userAskDocID )
            .addOnSuccessListener(requireActivity()) {
                Log.e(TAG, "delete offer success")
                // A null status tells deleteADoc the row was removed by deletion rather than by a
                // status change.
                adapter.deleteADoc(docRef.id, null )
                (activity as ActivityProductDetail).stopIsDoing()

            }
            .addOnFailureListener(requireActivity()) {
                Log.e(TAG, "delete offer failed", it)
                (activity as ActivityProductDetail).stopIsDoing()
                Snackbar.make(
                    (activity as ActivityProductDetail)
                        .findViewById(android.R.id.content),
                    "Failed to delete offer", Snackbar.LENGTH_SHORT
                ).show()
            }
    }
}
