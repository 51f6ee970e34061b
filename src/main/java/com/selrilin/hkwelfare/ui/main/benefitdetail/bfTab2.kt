/*
 * Shows the Firestore discussion for one welfare document as a list in a tab of
 * ActivityBenefitDetail, lets the user open a message's replies and step back out, and offers copy
 * and report actions from a popup menu. onStart builds the query, adapter and scroll listener.
 * onResume starts listening, pads the list and installs the ad and back callbacks, and onPause
 * stops listening and removes the back callback. The adapter tracks how deep the reading goes,
 * while this fragment keeps the activity's replyDocReference on whichever document is being read.
 */
package com.selrilin.hkwelfare.ui.main.benefitdetail

import android.content.DialogInterface
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.PopupMenu
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.DocumentSnapshot
import com.selrilin.hkwelfare.R
import com.selrilin.hkwelfare.activity.ActivityBenefitDetail
import com.selrilin.hkwelfare.activity.base.FirestoreActivity
import com.selrilin.hkwelfare.adapter.ForumThreadAdapter
import com.selrilin.hkwelfare.adapter.adapterinterface.OnPhotolinksInterface
import com.selrilin.hkwelfare.adapter.ads.LoadAdsFn
import com.selrilin.hkwelfare.adapter.ads.insertBannerAdsInMenuItemsU
import com.selrilin.hkwelfare.adapter.ads.insertNativeAdsInMenuItemsU
import com.selrilin.hkwelfare.adapter.base.FirestorePAdapter
import com.selrilin.hkwelfare.databinding.FragmentBenefitdetailTab2Binding
import com.selrilin.hkwelfare.extension.checkIfIamBan
import com.selrilin.hkwelfare.extension.copyToClipboard
import com.selrilin.hkwelfare.extension.onReportingU
import com.selrilin.hkwelfare.extension.openPhoto
import com.selrilin.hkwelfare.extension.showAlertDialog
import com.selrilin.hkwelfare.extension.showAlertDialogU
import com.selrilin.hkwelfare.model.DiscussionModel
import com.selrilin.hkwelfare.model.ReportModel
import com.selrilin.hkwelfare.model.SimpleUserProfile
import com.selrilin.hkwelfare.ui.diagfrag.DiagFragReport

/**
 * restaurantId is the document id under the welfareDB collection whose "discussion" subcollection
 * is listed; every activity cast below assumes the host is ActivityBenefitDetail.
 */
