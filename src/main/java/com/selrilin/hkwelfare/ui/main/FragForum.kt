/*
 * Runs a three-level forum browser: a category list and a subcategory list read from a local
 * database, then a Firestore thread list whose adapter can step down into the replies of a thread.
 * currentView records which level is on screen, and both the activity's back handling and its menu
 * back button go through doGoingBack. A new thread goes through a dialog, then swear and ban
 * checks, and is handed to ActivityMain.uploadFromUri as fsDocParcel descriptions; a quick reply
 * is written with addMesgUnderDocument under replyDocReference. onResume registers the menu, photo
 * and ads callbacks with ActivityMain, and onPause and onStop take the ads and menu hooks back
 * off. The ad lists are shared by reference with the thread adapter and are refilled whenever the
 * activity reports new ads.
 */
package com.selrilin.hkwelfare.ui.main

import android.content.DialogInterface
import android.content.Intent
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
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.DocumentSnapshot
import com.selrilin.hkwelfare.R
import com.selrilin.hkwelfare.activity.ActivityMain
import com.selrilin.hkwelfare.activity.ActivityProfile
import com.selrilin.hkwelfare.activity.base.FirestoreActivity
import com.selrilin.hkwelfare.activity.base.fsDocParcel
import com.selrilin.hkwelfare.adapter.ForumCatAdapter
import com.selrilin.hkwelfare.adapter.ForumSubCatAdapter
import com.selrilin.hkwelfare.adapter.ForumThreadAdapter
import com.selrilin.hkwelfare.adapter.adapterinterface.OnPhotolinksInterface
import com.selrilin.hkwelfare.adapter.ads.insertBannerAdsInMenuItemsU
import com.selrilin.hkwelfare.adapter.ads.insertNativeAdsInMenuItemsU
import com.selrilin.hkwelfare.adapter.base.FirestorePAdapter
import com.selrilin.hkwelfare.databinding.FragmentForumBinding
import com.selrilin.hkwelfare.db.DM
import com.selrilin.hkwelfare.db.READ_Forumcat
import com.selrilin.hkwelfare.db.READ_Swear
import com.selrilin.hkwelfare.extension.addMesgUnderDocument
import com.selrilin.hkwelfare.extension.checkIfIamBan
import com.selrilin.hkwelfare.extension.checkSwear
import com.selrilin.hkwelfare.extension.convertStringToHTML
import com.selrilin.hkwelfare.extension.copyToClipboard
import com.selrilin.hkwelfare.extension.hideKeyboardu
import com.selrilin.hkwelfare.extension.onReportingU
import com.selrilin.hkwelfare.extension.openPhoto
import com.selrilin.hkwelfare.extension.showAlertDialog
import com.selrilin.hkwelfare.extension.showAlertDialogU
import com.selrilin.hkwelfare.model.DiscussionModel
import com.selrilin.hkwelfare.model.ReportModel
import com.selrilin.hkwelfare.model.SimpleUserProfile
import com.selrilin.hkwelfare.ui.diagfrag.DiagFragAddForumThread
import com.selrilin.hkwelfare.ui.diagfrag.DiagFragReport
import com.selrilin.hkwelfare.ui.main.treasure.tsTab3
import java.text.SimpleDateFormat
import java.util.Date

