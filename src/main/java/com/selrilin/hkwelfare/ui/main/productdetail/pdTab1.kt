/*
 * Shows the discussion thread stored in the "pdiscuss" subcollection of the document passed in,
 * inside a RecyclerView driven by a ForumThreadAdapter. The adapter pages older messages as the
 * list nears its end, and it can drill into a message's own "pdiscuss" replies and come back up.
 * Native and banner ads come from the host activity and are inserted into lists that the adapter
 * shares. A popup menu lets the user copy a message or report it. The host must be an
 * ActivityProductDetail: onStart builds the adapter, onResume starts listening and registers the
 * back and ad callbacks, and onPause stops listening and clears both callbacks.
 */
package com.selrilin.hkwelfare.ui.main.productdetail

import android.app.Activity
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
import com.selrilin.hkwelfare.activity.ActivityProductDetail
import com.selrilin.hkwelfare.activity.base.FirestoreActivity
import com.selrilin.hkwelfare.adapter.ForumThreadAdapter
import com.selrilin.hkwelfare.adapter.adapterinterface.OnPhotolinksInterface
import com.selrilin.hkwelfare.adapter.ads.LoadAdsFn
import com.selrilin.hkwelfare.adapter.ads.insertBannerAdsInMenuItemsU
import com.selrilin.hkwelfare.adapter.ads.insertNativeAdsInMenuItemsU
import com.selrilin.hkwelfare.adapter.base.FirestorePAdapter
import com.selrilin.hkwelfare.databinding.FragmentBenefitdetailTab2Binding
import com.selrilin.hkwelfare.extension.copyToClipboard
import com.selrilin.hkwelfare.extension.onReportingU
import com.selrilin.hkwelfare.extension.showAlertDialog
import com.selrilin.hkwelfare.extension.showAlertDialogU
import com.selrilin.hkwelfare.extension.openPhoto
import com.selrilin.hkwelfare.extension.checkIfIamBan
import com.selrilin.hkwelfare.extension.hideKeyboardu
import com.selrilin.hkwelfare.model.DiscussionModel
import com.selrilin.hkwelfare.model.ReportModel
import com.selrilin.hkwelfare.model.SimpleUserProfile
import com.selrilin.hkwelfare.ui.diagfrag.DiagFragReport

/**
 * A fragment representing a list of Items.
 */