class bfTab2(private val restaurantId: String) : Fragment(), ForumThreadAdapter.OnItemSelectedListener, PopupMenu.OnMenuItemClickListener,
                                                 DiagFragReport.ReportSubmitListener {

    private lateinit var forumThreadAdapter: ForumThreadAdapter
    /**
     * Set by ui_showpopUp and read by onMenuItemClick, so it holds the message whose popup was
     * opened last; it is null until the first popup.
     */
    var lastClickRating:  DiscussionModel?= null
    var lastClickRatingID:String =""
    private lateinit var benefitDocRef: DocumentReference

    /**
     * Both lists are handed to the adapter by reference and filled in place by the insert helpers,
     * so the adapter sees new ads only after a notify call.
     */
    val AdsNativeItems: MutableList<Any> = ArrayList()
    val AdsBannerItems: MutableList<Any> = ArrayList()

    /**
     * Registered in onResume and cleared in onPause; it uses forumThreadAdapter, which onStart has
     * already built by then.
     */
    val backListener = object : ActivityBenefitDetail.onBackIF{
        override fun onBackHit() {
            Log.e(TAG, "onBackHit is called")

            // At read level 1 the back press returns the list to the top-level discussion instead
            // of leaving; at any other level it is passed to the activity's own back handling.
            if(forumThreadAdapter.currReadLevel==1){  //已經go到底了，無法再詳細了
                goBackMainThread()
            }else{ //不是在最底層的話
                (activity as ActivityBenefitDetail).doBackPressed()
            }
        }
    }


    val adsLoadedListener = object: LoadAdsFn.adsLoadedListener{
        override fun onInterstitialAdsLoaded() {

        }

        // Only the native-ad callback does anything: it inserts the loaded native ads from index 0
        // and refreshes the whole list.
        override fun onAllmyNativeLoaded() {
            Log.e(TAG, "Ads is loaded please.")
            insertNativeAdsInMenuItemsU(0,AdsNativeItems, (activity as ActivityBenefitDetail).loadadsFn.mNativeAds)
            forumThreadAdapter.notifyDataSetChanged()
        }

        override fun onAllAdapBannerAdsLoaded() {

        }

        override fun onmyRewarded(RewardToken: Int) {

        }

        override fun onAllRewardAdsLoaded() {

        }
    }

    val thephotoList = object : OnPhotolinksInterface{
        override fun onphotolinkclicked(theURL: String) {
                    openPhoto(theURL,childFragmentManager,null, false)
        }

    }


    private var _binding: FragmentBenefitdetailTab2Binding? = null
    private var addedScrollListener: RecyclerView.OnScrollListener? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that span throws
     * because of the !! on a null value.
     */
    private val binding get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentBenefitdetailTab2Binding.inflate(inflater, container, false)
        return binding.root
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        Log.e(TAG, "onCreate is called")
        super.onCreate(savedInstanceState)
    }
    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onStart() {
        // Runs before super.onStart and builds a new adapter on every start, so onResume always
        // starts listening on the adapter from the latest onStart.
        SetupRatingADV()
        super.onStart()
    }

    override fun onPause() {
        Log.e(TAG, "OnPause is called")
        // Stops Firestore updates while paused, and clears the back callback so a hidden tab does
        // not take back presses.
        forumThreadAdapter.stopListening()
        (activity  as ActivityBenefitDetail).setOnBackCallback(null)
        super.onPause()
    }

    override fun onResume() {
        super.onResume()

        forumThreadAdapter.startListenNewOrOld(FirestorePAdapter.LoadingDirection.newSide)

        // The bottom padding equals the activity's bottomSendFrameHeight, so the last messages are
        // not covered by the send frame.
        binding.topContainer.setPadding(0,0,0, (activity as ActivityBenefitDetail).bottomSendFrameHeight)

        Log.e(TAG, "im resumed !")
        (activity as ActivityBenefitDetail).tabpageIsShown(1)

        SetupAds()
        SetupOnBack()
    }

    fun SetupAds(){
        (activity as ActivityBenefitDetail).setAdsLoadedcallback(adsLoadedListener)

        // Runs on every resume, inserting the activity's current native and banner ads into the
        // shared lists from index 0.
        insertNativeAdsInMenuItemsU(0,AdsNativeItems, (activity as ActivityBenefitDetail).loadadsFn.mNativeAds)
        insertBannerAdsInMenuItemsU(0,AdsBannerItems, (activity as ActivityBenefitDetail).loadadsFn.mBannerAds)

    }

    fun SetupOnBack(){
        (activity as ActivityBenefitDetail).setOnBackCallback(backListener)
    }
    private fun SetupRatingADV() {
        // The path is welfareDB/restaurantId. goBackMainThread and the report dialog also use it,
        // so this method must run before either of them.
        benefitDocRef = (activity  as ActivityBenefitDetail).firestore
            .collection(resources.getString(R.string.welfareDB))
            .document(restaurantId)

        // Reads at most fsDiscussionReadLimit documents per load; the same limit is used when
        // drilling into replies and when going back.
        val ratingsQuery =
            benefitDocRef.collection("discussion")
                .limit(resources.getInteger(R.integer.fsDiscussionReadLimit).toLong())


        // RecyclerView
        forumThreadAdapter = object : ForumThreadAdapter(ratingsQuery,
                                                         AdsNativeItems,
                                                         AdsBannerItems,
                                                         this@bfTab2,
                                                         thephotoList,
                                                         false) {
            override fun onDataChanged(snapshots: ArrayList<DocumentSnapshot>) {
                // Show/hide content if the query returns empty.
                if (itemCount == 0) {
                    binding.recyclerRatings.visibility = View.GONE
                    binding.viewEmptyRatings.visibility = View.VISIBLE
                } else {
                    binding.recyclerRatings.visibility = View.VISIBLE
                    binding.viewEmptyRatings.visibility = View.GONE
                }
            }
        }

        val myllm= LinearLayoutManager(context)
        forumThreadAdapter.myuid = (activity as FirestoreActivity).myuserID

        // Load older entries when the list comes to rest near its end.
        val sctListener = object: RecyclerView.OnScrollListener(){
            override fun onScrollStateChanged(
                recyclerView: RecyclerView,
                newState: Int
            ) {
                super.onScrollStateChanged(recyclerView, newState)
                if(newState==RecyclerView.SCROLL_STATE_IDLE){
                    // Older entries load once scrolling stops within five items of the end: with
                    // 30 items, a last fully visible position of 25 or more triggers it. With an
                    // empty list, position -1 is still at least -5, so it fires then too.
                    if(myllm.findLastCompletelyVisibleItemPosition() >= forumThreadAdapter.itemCount -5){
                        forumThreadAdapter.startListenNewOrOld(FirestorePAdapter.LoadingDirection.oldSide)
                    }
                }
            }
        }


        binding.recyclerRatings.layoutManager = myllm

        binding.recyclerRatings.adapter = forumThreadAdapter

        // Removes the listener added by the previous onStart, so repeated starts do not pile up
        // scroll listeners on the same list.
        addedScrollListener?.let { binding.recyclerRatings.removeOnScrollListener(it) }
        binding.recyclerRatings.addOnScrollListener(sctListener)
        addedScrollListener = sctListener

    }


    override fun onMenuItemClick(item: MenuItem?): Boolean {
        // Any item id is consumed, since the method returns true whatever was clicked.
        when(item!!.itemId){
            R.id.msg_copy -> {
                val t = lastClickRating?.text
                t?.let { copyToClipboard(activity as ActivityBenefitDetail, it) }
            }
            R.id.msg_report -> {
                Log.e(TAG, "I want to report")
                if((activity as FirestoreActivity).isSigningIn){
                    val checkifbaned = checkIfIamBan(requireContext())
                    // A negative result is the wait in minutes, negated: -3 makes the alert say to
                    // retry after 3 minutes. Zero or more opens the report dialog.
                    if(checkifbaned<0){
                        val mesg = "操作暫時停止，${-checkifbaned}分鐘後再試。"
                        showAlertDialog("錯誤",mesg,requireContext())
                    }else{
                        val rDialog = DiagFragReport()
                        rDialog.setListener(this)

                        rDialog.apply {
                            // The dialog gets the parent document's path plus the clicked
                            // message's id, author and text; the !! calls throw if no message was
                            // stored or a field is null.
                            this.parentpostid = benefitDocRef.path
                            this.postid = lastClickRatingID
                            this.postUserId = lastClickRating?.userId!!
                            this.postUserName = lastClickRating?.userName!!
                            this.postText = lastClickRating?.text!!
                        }

                        rDialog.show(childFragmentManager,"RatingDialog")
                    }
                }else{
                    // For a user who is not signed in, the dialog's confirm button asks the
                    // activity to start signing in.
                    val listener = DialogInterface.OnClickListener { _, _ ->
                        Log.e(TAG, "OK is clicked")
                        (activity as FirestoreActivity).doSigingIfNeeded()
                    }

                    showAlertDialogU("錯誤","需要登入才可使用，現在登入嗎?","好的","暫時不要",listener, requireContext())

                }
            }
        }
        return true
    }

    /**
     * Called back by DiagFragReport through setListener(this) and sends the report through the
     * activity's Firestore instance.
     */
    override fun onReporting(report: ReportModel) {
        val curListener = (activity as ActivityBenefitDetail).firestore

        onReportingU(report, curListener, requireActivity())

    }

    /**
     * Stores the pressed message and its document id before showing the menu, so the menu handler
     * acts on this message.
     */
    override fun ui_showpopUp(v: View, mesg: DiscussionModel, docid: String) {
        lastClickRating = mesg
        lastClickRatingID = docid
        val thePopupMenu = PopupMenu(requireContext(),v)
        thePopupMenu.setOnMenuItemClickListener(this)
        thePopupMenu.inflate(R.menu.menu_ratingmesg_option)
        thePopupMenu.show()
    }

    /**
     * Drills into a message: replies are then aimed at that message's document, and the adapter
     * switches to its own "discussion" subcollection, using the same read limit.
     */
    override fun onDocSelected(
        docSnapshot: DocumentSnapshot,
        profileSN: SimpleUserProfile,
        numstar: Int,
        level_in_mayKY: Int
    ) {
        Log.e(TAG, "a mesg is clicked, want to see more inside, docSnapshot.reference = " + docSnapshot.reference.path)

        (activity as ActivityBenefitDetail).replyDocReference = docSnapshot.reference

        val nextquery = docSnapshot.reference
            .collection("discussion")
            .limit(resources.getInteger(R.integer.fsDiscussionReadLimit).toLong())

        forumThreadAdapter.gouplevel(docSnapshot, profileSN, numstar, level_in_mayKY, nextquery)


    }

    override fun onGoBack() {
        goBackMainThread()
    }




    /**
     * Undoes any drill-down by pointing replies back at the welfare document and reloading its
     * top-level discussion.
     */
    private fun goBackMainThread(){
        (activity as ActivityBenefitDetail).replyDocReference = benefitDocRef

        val nextquery = benefitDocRef
            .collection("discussion")
            .limit(resources.getInteger(R.integer.fsDiscussionReadLimit).toLong())

        forumThreadAdapter.goback(nextquery)
    }


    companion object {

        private const val TAG = "bfTab2"

    }

}