class FragForum : Fragment() , ForumThreadAdapter.OnItemSelectedListener , PopupMenu.OnMenuItemClickListener,
    DiagFragReport.ReportSubmitListener, ActivityMain.IOnBackPressed {

    /**
     * rcode of the subcategory the user last opened, stored by the SetupRV1 click handler.
     * addNewForumThread builds its path from it, so 12 gives "/forum/forum_12/fdiscuss". It is -1
     * until a subcategory is chosen.
     */
    private var forumCatID: Long = -1
    /**
     * Categories are cached here between visits. SetupRV0 reloads them only when
     * fragmentAlreadyLoaded is false or the list is empty.
     */
    private val itemsA: ArrayList<DM.ForumCat> = ArrayList()
    /**
     * Subcategories of the chosen category, cleared and refilled on every SetupRV1 call.
     */
    private val itemsB: ArrayList<DM.ForumSubcat> = ArrayList()
    /**
     * Opened lazily on first use and closed in onDestroy.
     */
    private val itemDAOB: READ_Forumcat by lazy { READ_Forumcat(requireContext()) }
    /**
     * While false, SetupRV0 rereads the categories on every call. Once true, it rereads them only
     * when itemsA is empty.
     */
    var fragmentAlreadyLoaded = false

    /**
     * cat0 is the state before any list has been shown; catA is categories, catB is subcategories
     * and catC is the thread list.
     */
    enum class viewingAt {
        cat0,catA,catB,catC
    }
    var currentView: viewingAt = FragForum.viewingAt.cat0


    private var mainAdapter: ForumCatAdapter? = null
    private var subAdapter: ForumSubCatAdapter? = null

    /**
     * Registered in SetupAds on resume and removed in onPause. Each handler copies the activity's
     * loaded ads into the shared lists starting at index 0, and redraws only if a thread adapter
     * already exists.
     */
    val adsCallback = object : ActivityMain.adsLoadedcallback {
        override fun onAllBannerAdsLoaded() {
            Log.e(TAG, "Banner ads loaded called")
            insertBannerAdsInMenuItemsU(0 , AdsBannerItems, (activity as ActivityMain).loadadsFn.mBannerAds)
            if ( adpaterIsInitized ) {
                adapter.notifyDataSetChanged()
            }
            (activity as ActivityMain).loadadsFn.loadedBannerAdsWasUsed = true
        }

        override fun onAllmyNativeLoaded() {
            Log.e(TAG, "Native ads loaded called")
            insertNativeAdsInMenuItemsU(0 , AdsNativeItems, (activity as ActivityMain).loadadsFn.mNativeAds)
            if ( adpaterIsInitized ) {
                adapter.notifyDataSetChanged()
            }
            (activity as ActivityMain).loadadsFn.loadedNativeAdsWasUsed = true
        }
    }

    /**
     * Passed by reference into ForumThreadAdapter in SetupRV2, so anything inserted here later
     * appears after notifyDataSetChanged.
     */
    val AdsNativeItems = mutableListOf<Any>()
    val AdsBannerItems = mutableListOf<Any>()

    /**
     * Handed to the thread adapter. A tapped photo link opens in a viewer on the child fragment
     * manager.
     */
    val thephotoList = object : OnPhotolinksInterface {
        override fun onphotolinkclicked(theURL: String) {
            openPhoto(theURL, childFragmentManager, null, false)
        }
    }

    /**
     * Only created in SetupRV2, so any access before a subcategory has been opened needs
     * adpaterIsInitized to be true.
     */
    lateinit var adapter: ForumThreadAdapter
    /**
     * Set to true just before adapter is assigned. The ads callbacks and onDestroyView check it
     * before touching adapter.
     */
    var adpaterIsInitized = false
    private var _binding: FragmentForumBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView. Outside that window the !! throws.
     */
    private val binding: FragmentForumBinding get() = _binding!!
    /**
     * Blocks a second quick reply while a write is pending. Both the success listener and the
     * failure listener reset it.
     */
    private var discussionIsAdding = false
    /**
     * Message and document id captured when the popup menu opens, because onMenuItemClick receives
     * only the menu item.
     */
    var lastClickRating: DiscussionModel? = null
    var lastClickRatingID: String = ""

    /**
     * Document under which new posts and replies are written. It is the forum document at the top
     * level and the opened thread at deeper levels, and SetupRV2, onDocSelected and
     * goBackMainThread reassign it. It must be set before either posting path runs.
     */
    private lateinit var replyDocReference : DocumentReference
    /**
     * Forum document of the current subcategory. It is fixed by SetupRV2 and used to return to the
     * top level and as the parent path in reports.
     */
    private lateinit var benefitDocRef : DocumentReference

    private val itemDAOswear: READ_Swear by lazy { READ_Swear(requireContext()) }


    //    VIEW

    override fun onDestroyView() {
        Log.e(TAG, "OnDestroyView is called, BEFORE onDestroy")
        // Listening stops before binding is nulled, because onDataChanged in SetupRV2 writes to
        // binding.
        if ( adpaterIsInitized) { adapter.stopListening() }
        super.onDestroyView()
        _binding = null
    }

    override fun onDestroy() {
        Log.e(TAG, "OnDestroy is called")
        // If the lazy reader was never used, referencing it here creates it and then closes it.
        itemDAOB.close()

        super.onDestroy()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentForumBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Each new view starts again at the category level. The send button wiring then goes onto
        // the fresh binding.
        SetupRV0()
        SetupBtn()
    }

    override fun onResume() {
        super.onResume()
        // Order on resume: the menu callback and tab state come first, then the photo and ads
        // hooks, then the profile check, which may ask the activity to re-check sign-in.
        SetupMain()
        setupCallBack()
        SetupAds()
        SetupOther()
        checkProfile()

    }
    fun checkProfile() {
        // Any profile status short of Stage3ProfileCreated asks the activity to check signing
        // again, passing false.
        if ((activity as FirestoreActivity).profilestatus != FirestoreActivity.ProfileStatus.Stage3ProfileCreated) {
            (activity as FirestoreActivity).checkSigning(false)
        }
    }

    /**
     * Set by the add-thread dialog through setupphotocallback. photoPickCallback forwards picked
     * photos to it.
     */
    var photoListener2: photoCallBack2? = null
    interface photoCallBack2 {
        fun onPhotoPicked()
    }

    fun SetupMain() {
        (activity as ActivityMain).setMainActMenucallBack(mainactcallback)
        // Tells the activity which forum level is showing so it can restore its tab state. cat0
        // sends nothing.
        when (currentView) {
            FragForum.viewingAt.catA -> {(activity as ActivityMain).setupAfterTabOpen("forum-1")}
            FragForum.viewingAt.catB -> {(activity as ActivityMain).setupAfterTabOpen("forum-2")}
            FragForum.viewingAt.catC -> {(activity as ActivityMain).setupAfterTabOpen("forum-3")}
            else -> {
                // do nothing
            }
        }
        (activity as ActivityMain).setAppBar(true)
    }

    override fun onStop() {
        super.onStop()
        Log.e(TAG,"onStop is called")
        (activity as ActivityMain).callbackMenu = null
    }

    fun SetupAds() {
        (activity as ActivityMain).setAdsLoadedFromMainCallBack(adsCallback)
        // Inserts ads that were already loaded before this resume. adsCallback covers ads that
        // arrive later.
        insertNativeAdsInMenuItemsU(0 , AdsNativeItems, (activity as ActivityMain).loadadsFn.mNativeAds)
        insertBannerAdsInMenuItemsU(0, AdsBannerItems, (activity as ActivityMain).loadadsFn.mBannerAds)
    }

    val mainactcallback = object : ActivityMain.MainActMenuCallBack {

        override fun onAddBtnClicked() {
            // Opening the dialog needs three checks to pass in order: signed in, profile created,
            // not banned. Each failed check shows its own dialog instead.
            if ((activity as FirestoreActivity).isSigningIn) {

                if ((activity as FirestoreActivity).profilestatus== FirestoreActivity.ProfileStatus.Stage3ProfileCreated) {
                    // A negative d means posting is paused; the message shows -d minutes, so d =
                    // -3 puts 3 in the text.
                    var d = checkIfIamBan(requireContext())
                    if ( d < 0) {
                        val title = "錯誤"
                        val message = "操作暫時停止，" + ((-1) * d).toString() + "分鐘後再試。"
                        showAlertDialog(title, message, requireContext())
                    } else {
                        (activity as FirestoreActivity).clearOldPhotos()

                        val diagFm = childFragmentManager
                        val mydiagFrag = DiagFragAddForumThread(object : DiagFragAddForumThread.SubmitListener {
                            override fun onSubmit( theTitle: String, theText: String) {
                                Log.e(TAG, "try to add a new waiting , remark = $theText. ")
                                addNewForumThread(theTitle, theText)
                            }

                            override fun setupphotocallback(back: photoCallBack2) {
                                photoListener2 = back
                            }

                            override fun onPickPhoto() {
                                (activity as ActivityMain).startPhotoPicker(true)
                            }

                        }, adapter.currReadLevel == 0)
                        mydiagFrag.show(diagFm, "DiagAddForum")
                    }

                } else {
                    Log.e(TAG, "Need to update profile.")

                    showAlertDialogU(
                        "錯誤",
                        "需要設定個人檔案，現在設定嗎?",
                        "好的",
                        "暫時不要",
                        ActionAfterOK = DialogInterface.OnClickListener { dd, which ->
                            Log.e(TAG, "OK is clicked")
                            startActivity(Intent(activity as ActivityMain, ActivityProfile::class.java))
                        },
                        requireContext()
                    )
                }
            } else {
                //not signing in
                showAlertDialogU(
                    "錯誤",
                    "需要登入才可使用，現在登入嗎?",
                    "好的",
                    "暫時不要",
                    ActionAfterOK = DialogInterface.OnClickListener { dd, which ->
                        Log.e(TAG, "OK is clicked")
                        (activity as FirestoreActivity).doSigingIfNeeded()
                    },
                    requireContext()
                )
            }
            Log.e(TAG, "onAddBtnClicked is called")
        }

        override fun onBackBtnClicked():Boolean {
            Log.e(TAG, "OnBackBtnClioked is called")
            // The result tells the activity whether forum navigation used up the press.
            return doGoingBack()
        }

        override fun onFavBtnClicked() {
        }
        override fun onHelpBtnClicked() {
        }
    }


    /**
     * From catB it returns to the categories. From catC at reply level 1 it goes back to the
     * thread list and stays in catC. From catC at any other level it shows the subcategory list
     * again. In any other state it returns false so the caller can handle the press.
     */
    fun doGoingBack(): Boolean {
        var doneGoingBack = false
        when (currentView) {
            viewingAt.catB -> {
                SetupRV0()
                binding.viewEmptyRatings.visibility = View.GONE
                doneGoingBack = true
            }
            viewingAt.catC -> {
                if( adapter.currReadLevel == 1) {
                    goBackMainThread()
                } else {
                    // rvCat still holds the subcategory adapter from SetupRV1, so making it
                    // visible restores that list without reading the database again.
                    currentView = FragForum.viewingAt.catB
                    (activity as ActivityMain).setupAfterTabOpen("forum-2")
                    binding.SendFrame.visibility = View.GONE
                    binding.rvCat.visibility = View.VISIBLE
                    binding.rvForumMainThread.visibility = View.GONE
                    binding.viewEmptyRatings.visibility = View.GONE
                }
                doneGoingBack = true
            }
            else -> {
                // do nothing
            }
        }
        return doneGoingBack
    }



    //  SETUP ACTIONS

    fun addNewForumThread( theTitle : String, theText : String ) {

        // The post is rejected if checkSwear reports any restricted word in the title or the text.
        val theSwearList = itemDAOswear.getAllSwear()
        if ( checkSwear( listOf<String>(theTitle,theText), theSwearList) > 0) {
            showAlertDialog("錯誤", "內容不能含有限制字詞", requireContext())
            return
        }

        // Only the body is converted to HTML; the title is stored as typed.
        val myHTML = convertStringToHTML(theText)

        val functionDetailsList = mutableListOf<fsDocParcel>()

        //main thread.create document
        val mesgmapMainThread = hashMapOf(
            "title" to theTitle
            ,"text" to myHTML
            ,"published" to false
            ,"visibility" to 1
            ,"replyCount" to 0
            ,"feeling1" to 0
            ,"feeling2" to 0
            ,"feeling0" to 0
            ,"userName" to (activity as ActivityMain).fbuser!!.displayName
            ,"userId" to (activity as ActivityMain).fbuser!!.uid
            ,"lastuserName" to (activity as ActivityMain).fbuser!!.displayName
            ,"lastuserId" to (activity as ActivityMain).fbuser!!.uid
        )
        // Used only at reply level, to record the newest poster on the parent document.
        val mesgmapLevel2 = hashMapOf(
            "lastuserName" to (activity as ActivityMain).fbuser!!.displayName
            ,"lastuserId" to (activity as ActivityMain).fbuser!!.uid
        )

        // At level 0 one parcel creates a document in the subcategory's fdiscuss collection.
        // Otherwise a second parcel targets the parent document itself, with its last-poster map
        // and with lastupdate and replyCount listed.
        if (adapter.currReadLevel == 0) {
            //main thread
            functionDetailsList.add(
                fsDocParcel(
                    "/forum/forum_"+forumCatID.toString()+"/fdiscuss",
                    mesgmapMainThread,
                    "photos",
                    false,
                    null,
                    0,
                    arrayOf("timestamp","lastupdate"),
                    true,
                    null,
                    -1
                ))
        } else {
            //level 2
            functionDetailsList.add(
                fsDocParcel(
                    replyDocReference.path + "/fdiscuss",
                    mesgmapMainThread,
                    "photos",
                    false,
                    null,
                    0,
                    arrayOf("timestamp","lastupdate"),
                    true,
                    null,
                    -1
                ))

            functionDetailsList.add(
                fsDocParcel(
                    replyDocReference.path,
                    mesgmapLevel2,
                    "",
                    true,
                    null,
                    0,
                    arrayOf("lastupdate"),
                    true,
                    arrayOf("replyCount"),
                    -1
                ))
        }
        (activity as ActivityMain).uploadFromUri(
                (activity as ActivityMain).fbuser!!.uid
                        + "/ForumMessage/"
                        + SimpleDateFormat("yyyyMMdd_HHmmss").format(Date(System.currentTimeMillis()))
                ,functionDetailsList)

    }

    fun SetupBtn() {
        // Every tap goes through addDiscussionMesg, which ignores empty text and taps made while a
        // send is pending.
        binding.btnSendDiscussion.setOnClickListener(View.OnClickListener { view ->
            addDiscussionMesg()
        })
    }

    fun SetupOther() {
        // Padded by both bars: while the app bar shows, the content reaches below the screen by
        // its height, so the quick-reply bar would otherwise sit under the navigation bar.
        binding.mainContainer.setPadding(0, 0,0, (activity as ActivityMain).getBottomNavigationBarAndTopHeight())
    }

    /**
     * Sets catA before anything else, so doGoingBack and onBackPressed treat the category list as
     * the top. A new adapter is built on each call.
     */
    fun SetupRV0() {
        currentView = FragForum.viewingAt.catA
        (activity as ActivityMain).setupAfterTabOpen("forum-1")

        if (!fragmentAlreadyLoaded || (itemsA.size == 0)) {
            itemsA.clear()
            itemsA.addAll(itemDAOB.getAllCat())
        }

        binding.rvCat.setLayoutManager(LinearLayoutManager(context))
        mainAdapter = ForumCatAdapter(itemsA, binding.rvCat.context)
        (mainAdapter as ForumCatAdapter).setItemClickListener(object : ForumCatAdapter.ItemClick {
            override fun OnItemClick(v: View, position: Int) {
                // The tapped category's rcode selects which subcategories SetupRV1 loads.
                SetupRV1(itemsA[position].rcode)
            }
        })

        binding.rvCat.setAdapter(mainAdapter as ForumCatAdapter?)

    }

    /**
     * Always rereads the subcategories for the given category. currentView changes to catB only
     * after the new adapter is attached.
     */
    fun SetupRV1( forumCatA: Long) {
        (activity as ActivityMain).setupAfterTabOpen("forum-2")
        itemsB.clear()
        itemsB.addAll(itemDAOB.allSubCatWithItems(forumCatA))

        binding.rvCat.setLayoutManager(LinearLayoutManager(context))
        subAdapter = ForumSubCatAdapter(itemsB, binding.rvCat.context)
        (subAdapter as ForumSubCatAdapter).setItemClickListener(object : ForumSubCatAdapter.ItemClick {
            override fun OnItemClick(v: View, position: Int) {
                // Stored before SetupRV2 runs so that addNewForumThread can build the collection
                // path.
                forumCatID = itemsB[position].rcode
                SetupRV2(itemsB[position].rcode)
            }
        })

        binding.rvCat.setAdapter(subAdapter as ForumSubCatAdapter?)
        currentView = FragForum.viewingAt.catB

    }

    /**
     * Hides the category list and points both document references at the forum document for the
     * given id. It then replaces any earlier thread adapter and loads the first page of fdiscuss,
     * capped by the fsDiscussionReadLimit resource. The thread list itself becomes visible only
     * through onDataChanged.
     */
    fun SetupRV2( forumID: Long) {
        Log.e(TAG, "SetupRV2 is called")
        currentView = FragForum.viewingAt.catC
        (activity as ActivityMain).setupAfterTabOpen("forum-3")
        binding.rvCat.visibility = View.GONE
        binding.SendFrame.visibility = View.GONE


        benefitDocRef = (activity as FirestoreActivity).firestore.collection("forum").document("forum_"+forumID)
        replyDocReference = benefitDocRef


        val query = benefitDocRef
            .collection("fdiscuss")
            .limit(resources.getInteger(R.integer.fsDiscussionReadLimit).toLong())

        // The previous adapter stops listening before it is replaced, so only one query keeps
        // feeding the list.
        if ( adpaterIsInitized ) { adapter.stopListening() }
        adpaterIsInitized = true
        adapter = object : ForumThreadAdapter(query, AdsNativeItems, AdsBannerItems, this@FragForum, thephotoList, true ) {
            override fun onDataChanged(docs: ArrayList<DocumentSnapshot>) {
                // Switches between the thread list and the empty view each time the data changes.
                if (itemCount == 0) {
                    binding.rvForumMainThread.visibility = View.GONE
                    binding.viewEmptyRatings.visibility = View.VISIBLE
                } else {
                    binding.rvForumMainThread.visibility = View.VISIBLE
                    binding.viewEmptyRatings.visibility = View.GONE
                }
            }
        }

        val myllm = LinearLayoutManager(context)

        (activity as FirestoreActivity).fbuser?.let { adapter.myuid = it.uid }
        binding.rvForumMainThread.layoutManager = myllm
        binding.rvForumMainThread.adapter = adapter
        // Cleared so that reopening a forum does not stack several paging listeners on the same
        // RecyclerView.
        binding.rvForumMainThread.clearOnScrollListeners()

        binding.rvForumMainThread.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView : RecyclerView, newState : Int) {
                super.onScrollStateChanged(recyclerView,newState)
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // When scrolling stops near the end, older items are requested. With 30 items,
                    // the last fully visible position must reach 25. With an empty list the
                    // position is -1, and -1 >= -5 still triggers a request.
                    val lastVisiblePosition = myllm.findLastCompletelyVisibleItemPosition()
                    if (lastVisiblePosition >= adapter!!.itemCount - 5) {
                        Log.e(TAG, "scrolled, calling startListenNewOrOld")
                        adapter.startListenNewOrOld(FirestorePAdapter.LoadingDirection.oldSide)
                    }
                }
            }
        });
        // The adapter is reset before the first load so that it starts from a fresh query state.
        adapter.resetAdapterAndPrepareNextQuery()
        adapter.startListenNewOrOld(FirestorePAdapter.LoadingDirection.oldSide)

    }

    //HANDLE CLICK

    override fun ui_showpopUp(v: View, rating: DiscussionModel, docid: String) {
        // Stored before the menu opens, because the menu handlers read these fields later.
        lastClickRating = rating
        lastClickRatingID = docid
        val popup = PopupMenu(requireContext(), v)
        popup.setOnMenuItemClickListener(this)
        popup.inflate(R.menu.menu_ratingmesg_option)
        popup.show()
    }


    //    CALL BACK
    override fun onDocSelected(docSnapshot: DocumentSnapshot, profileSN: SimpleUserProfile , position: Int, level: Int) {
        Log.e(TAG,
            "a mesg is clicked, want to see more inside, docSnapshot.reference = ${docSnapshot.reference.path}")

        // Quick replies now go under the tapped message.
        replyDocReference = docSnapshot.reference

        val query = docSnapshot.reference.collection("fdiscuss").limit(
            resources.getInteger(R.integer.fsDiscussionReadLimit).toLong())

        // The adapter receives the tapped message's own fdiscuss query, capped by the same read
        // limit.
        adapter.gouplevel(docSnapshot, profileSN, position,level, query)
        QuickSendBarHideOrShow()
    }



    override fun onGoBack() {
        goBackMainThread()
    }

    fun goBackMainThread() {
        // Points replies back at the forum document and reloads its top-level threads.
        replyDocReference = benefitDocRef
        val query = benefitDocRef
            .collection("fdiscuss")
            .limit(resources.getInteger(R.integer.fsDiscussionReadLimit).toLong())
        adapter.goback( query )
        QuickSendBarHideOrShow()
    }

    fun QuickSendBarHideOrShow() {
        // The quick-reply bar appears only above level 0. Top-level threads are created through
        // the add button instead.
        if (adapter.currReadLevel > 0) {
            binding.SendFrame.visibility = View.VISIBLE
        } else {
            binding.SendFrame.visibility = View.GONE
        }
    }

    //    POP UP MENU
    override fun onMenuItemClick(item: MenuItem?): Boolean {
        when (item!!.itemId) {
            R.id.msg_copy -> {
                Log.e(TAG, "I want to copy")
                // Nothing is copied if no message was captured or its text is null, but the click
                // still counts as handled.
                val mycopytext = lastClickRating?.text
                if (mycopytext != null) {
                    copyToClipboard((activity as FirestoreActivity), mycopytext)
                }
                return true
            }
            R.id.msg_report -> {
                Log.e(TAG, "I want to report")

                // Unlike posting, reporting needs only sign-in and a passed ban check; a completed
                // profile is not required.
                if ((activity as FirestoreActivity).isSigningIn) {
                    var d = checkIfIamBan(requireContext())
                    if ( d < 0) {
                        val title = "錯誤"
                        val message = "操作暫時停止，" + ((-1) * d).toString() + "分鐘後再試。"
                        showAlertDialog(title, message, requireContext())
                    } else {
                        val diagFragReport = DiagFragReport()
                        diagFragReport.setListener(this)
                        // The parent is always the forum document, even when the reported message
                        // is a nested reply.
                        diagFragReport.parentpostid = benefitDocRef.path
                        diagFragReport.postid = lastClickRatingID
                        diagFragReport.postUserId = lastClickRating?.userId!!
                        diagFragReport.postUserName = lastClickRating?.userName!!
                        diagFragReport.postText = lastClickRating?.text!!

                        diagFragReport.show(childFragmentManager, "RatingDialog")
                    }
                } else {
                    showAlertDialogU(
                        "錯誤",
                        "需要登入才可使用，現在登入嗎?",
                        "好的",
                        "暫時不要",
                        ActionAfterOK = DialogInterface.OnClickListener { dd, which ->
                            Log.e("myFnAddFS", "OK is clicked")
                            (activity as FirestoreActivity).doSigingIfNeeded()
                        },
                        requireContext()
                    )
                }

                return true
            }
            else -> {
                // Every other menu item is also reported as handled.
                return true
            }
        }
    }

    override fun onReporting(report: ReportModel ){
        // Writes the submitted report to Firestore through the shared helper.
        onReportingU(report, (activity as FirestoreActivity).firestore, requireActivity())
    }

    private fun addDiscussionMesg() {
        // Empty text, or a send already pending, makes the tap do nothing.
        if ( (binding.edTxtDiscussionMesg.text.toString() != "") && (!discussionIsAdding)) {
            if ((activity as FirestoreActivity).isSigningIn) {
                if ((activity as FirestoreActivity).profilestatus== FirestoreActivity.ProfileStatus.Stage3ProfileCreated) {

                    // Swear words are checked before the ban state, so restricted text is rejected
                    // even for a user who is banned.
                    val theSwearList = itemDAOswear.getAllSwear()

                    if ( checkSwear( listOf<String>(binding.edTxtDiscussionMesg.text.toString()), theSwearList) > 0) {
                        showAlertDialog("錯誤", "內容不能含有限制字詞", requireContext())
                    } else {
                        var d = checkIfIamBan(requireContext())
                        if ( d < 0) {
                            val title = "錯誤"
                            val message = "操作暫時停止，" + ((-1) * d).toString() + "分鐘後再試。"
                            showAlertDialog(title, message, requireContext())
                        } else {

                            val myHTML = convertStringToHTML(binding.edTxtDiscussionMesg.text.toString() )

                            // The message is built from the signed-in user and the HTML text.
                            val discussion = DiscussionModel((activity as FirestoreActivity).fbuser!!,myHTML, 1, "" )

                            // The flag is raised before the write starts, so a second tap during
                            // the write is ignored.
                            discussionIsAdding = true

                            //hide keyboard
                            hideKeyboardu((activity as FirestoreActivity))

                            // Writes into fdiscuss under replyDocReference and names the parent's
                            // replyCount and lastupdate fields.
                            val newRating =
                                addMesgUnderDocument(
                                    cName = "fdiscuss"
                                    ,restaurantRef = replyDocReference
                                    ,rating = discussion
                                    ,firestore = (activity as FirestoreActivity).firestore
                                    ,motherReplyCountFieldName = "replyCount",
                                    motherTimeStamp = "lastupdate")
                            // These listeners are not tied to the activity, so they always run
                            // and clear the flag, even after the view is gone.
                            newRating.addOnSuccessListener(OnSuccessListener<Void> {
                                Log.e(TAG, "Rating added")
                                // Clear input box
                                _binding?.edTxtDiscussionMesg?.setText("")
                                discussionIsAdding = false
                            })
                                .addOnFailureListener(OnFailureListener { e ->
                                    Log.e(TAG, "Add rating failed", e)
                                    discussionIsAdding = false
                                    // Show failure message
                                    val root = activity?.findViewById<View>(android.R.id.content)
                                    // The Snackbar is shown only while the fragment still has an
                                    // activity with a content view.
                                    if (root != null) {
                                        Snackbar.make(
                                            root,
                                            "Failed to add discussion",
                                            Snackbar.LENGTH_SHORT
                                        ).show()
                                    }
                                })
                        }
                    }
                } else {
                    Log.e(TAG, "Need to update profile.")
                    showAlertDialogU(
                        "錯誤",
                        "需要設定個人檔案，現在設定嗎?",
                        "好的",
                        "暫時不要",
                        ActionAfterOK = DialogInterface.OnClickListener { dd, which ->
                            Log.e(TAG, "OK is clicked")
                            startActivity(Intent(activity as ActivityMain, ActivityProfile::class.java))
                        },
                        requireContext()
                    )
                }
            } else {
                showAlertDialogU(
                    "錯誤",
                    "需要登入才可使用，現在登入嗎?",
                    "好的",
                    "暫時不要",
                    ActionAfterOK = DialogInterface.OnClickListener { dd, which ->
                        Log.e(TAG, "OK is clicked")
                        (activity as FirestoreActivity).doSigingIfNeeded()
                    },
                    requireContext()
                )
            }
        }

    }

    fun setupCallBack() {
        Log.e(tsTab3.TAG, "setupCallBack")
        (activity as ActivityMain).setupPhotoLoadCallback(photoPickCallback)
    }

    /**
     * Photo picks pass from ActivityMain to here and then to whichever dialog registered
     * photoListener2; nothing happens if no dialog has registered.
     */
    val photoPickCallback = object : ActivityMain.photoCallBack {
        override fun onPhotoPicked() {
            Log.e(tsTab3.TAG, "onPhotoPicked is called from ActivityMain")
            photoListener2?.let { it1 -> it1.onPhotoPicked() }
        }
    }

    override fun onBackPressed(): Boolean {
        Log.e(TAG, "OnBack is Pressed")
        // At catA the press is left to the activity. In every other state it is consumed,
        // including cat0, where doGoingBack changes nothing.
        if (currentView == viewingAt.catA) {
            return false
        } else {
            doGoingBack()
            return true
        }
    }

    override fun onPause() {
        (activity as ActivityMain).setAdsLoadedFromMainCallBack(null)
        super.onPause()
    }


    companion object {
        /**
         * Log tag used throughout this fragment.
         */
        val TAG = "FragForum"
    }
}
