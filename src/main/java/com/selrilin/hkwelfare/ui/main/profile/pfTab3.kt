/*
 * Lists the ratings stored under the viewed user's Firestore document in a profile tab, and gives
 * each rating a popup to report it or, for one's own karma ratings, to appeal it. onViewCreated
 * builds a limited ratings query, wraps it in a UserReviewAdapter, and switches between the list
 * and an empty view as data arrives. Listening stops in onPause and restarts from the newer side
 * in onResume, while a scroll listener asks for older items near the end of the list. Reporting
 * and appealing need a signed-in user and a passing wait-time check before a dialog opens, and
 * submissions go to onReportingU with the host's Firestore.
 */
package com.selrilin.hkwelfare.ui.main.profile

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
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.FirebaseFirestoreException
import com.google.firebase.firestore.Query
import com.selrilin.hkwelfare.R
import com.selrilin.hkwelfare.activity.ActivityProfile
import com.selrilin.hkwelfare.activity.base.FirestoreActivity
import com.selrilin.hkwelfare.adapter.UserReviewAdapter
import com.selrilin.hkwelfare.adapter.base.FirestorePAdapter
import com.selrilin.hkwelfare.databinding.FragmentProfileTab123Binding
import com.selrilin.hkwelfare.extension.checkIfIamBan
import com.selrilin.hkwelfare.extension.checkLastSavedTime
import com.selrilin.hkwelfare.extension.loadProductDetail
import com.selrilin.hkwelfare.extension.loadUserProfile
import com.selrilin.hkwelfare.extension.onReportingU
import com.selrilin.hkwelfare.extension.saveLastTime
import com.selrilin.hkwelfare.extension.showAlertDialog
import com.selrilin.hkwelfare.extension.showAlertDialogU
import com.selrilin.hkwelfare.model.ReportModel
import com.selrilin.hkwelfare.model.ReviewRating
import com.selrilin.hkwelfare.ui.diagfrag.DiagFragAppeal
import com.selrilin.hkwelfare.ui.diagfrag.DiagFragReport
import com.selrilin.hkwelfare.ui.main.FragForum

/**
 * The host activity must be castable to both FirestoreActivity and ActivityProfile, because
 * lifecycle and listener code casts activity to each type without a check.
 */
class pfTab3 : Fragment() {
    private var _binding: FragmentProfileTab123Binding? = null
    /**
     * This is non-null only between onCreateView and onDestroyView, so reading it outside that
     * window throws.
     */
    private val binding get() = _binding!!

    companion object {
        private const val TAG = "pfTab2"
        private const val LIMIT = 5
        private const val KEY_APPEAL = "lastappealkey"
    }

    private var isScrolling = false
    private var focusdoclvl = 0
    var fragmentAlreadyLoaded = false
    val AdsNativeItems: MutableList<Any> = arrayListOf()
    val AdsBannerItems: MutableList<Any> = arrayListOf()
    lateinit var adapter: UserReviewAdapter
    lateinit var firestore: FirebaseFirestore
    lateinit var query: Query

    /**
     * Set each time the popup opens so the dialog fields below read the rating that was tapped.
     */
    var lastClickRatingID: String = ""
    var lastClickRating: ReviewRating? = null