class pdTab1(private val restaurantId: DocumentReference) :
        Fragment(), ForumThreadAdapter.OnItemSelectedListener,
        PopupMenu.OnMenuItemClickListener, DiagFragReport.ReportSubmitListener {

    companion object {
        /**
         * Log tag for this fragment. The adapter's onDataChanged logs under its own tag instead.
         */
        private const val TAG = "pdTab1"
    }

    // ui element
    private var _binding: FragmentBenefitdetailTab2Binding? = null

    // firbase/firestore
    private lateinit var benefitDocRef: DocumentReference

    // adapter
    lateinit var forumThreadAdapter: ForumThreadAdapter

    // varaible.
    private var lastClickRating: DiscussionModel? = null

    //val
    val adsLoadedCallback = object : LoadAdsFn.adsLoadedListener {
        // The host activity calls this when its native ads finish loading. The ads are inserted
        // from index 0 into adsNativeItems, which is the list the adapter holds, so
        // notifyDataSetChanged is enough to show them.
        override fun onAllmyNativeLoaded() {
            Log.e(TAG, "Ads is loaded please, myAdsNativeCount  = ${adsNativeItems.size}, src = ${(activity as ActivityProductDetail).loadadsFn.mNativeAds.size}")
            insertNativeAdsInMenuItemsU(0, adsNativeItems, (activity as ActivityProductDetail).loadadsFn.mNativeAds )
            Log.e(TAG, "... after add,  AdsNativeCount  = ${adsNativeItems.size}.")
            forumThreadAdapter.notifyDataSetChanged()
       }
        // below are not used
        override fun onInterstitialAdsLoaded() {}
        override fun onAllAdapBannerAdsLoaded() {}
        override fun onAllRewardAdsLoaded() {}
        override fun onmyRewarded(token: Int) {}
    }

    /**
     * The activity invokes this only between onResume and onPause, because that is when it is
     * registered. At read level 1 the adapter is inside a reply thread, so back returns to the
     * main thread. At every other level the activity's normal back handling runs.
     */
    val backCallback = object : ActivityProductDetail.onBackIF {
        override fun onBackHit() {
            Log.e(TAG,"onBackHit is called")
            when (forumThreadAdapter.currReadLevel) {
                1 -> goBackMainThread()
                else ->(activity as ActivityProductDetail).doBackPressed()
            }
        }

    }

    /**
     * These lists are handed to the adapter by reference in SetupRatingADV. Ads added later
     * through SetupAds or adsLoadedCallback therefore reach the adapter without passing new lists.
     */
    val adsNativeItems : MutableList<Any>  = ArrayList<Any>()  // for thread view
    val adsBannerItems : MutableList<Any> = ArrayList<Any>()  // for thread view

    /**
     * Photo links tapped inside messages open through the child fragment manager, so the photo
     * view belongs to this fragment.
     */
    val thephotoList: OnPhotolinksInterface = object : OnPhotolinksInterface {
        override fun  onphotolinkclicked(theURL: String) {
        openPhoto(theURL,childFragmentManager, null, false)
        }
    }

    // viewBinding

    private val binding get() = _binding!!

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // The binding exists only from here until onDestroyView. Accessing it outside that window
        // throws, because the getter uses !!.
        _binding = FragmentBenefitdetailTab2Binding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        Log.e (TAG, "onCreate is called")
        super.onCreate(savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Tapping the list hides the soft keyboard, which the activity's send frame may have
        // opened.
        binding.recyclerRatings.setOnClickListener {
            hideKeyboardu (requireActivity() as Activity)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding stops the fragment from keeping the destroyed view alive.
        _binding = null
    }

    override fun onStart() {
        // This runs on every start and builds a new adapter and query. It must come before
        // onResume, which uses the lateinit forumThreadAdapter.
        SetupRatingADV()
        super.onStart()
    }

    override fun onPause() {
        Log.e (TAG, "OnPause is called")
        // Listening stops and both callbacks are detached, so the activity cannot call into this
        // fragment while it is not visible.
        forumThreadAdapter.stopListening()
        (activity as ActivityProductDetail).setOnBackCallback(null)
        (activity as ActivityProductDetail).setAdsLoadedcallback(null)
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // Loading starts from the newest side. Older pages are requested later by the scroll
        // listener.
        forumThreadAdapter.startListenNewOrOld(FirestorePAdapter.LoadingDirection.newSide)
        // leave room for the activity's bottom send frame
        binding.topContainer.setPadding(0,0,0,(activity as ActivityProductDetail).getBottomSendFrameHeight())
        Log.e(TAG,"im resumed !")
        (activity as ActivityProductDetail).tabpageIsShown(0)
        // Ads that have already loaded are inserted now. Ads that finish later arrive through
        // adsLoadedCallback, which SetupAds registers.
        SetupAds()
        SetupOnBack()
    }
    fun SetupAds(){
        (activity as ActivityProductDetail).setAdsLoadedcallback(adsLoadedCallback)
        // Index 0 is the position the insert helpers are given here; banners use the same start
        // below.
        insertNativeAdsInMenuItemsU(0,adsNativeItems,(activity as ActivityProductDetail).loadadsFn.mNativeAds)
        insertBannerAdsInMenuItemsU(0,adsBannerItems,
            (activity as ActivityProductDetail).loadadsFn.mBannerAds)
    }
    fun SetupOnBack(){
        (activity as ActivityProductDetail).setOnBackCallback(backCallback)
    }

    private fun SetupRatingADV() {
        // The activity's replyDocReference decides which document new replies are written under.
        // At the top level that is the product document itself.
        benefitDocRef = restaurantId
        (activity as ActivityProductDetail).replyDocReference = benefitDocRef
        // The integer resource caps how many messages one read fetches.
        val query = benefitDocRef.collection("pdiscuss")
                 .limit(resources.getInteger(R.integer.fsDiscussionReadLimit).toLong())

        // Initialize Adapter
        // on empty check in this.onDataChanged
        forumThreadAdapter = object : ForumThreadAdapter(query, adsNativeItems, adsBannerItems, this@pdTab1,thephotoList, false) {
            // Fires whenever the adapter's data changes. The empty-view placeholder replaces the
            // list when itemCount is 0 and the list is shown otherwise.
            override fun onDataChanged(docs : ArrayList<DocumentSnapshot>) {
                Log.e("ForumThreadAdp","onDataChanged is called. itemCount = $itemCount" + " , a.size = ${docs.size}")
                if (itemCount == 0) {
                    Log.e("ForumThreadAdp","hide the recycerler view, and show the empty view")
                    binding.recyclerRatings.visibility = View.GONE
                    binding.viewEmptyRatings.visibility = View.VISIBLE
                }
                else {
                    Log.e("ForumThreadAdp","hide the empty view, and show the recycler view")
                    binding.recyclerRatings.visibility = View.VISIBLE
                    binding.viewEmptyRatings.visibility = View.GONE
                }
            }
        }

        val myllm : LinearLayoutManager  = LinearLayoutManager(context)

        // Initialize the User Profile
        forumThreadAdapter.myuid = (activity as FirestoreActivity).myuserID
        // Initialize RecyclerView
        binding.recyclerRatings.layoutManager = myllm
        binding.recyclerRatings.adapter = forumThreadAdapter

        // SetupRatingADV runs on every onStart, so old listeners are removed first. Without this,
        // each restart would add another listener and trigger duplicate older-page loads.
        binding.recyclerRatings.clearOnScrollListeners()
        binding.recyclerRatings.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // near the end of the list, load older messages
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Despite its name, this holds the last fully visible position. For example,
                    // with 30 items the threshold is 25, so once position 25 or later is fully
                    // visible while the list is idle, the next older page is requested.
                    val itemCount: Int = myllm.findLastCompletelyVisibleItemPosition()
                    if (itemCount >= forumThreadAdapter.itemCount - 5) {
                        forumThreadAdapter.startListenNewOrOld(FirestorePAdapter.LoadingDirection.oldSide)
                    }
                }
            }
        })
    }

    /**
     * Acts on the message stored by ui_showpopUp. Copy does nothing when the text is null.
     * Reporting requires sign-in and no active ban. The method always returns true, so the click
     * counts as handled.
     */
    override fun onMenuItemClick(item: MenuItem?): Boolean {
        when (item!!.itemId) {
            R.id.msg_copy -> {
                val msg : String? = lastClickRating?.text
                if ( msg != null) {
                    copyToClipboard(activity as ActivityProductDetail, msg)
                }
            }
            R.id.msg_report -> {
                Log.e(TAG,"I want to report")
                val isSigningIn: Boolean = (activity as FirestoreActivity).isSigningIn
                if (isSigningIn) {
                    // A negative result means the user must wait -bdp minutes before trying again;
                    // for example, -5 produces a message saying 5 minutes. Zero or a positive
                    // value lets the report dialog open.
                    val bdp = checkIfIamBan(requireContext())
                    if (bdp <0) {
                        showAlertDialog("錯誤","操作暫時停止，${-bdp}分鐘後再試。",requireContext())
                    }
                    else {
                        val dialogFragReport = DiagFragReport()
                        dialogFragReport.setListener(this)
                        // The dialog receives the path of the product document together with the
                        // clicked message's id, author and text. It later returns the report
                        // through onReporting.
                        dialogFragReport.parentpostid = benefitDocRef.path
                        dialogFragReport.postid = lastClickRatingID
                        dialogFragReport.postUserId = lastClickRating?.userId!!
                        dialogFragReport.postUserName = lastClickRating?.userName!!
                        dialogFragReport.postText = lastClickRating?.text!!
                        dialogFragReport.show(childFragmentManager, "RatingDialog")
                    }
                }
                else {
                    // A user who is not signed in is offered sign-in, and only the positive button
                    // starts it.
                    showAlertDialogU("錯誤", "需要登入才可使用，現在登入嗎?", "好的", "暫時不要",
                        { _, _ ->
                            Log.e(TAG, "OK is clicked")
                            (activity as FirestoreActivity).doSigingIfNeeded()
                        }, requireContext())
                }
            }
        }
        return true
    }

    /**
     * Called back by DiagFragReport on submit. The report is written through the activity's
     * Firestore instance.
     */
    override fun onReporting(report: ReportModel) {
        val firestore = (activity as ActivityProductDetail).firestore
        onReportingU(report, firestore, requireActivity() as Activity)
    }

    /**
     * Set together with lastClickRating in ui_showpopUp. It stays empty until the first popup is
     * shown.
     */
    var lastClickRatingID : String = ""
    fun getLastClickRating(): DiscussionModel? {
        return lastClickRating
    }
    fun setLastClickRating(lastClickRating: DiscussionModel?) {
        this.lastClickRating = lastClickRating
    }
    /**
     * The clicked message and its document id are stored before the menu is shown, because
     * onMenuItemClick reads them later, after the user picks an item.
     */
    override fun ui_showpopUp (v: View, rating: DiscussionModel, docid: String ) {
        lastClickRating = rating
        lastClickRatingID = docid
        val popup = PopupMenu(requireContext(), v)
        popup.setOnMenuItemClickListener(this)
        popup.inflate(R.menu.menu_ratingmesg_option)
        popup.show()
    }
    /**
     * Opens the replies of the chosen message. replyDocReference moves to that message so new
     * replies go under it, and the adapter swaps to a query on the message's own "pdiscuss"
     * subcollection.
     */
    override fun onDocSelected(docSnapshot: DocumentSnapshot, profileSN: SimpleUserProfile, pos: Int, level: Int  ) {
        Log.e(TAG,"a mesg is clicked, want to see more inside, docSnapshot.reference = ${docSnapshot.reference.path}")
        (activity as ActivityProductDetail).replyDocReference = docSnapshot.reference
        val query = docSnapshot.reference.collection("pdiscuss")
            .limit(resources.getInteger(R.integer.fsDiscussionReadLimit).toLong())
        forumThreadAdapter.gouplevel(docSnapshot, profileSN, pos, level, query)
    }
    override fun onGoBack() {
        goBackMainThread()
    }
    /**
     * Restores the top-level query and reply target. Both onGoBack and the back callback at level
     * 1 use this path.
     */
    private fun goBackMainThread(){
        (activity as ActivityProductDetail).replyDocReference = benefitDocRef
        val query = benefitDocRef.collection("pdiscuss")
            .limit(resources.getInteger(R.integer.fsDiscussionReadLimit).toLong())
        forumThreadAdapter.goback(query)
    }
}