    val userReviewListener = object: UserReviewAdapter.OnItemSelectedListener {
        // A product is opened only when both productId and productCat are present as strings; if
        // either is missing, nothing happens beyond logging.
        override fun onDocSelected(fsdoc: DocumentSnapshot) {
            Log.e(TAG, "onDocSelected is called")
            val productId = fsdoc.getString("productId")
            if (productId != null) {
                Log.e(TAG, "... 1: "+productId)
                val productCat = fsdoc.getString("productCat")

                if (productCat != null) {
                    Log.e(TAG, "... 2: "+productCat)

                    loadProductDetail(productId, productCat, requireActivity())
                }
            }
        }

        override fun onLoadProfile(userId: String) {
            loadUserProfile(userId, requireActivity())
        }

        override fun ui_showpopUp(v: View, rating: ReviewRating, docid: String) {
            lastClickRating = rating
            lastClickRatingID = docid

            // A single object implements both dialogs' listener interfaces, so the same instance
            // is handed to either dialog. An appeal saves the current time under KEY_APPEAL before
            // submitting, and checkLastSavedTime reads that key on the next appeal attempt.
            val reportsubmitlistener = object : DiagFragReport.ReportSubmitListener, DiagFragAppeal.ReportSubmitListener {
                override fun onReporting(report: ReportModel) {
                    onReportingU(report, (activity as FirestoreActivity).firestore, requireActivity())
                }
                override fun onAppealing(report: ReportModel) {
                    saveLastTime(KEY_APPEAL, requireContext())
                    onReportingU(report, (activity as FirestoreActivity).firestore, requireActivity())
                }
            }

            val popup = PopupMenu(requireContext(), v)
            popup.setOnMenuItemClickListener(object: PopupMenu.OnMenuItemClickListener {

                override fun onMenuItemClick(item: MenuItem): Boolean {
                    when (item.itemId) {
                        R.id.msg_appeal -> {
                            Log.e(TAG, "I want to appeal")

                            // If the user is not signed in, the else branch offers sign-in instead
                            // of opening the dialog.
                            val checkout = (this@pfTab3.activity as FirestoreActivity).isSigningIn
                            if(checkout) {
                                // A positive result lets the appeal through. Otherwise the negated
                                // value is shown as minutes to wait; for example, a result of -12
                                // produces a message with 12.
                                var checkAppealtime = checkLastSavedTime(KEY_APPEAL, 30, requireContext())

                                if(checkAppealtime > 0) {
                                    val ReportDialog = DiagFragAppeal()
                                    ReportDialog.setListener(reportsubmitlistener)
                                    ReportDialog.parentpostid = docid
                                    ReportDialog.postid = lastClickRatingID

                                    // The double-bang operators require the stored rating and its
                                    // userId, userName and comment to be non-null, or opening the
                                    // dialog throws.
                                    ReportDialog.postUserId = lastClickRating!!.userId!!
                                    ReportDialog.postUserName = lastClickRating!!.userName!!
                                    ReportDialog.postText = lastClickRating!!.comment!!

                                    ReportDialog.show(childFragmentManager,"DiagAppeal")
                                }
                                else
                                {
                                    val warnMsg = "操作暫時停止，${-(checkAppealtime)}分鐘後再試。"
                                    showAlertDialog("錯誤", warnMsg, requireContext())
                                }
                            }else{
                                // Only the positive button starts sign-in through the host; the
                                // other button just closes the alert.
                                val positiveButtonClick = DialogInterface.OnClickListener { _, _ ->
                                    Log.e(TAG, "OK is clicked")
                                    (this@pfTab3.activity as FirestoreActivity).doSigingIfNeeded()
                                }

                                showAlertDialogU("錯誤", "需要登入才可使用，現在登入嗎?", "好的", "暫時不要", positiveButtonClick, requireContext())
                            }
                        }
                        R.id.msg_report -> {
                            Log.e(FragForum.TAG, "I want to report")

                            val checkout = (this@pfTab3.activity as FirestoreActivity).isSigningIn
                            if(checkout) {
                                // A negative value blocks reporting and is shown negated as
                                // minutes; zero or any positive value opens the report dialog.
                                val banMins = checkIfIamBan(requireContext())
                                if(banMins < 0){
                                    val warnMsg = "操作暫時停止，${-(banMins)}分鐘後再試。"
                                    showAlertDialog("錯誤", warnMsg, requireContext())
                                }
                                else
                                {
                                    val ReportDialog = DiagFragReport()
                                    ReportDialog.setListener(reportsubmitlistener)
                                    ReportDialog.parentpostid = docid
                                    ReportDialog.postid = lastClickRatingID
                                    ReportDialog.postUserId = lastClickRating!!.userId!!
                                    ReportDialog.postUserName = lastClickRating!!.userName!!
                                    ReportDialog.postText = lastClickRating!!.comment!!
                                    ReportDialog.show(childFragmentManager,"RatingDialog")
                                }
                            }else{
                                val positiveButtonClick = DialogInterface.OnClickListener { _, _ ->
                                    Log.e(TAG, "OK is clicked")
                                    (this@pfTab3.activity as FirestoreActivity).doSigingIfNeeded()
                                }

                                showAlertDialogU("錯誤", "需要登入才可使用，現在登入嗎?", "好的", "暫時不要", positiveButtonClick, requireContext())
                            }
                        }
                    }
                    // Returns true for every item, including ids neither branch matches, so the
                    // click always counts as handled.
                    return true
                }
            })
            // Appeal option only for own karma ratings
            val ismysp = (activity as ActivityProfile).isMySelf && (rating.isKarma == true)
            // The menu with the appeal entry is used only when viewing one's own profile and the
            // rating's isKarma is exactly true; a null isKarma falls back to the menu without
            // appeal.
            popup.inflate(if(ismysp) R.menu.menu_reviewrating_option else R.menu.menu_reviewrating_wo_appeal_option)
            popup.show()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = FragmentProfileTab123Binding.inflate(inflater, container, false)

        return binding.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        Log.e(TAG, "onCreate is called")
        super.onCreate(savedInstanceState)
        // Taken in onCreate, before any view exists, because SetupRV1 builds its query from this
        // instance.
        firestore = (getActivity() as FirestoreActivity).firestore
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        Log.e(TAG, "onViewCreated is called")
        super.onViewCreated(view, savedInstanceState)
        // The flag is set only on a first creation without saved state; after a restore it keeps
        // whatever value the instance already holds.
        if(savedInstanceState == null)
        {
            if(!fragmentAlreadyLoaded){
                fragmentAlreadyLoaded = true
            }
        }

        // The adapter is created here, so this call must run before onResume and onPause use the
        // lateinit adapter.
        SetupRV0()
    }

    override fun onPause() {
        Log.e(TAG, "onPause is called")

        // Stops the adapter's listening while the fragment is not visible; onResume starts it
        // again.
        adapter.stopListening()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // On return, the adapter resumes from the newer side so ratings added in the meantime are
        // fetched.
        adapter.startListenNewOrOld(FirestorePAdapter.LoadingDirection.newSide)
        Log.e(TAG, "im resumed !")
    }

    fun SetupRV0(){
        // The list is shown up front; onDataChanged hides it again if the first result is empty.
        binding.rvForumMainThread.visibility = View.VISIBLE

        SetupRV1()
        // Listening starts right after the adapter is attached, before onResume also asks for the
        // newer side.
        adapter.startListening()
    }

    fun SetupRV1() {
        val activityRef = (getActivity() as ActivityProfile)
        // The query reads Users/{viewingUID}/ratings, capped at the count in the fsReviewReadLimit
        // integer resource.
        val balance = firestore.collection("Users")
        val myUserRef = balance.document(activityRef.viewingUID)
        query = myUserRef.collection("ratings")
            .limit(resources.getInteger(R.integer.fsReviewReadLimit).toLong())

        // The adapter receives the two ad lists along with the query and listener.
        adapter = object : UserReviewAdapter(query, userReviewListener, AdsNativeItems, AdsBannerItems) {
            override fun onDataChanged(docs: ArrayList<DocumentSnapshot>) {
                // An empty result hides the list and shows the empty-ratings view; any items
                // reverse this.
                if (itemCount == 0) {
                    binding.rvForumMainThread.visibility = View.GONE

                    binding.viewEmptyRatings.visibility = View.VISIBLE
                }else{
                    binding.rvForumMainThread.visibility = View.VISIBLE
                    binding.viewEmptyRatings.visibility = View.GONE
                }
            }

            // Errors are only logged, so the list and empty view keep their last visibility.
            override fun onError(e: FirebaseFirestoreException) {
                Log.e(TAG, "ratings query failed", e)
            }
        }

        val linearLayoutManager = LinearLayoutManager(context)
        binding.rvForumMainThread.layoutManager = linearLayoutManager
        binding.rvForumMainThread.adapter = adapter

        // Load older ratings when scrolling stops near the end of the list
        binding.rvForumMainThread.addOnScrollListener(object: RecyclerView.OnScrollListener(){
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if(newState == RecyclerView.SCROLL_STATE_IDLE){
                    // findLastCompletelyVisibleItemPosition returns -1 when no row fits fully.
                    // With 20 items, reaching position 15 triggers a load; with 3 items the
                    // threshold is -2, so even -1 triggers one.
                    val positionEnd = linearLayoutManager.findLastCompletelyVisibleItemPosition()
                    if(positionEnd >= adapter.itemCount - 5) {
                        Log.e(FragForum.TAG, "scrolled, calling startListenNewOrOld")
                        adapter.startListenNewOrOld(FirestorePAdapter.LoadingDirection.oldSide)
                    }
                }
            }
        })
    }
}
