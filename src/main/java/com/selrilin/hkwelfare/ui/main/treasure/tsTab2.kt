/*
 * Shows the signed-in user's own waitlist entries from a local table and keeps them in step with
 * Firestore. It can also switch to a paged browse list of every active waitlist entry, either for
 * all categories or for one category. A WaitlistFShelper watches the user's private waitlist index
 * and reports each added document through fsIF. Each report queues the matching
 * productlisting/product_{id}/waitlist/{uid} document in docsrequired. loadASnapShot reads that
 * queue one entry at a time and writes each server-confirmed copy into DB15MyWaitlist and into
 * items. onPause drops the live listeners, and onResume registers them again and reloads the
 * browse list.
 */
package com.selrilin.hkwelfare.ui.main.treasure

import android.content.DialogInterface
import android.content.Intent
import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupMenu
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.Timestamp
import com.google.firebase.firestore.DocumentChange
import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.EventListener
import com.google.firebase.firestore.FirebaseFirestoreException
import com.google.firebase.firestore.ListenerRegistration
import com.google.firebase.firestore.MetadataChanges
import com.google.firebase.firestore.Query
import com.selrilin.hkwelfare.FShelper
import com.selrilin.hkwelfare.R
import com.selrilin.hkwelfare.activity.ActivityMain
import com.selrilin.hkwelfare.activity.ActivityProfile
import com.selrilin.hkwelfare.activity.base.FirestoreActivity
import com.selrilin.hkwelfare.adapter.MyWaitListAdapter
import com.selrilin.hkwelfare.adapter.ProductWaitingAdapter
import com.selrilin.hkwelfare.adapter.base.FirestorePAdapter
import com.selrilin.hkwelfare.databinding.FragmentTsTab2Binding
import com.selrilin.hkwelfare.db.DM
import com.selrilin.hkwelfare.db.READ_Productcat
import com.selrilin.hkwelfare.db.base.DB15MyWaitlist
import com.selrilin.hkwelfare.extension.NewaddNewProduct
import com.selrilin.hkwelfare.extension.checkIfIamBan
import com.selrilin.hkwelfare.extension.getNanoSecondFromLongIntegerOfNanaSecond
import com.selrilin.hkwelfare.extension.getSecondFromLongIntegerOfNanaSecond
import com.selrilin.hkwelfare.extension.showAlertDialog
import com.selrilin.hkwelfare.extension.showAlertDialogU
import com.selrilin.hkwelfare.model.JobListModel
import com.selrilin.hkwelfare.model.WaitModel
import com.selrilin.hkwelfare.ui.diagfrag.DiagFragAddProduct
import com.selrilin.hkwelfare.ui.diagfrag.DiagFragAddWaitlist
import com.selrilin.hkwelfare.ui.diagfrag.DiagText2Input
import com.selrilin.hkwelfare.ui.diagfrag.FragmentTextDialog
import com.selrilin.hkwelfare.ui.main.FragForum
import java.io.Serializable
import java.util.Date

/**
 * The host that implements callFnfromTab2ToFragTreasure comes in through the constructor. It
 * drives the app bar text and button and hands over a pending category to browse. This fragment is
 * also the row listener for both adapters it creates.
 */
class tsTab2(private val mycallFnfromTab2ToFragTreasure: callFnfromTab2ToFragTreasure) : Fragment(),
    MyWaitListAdapter.OnItemSelectedListener, ProductWaitingAdapter.onOfferClickIF {
    private var _binding: FragmentTsTab2Binding? = null
    /**
     * Valid only between onCreateView and onDestroyView. Outside that span the !! throws, so
     * asynchronous callbacks that touch views depend on the view still existing.
     */
    val binding get() = _binding!!
    /**
     * Passed by reference to WaitlistAdapterAll in SetupRV2; nothing in this class adds to it.
     */
    val AdsNativeItems: MutableList<Any> = ArrayList()

    val AdsBannerItems: MutableList<Any> = ArrayList()

    /**
     * True while the browse list (rvForumMainThread) is shown. SetupRV2 sets it and
     * onBackBtnClicked clears it. It picks "treasure-1b" or "treasure-1" in SetupMain, and while
     * it is set loadASnapShot does not scroll or toggle the empty view of the own list.
     */
    var isViewingCollection = false
    /**
     * Set in onPause and cleared at the end of onResume. The retry of the signed-in setup in
     * onResume therefore happens only after a real pause, not on the first resume.
     */
    private var isPasue =false
    /**
     * Becomes true in onViewCreated only after SetupRV0 has already run. So only the first view of
     * this instance reloads items from the local table; later views reuse the list held in memory.
     */
    var fragmentAlreadyLoaded=false
    /**
     * Set by DiagFragAddProduct through setupphotocallback; photoLoadCallback forwards picked
     * photos to it. It stays null until such a dialog has been opened.
     */
    var photoListener2: FragTreasure.photoCallBack2 ?= null
    lateinit var adapter: MyWaitListAdapter
    lateinit var adapterAll: ProductWaitingAdapter
    /**
     * Set once in SetupRV2 and never reset, so after the first browse it stays true for the life
     * of the fragment.
     */
    var adapterAllIsInitized = false//prevent To Set stopListening if adapterAll is not init.


    /**
     * Created on first access, which needs an attached context. It is closed in onDestroy.
     */
    private val itemDAOC: DB15MyWaitlist by lazy { DB15MyWaitlist(requireContext()) }
    /**
     * Read only once, in SetupRV0, to fill itemsA with the product categories that
     * MyWaitListAdapter receives.
     */
    private val itemDAOB: READ_Productcat by lazy { READ_Productcat(requireContext()) }
    var doingani: Boolean = false
    private lateinit var rocketAnimation: AnimationDrawable

    private val itemsA:ArrayList<DM.ListingCatBC> = ArrayList()
    /**
     * The same list instance is given to MyWaitListAdapter. Every change here must be followed by
     * a notify call on adapter to show up on screen.
     */
    private val items: ArrayList<DM.WaitlistDB> = ArrayList()
    var doneSetup=false

    /**
     * Index into items of the entry with the smallest createat. It is meaningful only when items
     * is non-empty and is used by SetupFShelper to seed the older-side cursor.
     */
    var oldestDocPos = 0
    /**
     * Index into items of the entry with the largest createat. It seeds the newer-side cursor in
     * SetupFShelper.
     */
    var newestDocPos = 0
    /**
     * -1 means no category is pending. Any value above -1 opens the browse list in onResume. For
     * example, 0 opens SetupRV2(0), which queries every category because catCode <= 0.
     */
    var WantToViewCat=-1L
    var appbarisHide=false
    lateinit var fshelper: FShelper
    lateinit var myquery: Query
    /**
     * At most one document listener is live at a time. null means the docsrequired queue is idle,
     * and loadASnapShot starts work only in that state.
     */
    var reqSnapShotListener: ListenerRegistration? = null
    /**
     * Registered with ActivityMain by SetupMain on every resume, so the toolbar buttons act on
     * this tab while it is in front.
     */
    val mainactcallback = object : ActivityMain.MainActMenuCallBack {
        override fun onAddBtnClicked() {
            Log.e(TAG, "onAddBtnClicked is called")
            // The checks run in order: not signed in leads to a sign-in prompt, and a profile
            // short of Stage3ProfileCreated leads to a profile prompt. A ban stops the action;
            // otherwise the add-waitlist dialog opens. checkIfIamBan returns a negative number of
            // minutes while banned, so -5 shows 5 minutes.
            if ((activity as FirestoreActivity).isSigningIn) {
                if ((activity as FirestoreActivity).profilestatus ==
                    FirestoreActivity.ProfileStatus.Stage3ProfileCreated
                ) {
                    val banTime = checkIfIamBan(requireContext())
                    if (banTime < 0) {
                        showAlertDialog(
                            "錯誤", "操作暫時停止，${-banTime}分鐘後再試。",
                            requireContext()
                        )
                    } else {
                        val mySubmitListener = WaitlistSubmitListener(this@tsTab2)
                        DiagFragAddWaitlist(mySubmitListener,null)
                            .show(childFragmentManager, "TextDiag")
                    }
                } else {
                    val dialogClickListener =
                        DialogInterface.OnClickListener { dialog, which ->
                            Log.e(TAG, "OK is clicked")
                            startActivity(
                                Intent(
                                    activity as ActivityMain,
                                    ActivityProfile::class.java
                                )
                            )
                        }
                    showAlertDialogU(
                        "錯誤",
                        "需要設定個人檔案，現在設定嗎?",
                        "好的",
                        "暫時不要",
                        dialogClickListener,
                        requireContext()
                    )
                }
            } else {
                val dialogClickListener =
                    DialogInterface.OnClickListener { dialog, which ->
                        Log.e(TAG, "OK is clicked")
                        (activity as FirestoreActivity).doSigingIfNeeded()
                    }
                showAlertDialogU(
                    "錯誤",
                    "需要登入才可使用，現在登入嗎?",
                    "好的",
                    "暫時不要",
                    dialogClickListener,
                    requireContext()
                )
            }
        }

        override fun onFavBtnClicked() {
        }

        // Returns true only when it consumed the back press by leaving the browse list; false lets
        // the activity handle it. It stops the browse adapter's listener and hides that list.
        // onDatachange then decides whether the own list or its empty view is shown.
        override fun onBackBtnClicked(): Boolean {
            Log.e(TAG, "OnBackBtnClioked is called")
            if (isViewingCollection) {
                if (adapterAllIsInitized) adapterAll.stopListening()
                mycallFnfromTab2ToFragTreasure?.setAppBarControl("瀏覽所有徵求物品",true)
                isViewingCollection = false
                binding.rvForumMainThread.visibility = View.GONE
                binding.llisempty2.visibility = View.GONE
                onDatachange()
                (activity as ActivityMain).setupAfterTabOpen("treasure-1")
                return true
            }
            return false
        }

        override fun onHelpBtnClicked() {
            // The text is HTML markup rendered by FragmentTextDialog, shown on the parent fragment
            // manager.
            FragmentTextDialog("🏠星星相惜是捐贈、接收、徵收物品的環保APPS。🏠<br><br>" +
                    "理念🎯傳達<font color='#0000FF'>守望相助</font>、<font color='#0000FF'>源頭減廢</font>的信念，" +
                    "亦新增了一些<font color='#0000FF'>獨一無二</font>的功能，希望為大家帶來<font color='#0000FF'>全新體驗</font>。<br><br>" +
                    "🌟捐贈者🌟<br>✅<font color='#0000FF'><strong>交易透明</strong></font>捐贈者可透過<font color='#0000FF'>交易記錄</font>了解受助者的情況，減少物品被人轉售圖利的機會；及<br>" +
                    "✅<font color='#0000FF'><strong>AI配對</strong></font>APPS可<font color='#0000FF'>自動尋找「徵物」的人</font>，為物品進行AI配對；及<br>" +
                    "✅<font color='#0000FF'><strong>主導交易</strong></font>除公開捐贈給所有人外，捐贈者亦可透過「徵物名單」主動邀請<font color='#0000FF'>正在等候「徵物」的人</font>進行交易；及<br>" +
                    "✅<font color='#0000FF'><strong>回饋社會</strong></font>捐贈者可分享身外物給有需要的人，並<font color='#0000FF'>可選擇優先</font>捐給特定對象，例如劏房戶；及<br>" +
                    "<br>🌟受助者🌟<br>✅<font color='#0000FF'><strong>實際需要</strong></font>程式讓捐贈者能<font color='#0000FF' >根據受助者實際需要</font>而進行交易，<font color='#0000FF' >有別於一般先排先得</font>的概念；及<br>" +
                    "✅<font color='#0000FF'><strong>減少購買</strong></font>先在程式內<font color='#0000FF' >尋找需要的物品</font>，物盡其用；及<br>" +
                    "✅<font color='#0000FF'><strong>主動徵物</strong></font>當未有人捐贈相關物品時，用戶可<font color='#0000FF' >先登記徵物等候名單</font>，主動先徵後買；及<br>" +
                    "✅<font color='#0000FF'><strong>即時通訊</strong></font>使用程式內的<font color='#0000FF' >即時通訊</font>，方便隨時隨地<font color='#0000FF' >商討交易細節</font>\n", null).show(parentFragmentManager,"TextDiag")
        }
    }


    /**
     * Receives the document events and paging milestones from the FShelper created in
     * SetupFShelper.
     */
    var fsIF: FShelper.openInterface = object : FShelper.openInterface {

        // Documents without productId are ignored, and isLast is not used. The document must carry
        // a timestamp field, which becomes the entry's createat and, through addToDB, may seed the
        // paging cursor for the side given by isNewSide.
        override fun onDocAddInFSHelper(change: DocumentChange, isLast: Boolean, isNewSide: Boolean) {
            val productTobeAnalyst = change.document.getString("productId")
            if (productTobeAnalyst != null) {
                Log.e(TAG, "productId is $productTobeAnalyst")
                val savedRef =
                    (activity as ActivityMain).firestore.collection("productlisting")
                        .document("product_" + productTobeAnalyst).collection("waitlist")
                        .document(
                            (activity as ActivityMain).fbuser!!.getUid()
                        )

                requestSnapshot(savedRef, change.document.getTimestamp("timestamp")!!, isNewSide)
            }

        }

        // Once the older side is fully read, the current registration is removed before switching
        // to the newer side and registering again. This order keeps two FShelper registrations
        // from running at once.
        override fun allOldisLoaded() {
            Log.e(TAG, "allOldisLoaded calling")
            fshelper.removereg()
            fshelper.isLoadingNew = true
            fshelper.SetupQueryToListen()
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {

            _binding = FragmentTsTab2Binding.inflate(inflater, container, false)

        return binding.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /**
     * The document listener is removed so no snapshot callback reaches views after _binding
     * becomes null. docsrequired is kept, so onResume can resume the queue. Both steps must come
     * before _binding = null, because the binding getter throws after that.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        reqSnapShotListener?.remove()
        reqSnapShotListener = null
        binding.rvChatroomList.adapter = null // its rows' countdowns stop with the list
        _binding = null
    }
    override fun onDestroy() {
        super.onDestroy()
        itemDAOC.close()
       itemDAOB.close()
    }

    /**
     * When signed in, this builds the own list and the FShelper and marks doneSetup. Otherwise it
     * empties the local waitlist table and leaves adapter and fshelper uninitialised, so later
     * code must check doneSetup before using them.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            Log.e(TAG, "onViewCreated is called")
        super.onViewCreated(view, savedInstanceState)
            SetupBtn()
        (activity as FirestoreActivity).checkSigning(false)
        if ((activity as FirestoreActivity).isSigningIn) {
            SetupRV0()
            SetupFShelper()
            doneSetup = true
        } else {

            itemDAOC.deleteall()
        }
        if (savedInstanceState==null){
            if (!fragmentAlreadyLoaded) {
                fragmentAlreadyLoaded = true
            }
        }

    }
    /**
     * The pending category is taken from the host and reset there, then the photo callback is
     * registered. If setup was skipped because the user was signed out, it is retried after a
     * pause. The FShelper listener and the snapshot queue restart, then the menu callback is set,
     * and finally the browse list is opened or refreshed.
     */
    override fun onResume() {
        super.onResume()
        WantToViewCat= mycallFnfromTab2ToFragTreasure?.getWantToViewCatAndReset()?:-1L
        Log.e(TAG, "onResumed , wanttoViewCAt = $WantToViewCat")
        setupCallBack()

            // doneSetup being false means fshelper and adapter were never built. The retry needs
            // the sign-in state to have changed since the view was created.
            if (isPasue && !doneSetup) {
                (activity as FirestoreActivity).checkSigning(false)
                if ((activity as FirestoreActivity).isSigningIn) {
                    SetupRV0()
                    SetupFShelper()
                    doneSetup = true
                }
            }
            if ((activity as FirestoreActivity).isSigningIn) {
                fshelper.SetupQueryToListen()
                loadASnapShot(true) // goes on with a fetch that onDestroyView dropped
            }
            else {
                Snackbar.make(
                        (activity as FirestoreActivity).findViewById(android.R.id.content),
                        "未登入，部份功能受限", Snackbar.LENGTH_SHORT
                ).show()
            }

        isPasue = false
        Log.e(TAG, "im resumed !")
        SetupMain()

        // SetupRV2 resets WantToViewCat to -1. The app-bar button registered below therefore
        // browses all categories afterwards: after SetupRV2(5), a button tap calls SetupRV2(-1).
        if (WantToViewCat>-1) SetupRV2(WantToViewCat)
        else if (isViewingCollection && adapterAllIsInitized) {
            // onPause dropped the listener while paging still counts it as live, so the list is reloaded from its first page.
            adapterAll.resetAdapterAndPrepareNextQuery()
            adapterAll.notifyDataSetChanged()
            adapterAll.startListenNewOrOld(FirestorePAdapter.LoadingDirection.newSide)
        }
        mycallFnfromTab2ToFragTreasure?.setAppBarCallback(object : FragTreasure.onAppBarControl {
            override fun onBtnClicked() {
                SetupRV2(WantToViewCat)
            }
        })
        mycallFnfromTab2ToFragTreasure?.setAppBarControl("瀏覽所有徵求物品",true)
    }
    /**
     * Undoes what onResume registered. fshelper is touched only when doneSetup is true, because it
     * is lateinit and unset while signed out. The browse adapter is stopped only once it exists.
     */
    override fun onPause() {
        super.onPause()
        mycallFnfromTab2ToFragTreasure?.setAppBarCallback(null)
        isPasue = true
        if (doneSetup) fshelper.removereg()
        if (adapterAllIsInitized)adapterAll.stopListening()
        Log.e(TAG, "onPause is called")
    }
    /**
     * The tab key tells ActivityMain whether the browse list or the own list is in front.
     */
    fun SetupMain() {
        if (isViewingCollection) (activity as ActivityMain).setupAfterTabOpen("treasure-1b")
        else (activity as ActivityMain).setupAfterTabOpen("treasure-1")
        (activity as ActivityMain).setMainActMenucallBack(mainactcallback)
    }

    /**
     * itemsA is filled from the category table only while it is empty, so it is read once per
     * fragment instance. A new MyWaitListAdapter is built on each call because each new view has
     * its own RecyclerView, but it is always built over the same items list.
     */
    fun SetupRV0() {

        if (itemsA.size==0) {
            itemsA.clear()
            itemsA.addAll(itemDAOB.allProductItems())

        }
        Log.e(TAG, "SetupRV0 is called")
        if (!fragmentAlreadyLoaded) reloadWaitDB()
        Log.e(TAG, "items size = ${items.size}")
        val layoutManager = LinearLayoutManager(context)
        binding.rvChatroomList.layoutManager = layoutManager
        adapter = MyWaitListAdapter(items, binding.rvChatroomList.context, this,itemsA, (activity as FirestoreActivity).firestore)
        binding.rvChatroomList.adapter =adapter


    }
    /**
     * Rebuilds items from the local table and finds the newest and oldest entries with strict
     * comparisons, so ties keep the earlier index. For createat values [30, 10, 20], newestDocPos
     * is 0 and oldestDocPos is 1. With an empty table both stay 0 and are not used.
     */
    fun reloadWaitDB(){
        items.clear()
        oldestDocPos=0
        newestDocPos=0

        items.addAll(itemDAOC.getAllWaitlist())
        if (items.size>0){

              for (i in 0..items.size-1){
                  if (items.get(i).createat>items.get(newestDocPos).createat) newestDocPos=i
                  if (items.get(i).createat<items.get(oldestDocPos).createat) oldestDocPos=i
              }

        }
        onDatachange()
    }
    /**
     * Watches the user's private waitlist index, ordered by its timestamp field. Cached entries
     * seed both paging cursors. createat holds seconds * 1_000_000_000 + nanoseconds (see
     * addToDB), so Timestamp(12, 345) is stored as 12_000_000_345 and split back here. With no
     * cached entries both cursors stay null until addToDB sets them from the first documents read.
     */
    fun SetupFShelper(){
        val reference = (activity as ActivityMain).firestore.collection("Users").document((activity as FirestoreActivity).fbuser!!.getUid())
            .collection("private").document("customlist").collection("waitlist")
        myquery = reference

        Log.e(TAG, "In SetupRV1")
        fshelper = WaitlistFShelper(myquery, fsIF)
        if (items.size>0) {
            fshelper.docTimeStamp =
                Timestamp(
                    getSecondFromLongIntegerOfNanaSecond(items.get(newestDocPos).createat),
                    getNanoSecondFromLongIntegerOfNanaSecond(items.get(newestDocPos).createat)
                )
            fshelper.docTimeStampOldSide =
                Timestamp(
                    getSecondFromLongIntegerOfNanaSecond(items.get(oldestDocPos).createat),
                    getNanoSecondFromLongIntegerOfNanaSecond(items.get(oldestDocPos).createat)
                )
        }else{
            fshelper.docTimeStamp = null
            fshelper.docTimeStampOldSide = null
        }
        fshelper.orderFieldName = "timestamp"
    }
    fun SetupBtn() {
    }

    private fun SetupBtn_stopOnClick(view: View) {
        stopIsDoing()
    }
    /**
     * WantToViewCat is consumed first so a later resume does not open this category again. Each
     * call builds a new WaitlistAdapterAll over active entries, capped at the fsProductReadLimit
     * resource. clearOnScrollListeners keeps repeated calls from stacking several paging scroll
     * listeners on the same RecyclerView.
     */
    fun SetupRV2(catCode:Long){
        WantToViewCat=-1L
        (activity as ActivityMain).setupAfterTabOpen("treasure-1b")
        Log.e(TAG, "SetupRV2 is called, catCode = $catCode")
        mycallFnfromTab2ToFragTreasure?.setAppBarControl("瀏覽所有徵求物品",false)
        binding.rvChatroomList.visibility = View.GONE
        binding.rvForumMainThread.visibility = View.VISIBLE
        isViewingCollection=true

        // catCode <= 0 queries every waitlist collection across products; a positive code reads
        // only productlisting/product_{catCode}/waitlist.
        val query: Query = if (catCode<=0L){
        (activity as ActivityMain).firestore
            .collectionGroup("waitlist")
            .whereEqualTo("isActive", true)
            .limit(getResources().getInteger(R.integer.fsProductReadLimit).toLong())
        }else {
            (activity as ActivityMain).firestore
                .collection("productlisting/product_$catCode/waitlist")
                .whereEqualTo("isActive", true)
                .limit(getResources().getInteger(R.integer.fsProductReadLimit).toLong())
        }
        adapterAll=WaitlistAdapterAll(query,this,catCode,AdsNativeItems,AdsBannerItems,activity,requireContext())
        adapterAllIsInitized=true
        var layoutManager = LinearLayoutManager(context)

        // The adapter is configured before it is attached and before startListenNewOrOld, so its
        // first rows are bound with these settings.
        adapterAll.myuid = (activity as FirestoreActivity).myuserID
        adapterAll.isBuyerSide = true
        adapterAll.specialMode = true
        binding.rvForumMainThread.layoutManager = layoutManager
        binding.rvForumMainThread.adapter = adapterAll
        binding.rvForumMainThread.clearOnScrollListeners()
        binding.rvForumMainThread.addOnScrollListener(WaitlistScrollListener(layoutManager,this))
        adapterAll.startListenNewOrOld(FirestorePAdapter.LoadingDirection.newSide)

    }
    /**
     * Takes the head of docsrequired and listens to that single document. It advances only when
     * the server answers, then removes the listener and calls itself for the next head. Entries
     * queued while a chain is running are later handled with the isNewSide of that running chain.
     * An empty queue leaves reqSnapShotListener null, which lets the next requestSnapshot start a
     * new chain.
     */
    private fun loadASnapShot(isNewSide:Boolean) {
            Log.e(TAG, "Step 1.1 loadASnapShot is called")
            if (reqSnapShotListener == null) {
                Log.e(TAG, "Step 1.2 reqSnapShotListener is null")
                if (docsrequired.size > 0) {
                    Log.e(TAG, "Step 1.3 docsrequired.size > 0")
                    reqSnapShotListener?.remove()
                    reqSnapShotListener = null
                    reqSnapShotListener = docsrequired[0].docref
                        .addSnapshotListener(
                            MetadataChanges.INCLUDE,
                            object : EventListener<DocumentSnapshot> {
                                override fun onEvent(
                                    document: DocumentSnapshot?,
                                    e3: FirebaseFirestoreException?
                                ) {

                                    // On an error the head entry is dropped and the chain goes on
                                    // with the next entry, so one failing document does not stall
                                    // the queue.
                                    if (e3 != null) {
                                        Log.e(TAG, "error")
                                        skipHeadSnapShot(isNewSide)
                                        showAlertDialog("錯誤", e3.toString(), requireContext())
                                        return
                                    }
                                    // Returning here leaves the listener in place and the head
                                    // entry queued, waiting for the next event.
                                    if (document == null) {
                                        Log.w(TAG, "onEvent:doc is null")
                                        return
                                    }
                                    Log.e(TAG, "documentChanges.size =" + document.data)
                                    if (document.getData() == null) {
                                        Log.e(TAG, "document is null ")
                                        // A server answer with no data means the document does not
                                        // exist, so that entry is skipped. A cached empty answer
                                        // is ignored and the listener waits.
                                        if (!document.metadata.isFromCache) skipHeadSnapShot(isNewSide)
                                        return
                                    } else {
                                        Log.e(
                                            TAG,
                                            "Live = ${!document.metadata.isFromCache}" + " , Successfully get snapshot " + document.getData()
                                        )
                                        if (!document.metadata.isFromCache) {  //only when the data is pulled from the server
                                            // A reload marker set by reload means the entry
                                            // already has a row. The row is updated in place at
                                            // that position and the marker is cleared, so the next
                                            // entry is treated as new.
                                            if (isReloadaDoc > -1) {
                                                Log.e(
                                                    TAG,
                                                    "I need to update the DB and reload ...."
                                                )
                                                addToDB(
                                                    document, docsrequired[0].createat,isNewSide
                                                )
                                                updateItem(isReloadaDoc)

                                                adapter.notifyDataSetChanged()
                                                isReloadaDoc = -1
                                            } else {
                                                addToDB(
                                                    document, docsrequired[0].createat,isNewSide
                                                )
                                                adapter.notifyDataSetChanged()
                                                if (!isViewingCollection)
                                                    // New entries are appended at the end of items, so
                                                    // scrolling to the last position shows the one just
                                                    // added.
                                                    binding.rvChatroomList.scrollToPosition(
                                                        items.size - 1
                                                    )
                                            }
                                            if (!isViewingCollection) onDatachange()
                                            // The head is removed only after its data has been
                                            // written, then the listener is released so that the
                                            // recursive call can register one for the new head.
                                            docsrequired.removeAt(0)
                                            reqSnapShotListener?.remove()
                                            reqSnapShotListener = null
                                            loadASnapShot(isNewSide) //load the next snapshot.
                                        }
                                    }
                                }
                            })
                } else {
                    reqSnapShotListener?.remove()
                    reqSnapShotListener = null
                }
            }

    }
    /**
     * Replaces the row at pc with the copy just written to the local table, found by productcode,
     * so the row keeps its position. The table must hold that product code.
     */
    fun updateItem(pc:Int){
        val db = itemDAOC.getproduct(items.get(pc).productcode)
        items.removeAt(pc)
        items.add(pc,db)
    }
    /**
     * Requires startat, timestamp and endat to be Timestamps, and remark, productcode and location
     * to be non-null; otherwise the casts and !! throw. Each Timestamp is stored as a nanosecond
     * count: seconds 3 and nanoseconds 250 become 3_000_000_250.
     */
    fun addToDB(document: DocumentSnapshot,creatat:Timestamp,isNewSide:Boolean){
        val temp: WaitModel? = document.toObject(WaitModel::class.java)
        Log.e(TAG, "onDocumentAdded, ID = " + document.id + ", Createdat " + creatat)
        val isActive = document.getBoolean("isActive")

        // When the document has an isActive field, its value replaces whatever toObject mapped
        // into the model.
        if (isActive != null) temp!!.isActive = isActive

        if(isReloadaDoc==-1) {  // if it is renew in the old one . Please not overwritten
            if (isNewSide) {
                if (fshelper.docTimeStamp == null) fshelper.docTimeStamp = creatat
            } else {
                if (fshelper.docTimeStampOldSide == null) fshelper.docTimeStampOldSide =
                    creatat
            }
        }

        if (isReloadaDoc>-1){
            Log.e(TAG, "updating to itemDAOC")
            itemDAOC.updateOne(
                creatat,(activity as ActivityMain).fbuser!!.getUid(),
                (temp!!.startat as Timestamp).seconds * 1000000000 + (temp.startat as Timestamp).nanoseconds,
                (temp.timestamp as Timestamp).seconds * 1000000000 + (temp.timestamp as Timestamp).nanoseconds,
                (temp.endat as Timestamp).seconds * 1000000000 + (temp.endat as Timestamp).nanoseconds,
               if (temp.isActive) 1 else 0, temp.remark!!,
                temp.productcode!!,temp.location!!)

        } else {
            Log.e(TAG, "adding to itemDAOC")
            itemDAOC.addIfNotHavingProductCode(
                creatat,
                (activity as ActivityMain).fbuser!!.getUid(),
                (temp!!.startat as Timestamp).seconds * 1000000000 + (temp.startat as Timestamp).nanoseconds,
                (temp.timestamp as Timestamp).seconds * 1000000000 + (temp.timestamp as Timestamp).nanoseconds,
                (temp.endat as Timestamp).seconds * 1000000000 + (temp.endat as Timestamp).nanoseconds,
                if (temp.isActive) 1 else 0, temp.remark!!,
                temp.productcode!!,temp.location!!
            )
            // A product code already present means the row is refreshed from the table instead of
            // being added a second time. Otherwise a new row with id 0 is appended, holding the
            // same values just written.
            val pos = items.indexOfFirst { it.productcode == temp.productcode }
            if (pos > -1) updateItem(pos) else items.add(
                DM.WaitlistDB(
                    0,
                    creatat.seconds * 1000000000 + creatat.nanoseconds,
                    (activity as ActivityMain).fbuser!!.getUid(),
                    (temp.startat as Timestamp).seconds * 1000000000 + (temp.startat as Timestamp).nanoseconds,
                    (temp.timestamp as Timestamp).seconds * 1000000000 + (temp.timestamp as Timestamp).nanoseconds,
                    (temp.endat as Timestamp).seconds * 1000000000 + (temp.endat as Timestamp).nanoseconds,
                    if (temp.isActive) 1 else 0, temp.remark!!, temp.productcode!!, temp.location!!

                )
            )
        }
    }
    /**
     * Queues the document with its createat and tries to start the chain. If a listener is already
     * live, the new entry waits its turn.
     */
    fun requestSnapshot(
        doc: DocumentReference,
        thecrateat: Timestamp,
        isNewSide: Boolean
    ){
        Log.e(TAG, "requestSnapshot is called")
        docsrequired.add(uidForLoadingSimpleUserProfileArray(doc,thecrateat))
        loadASnapShot(isNewSide)
    }
    /**
     * The spinner covers the write and is stopped on both outcomes. This method does not change
     * items itself.
     */
    fun addNew(productcode:Long,remark:String, location:String){
        Log.e(TAG, "I want to add new waiting list $productcode")
        startIsDoing()
        addNewWaiting(
            productcode,
            remark, location,
            (activity as ActivityMain).firestore,
            (activity as ActivityMain).fbuser!!.getUid()
        ).addOnSuccessListener(requireActivity()) {
            Log.e(TAG, "addNewWaiting is succeedd !")
            stopIsDoing()
        }.addOnFailureListener() {
            showAlertDialog("錯誤","失敗 $it",requireContext())
            Log.e(TAG, "addNewWaiting is fail with error = $it !")
            stopIsDoing()
        }
    }
    /**
     * Deletes locally after the server delete succeeded. break is required: the loop range is
     * fixed before removeAt, so going on after a removal would index past the shortened list.
     */
    private fun deleteAwaitingSubFn1(productCat:String){
        itemDAOC.delAwaiting(productCat)
        for (i in 0..items.size-1){
            if (items.get(i).productcode == productCat){
                items.removeAt(i)
                adapter.notifyItemRemoved(i)
                break
            }
        }
    }
    /**
     * Changes the first row with this product code in place and redraws only that row.
     */
    private fun updateAwaitingSubFn1(productCat:String,newRemark:String,newLocation: String){
        itemDAOC.updateAwaiting(productCat,newRemark,newLocation)
        for (i in 0..items.size-1){
            if (items.get(i).productcode == productCat){
                items.get(i).remark = newRemark
                items.get(i).location = newLocation
                adapter.notifyItemChanged(i)
                break
            }
        }
    }
    /**
     * The private index document is found by productId, and its id is what delAwaitingRecord
     * needs. If no document matches, nothing happens and no spinner appears. The local row is
     * removed only after the server delete succeeds.
     */
    fun deleteAwaiting(productCat:String){
        (activity as ActivityMain).firestore.collection("Users").document((activity as ActivityMain).fbuser!!.getUid())
            .collection("private").document("customlist").collection("waitlist")
            .whereEqualTo("productId",productCat)
            .limit(1L)
            .get().addOnSuccessListener { snapshot ->
                Log.e(TAG, "Success find the doc ...")
                if (snapshot != null) {
                    if (snapshot.documents.size>0) {
                        Log.e(TAG, "... doc size > 0  , " + snapshot.documents.size)
                        Log.e(TAG, "... at [0], the ID is  " + snapshot.documents.get(0).id)
                        startIsDoing()
                        delAwaitingRecord(
                            productCat,
                            snapshot.documents.get(0).id,
                            (activity as ActivityMain).firestore,
                            (activity as ActivityMain).fbuser!!.getUid()
                        ).addOnSuccessListener(requireActivity()) {
                            Log.e(TAG, "delAwaitingRecord is succeedd !")
                            deleteAwaitingSubFn1(productCat)
                            stopIsDoing()
                        }.addOnFailureListener(requireActivity()) {
                            Log.e(TAG, "delAwaitingRecord is fail with error = $it !")
                            stopIsDoing()
                            showAlertDialog("錯誤",it.toString(),requireContext())
                        }
                    }
                }
            }.addOnFailureListener {
                showAlertDialog("錯誤",it.toString(),requireContext())
                stopIsDoing()
            }
    }
    /**
     * The local table and row change only after updateAwaitingRecord succeeds; on failure both are
     * left as they were.
     */
    fun updateAWaiting(productCat: String,newremark:String, newlocation:String){
        startIsDoing()
        updateAwaitingRecord(
            productCat,newremark,newlocation,
            (activity as ActivityMain).firestore,
            (activity as ActivityMain).fbuser!!.getUid()
        ).addOnSuccessListener(requireActivity()) {
            Log.e(TAG, "delAwaitingRecord is succeedd !")
            updateAwaitingSubFn1(productCat,newremark,newlocation)
            stopIsDoing()
        }.addOnFailureListener(requireActivity()) {
            Log.e(TAG, "delAwaitingRecord is fail with error = $it !")
            stopIsDoing()
            showAlertDialog("錯誤",it.toString(),requireContext())
        }
    }
    /**
     * The row and id of the last popup are kept in fields so the menu and confirm-dialog callbacks
     * can read them after ui_showpopUp returns.
     */
    var lastClickRatingID=""
    var lastClickRating: DM.WaitlistDB? = null
    /**
     * Both menu items return true to mark the click as handled. Delete asks for confirmation
     * first; edit checks the ban and opens DiagText2Input prefilled with the row's current remark
     * and location.
     */
    override fun ui_showpopUp(v: View, rating : DM.WaitlistDB,docid:String) {
        lastClickRating = rating
        lastClickRatingID=docid
        val onMenuItemClick = PopupMenu.OnMenuItemClickListener { item ->
            when (item.itemId) {
                R.id.msg_delete -> {
                    Log.e(FragForum.TAG, "I want to delete at , ${lastClickRating!!.productcode}")
                    val dialogClickListener =
                        DialogInterface.OnClickListener { dialog, which ->
                            deleteAwaiting(lastClickRating!!.productcode)

                        }
                    showAlertDialogU(
                        "注意", "確定要刪除嗎",
                        "刪除", "取消", dialogClickListener, requireContext()
                    )
                    true
                }
                R.id.msg_edit -> {
                    Log.e(FragForum.TAG, "I want to edit")
                    val banTime = checkIfIamBan(requireContext())
                    if (banTime < 0) {
                        showAlertDialog(
                            "錯誤", "操作暫時停止，${-banTime}分鐘後再試。",
                            requireContext()
                        )
                    }else {
                        var dialog = DiagText2Input(RatingSubmitListener(this@tsTab2),rating.remark,rating.location)
                        dialog.show(childFragmentManager,"diagTextinput")
                    }
                    true
                }
                else -> true
            }
        }
        val popup = PopupMenu(requireContext(), v)
        popup.setOnMenuItemClickListener(onMenuItemClick)
        popup.inflate(R.menu.menu_waiting_option)

        popup.show()

    }
    /**
     * Works on the user's own document under productlisting/product_{code}/waitlist, which is the
     * same path fsIF listens to. The spinner is shown at once and renewMyWaiting runs 1000 ms
     * later. On success, reload fetches the server copy into the row.
     */
    override fun onStartOrRenew(docSnapshot: String) {
        Log.e(TAG, "I want to renew at $docSnapshot")
        val savedRef =
            (activity as ActivityMain).firestore.collection("productlisting").document("product_" + docSnapshot).collection("waitlist")
                .document(
                    (activity as ActivityMain).fbuser!!.getUid()
                )
        startIsDoing()
        Handler(Looper.getMainLooper()).postDelayed({
            renewMyWaiting(
                savedRef,
                (activity as ActivityMain).firestore, (activity as ActivityMain).fbuser!!.getUid()
            ).addOnSuccessListener(requireActivity()) {
                Log.e(TAG, "onStartOrRenew is succeedd !")
                stopIsDoing()
                reload(docSnapshot)
            }.addOnFailureListener(requireActivity()) {
                Log.e(TAG, "onStartOrRenew is fail with error = $it !")
                stopIsDoing()
                showAlertDialog("錯誤",it.toString(),requireContext())
            }
        }, 1000)

    }
    /**
     * Sets rocketAnimation. stopIsDoing stops it only once it has been set here.
     */
    private fun startIsDoing() {
        Log.e(TAG, "startIsDoing is called")
            binding.llisdoing.visibility= View.VISIBLE
            binding.llisdoingani.imgAni.setBackgroundResource(R.drawable.logoani)
            rocketAnimation = binding.llisdoingani.imgAni.background as AnimationDrawable
            rocketAnimation.start()
    }
    /**
     * Drops the head entry if there is one and clears any reload marker so the next entry is not
     * mistaken for a reload. It then releases the listener and continues the chain.
     */
    private fun skipHeadSnapShot(isNewSide: Boolean) {
        if (docsrequired.size > 0) docsrequired.removeAt(0)
        isReloadaDoc = -1
        reqSnapShotListener?.remove()
        reqSnapShotListener = null
        loadASnapShot(isNewSide)
    }
    /**
     * The isInitialized check lets this run even if startIsDoing never did, for example after the
     * lookup failure in deleteAwaiting.
     */
    private fun stopIsDoing() {
        Log.e(TAG, "stopIsDoing is called")
            if (::rocketAnimation.isInitialized) rocketAnimation.stop()
            binding.llisdoing.visibility = View.GONE
    }
    /**
     * Same flow as onStartOrRenew, but calls stopmyWaiting after a 200 ms delay.
     */
    override fun onStopmyWaiting(docSnapshot: String) {
        Log.e(TAG, "I want to Start/Stop")
        val savedRef =
            (activity as ActivityMain).firestore.collection("productlisting").document("product_" + docSnapshot).collection("waitlist")
                .document(
                    (activity as ActivityMain).fbuser!!.getUid()
                )
        startIsDoing()
        Handler(Looper.getMainLooper()).postDelayed({
            stopmyWaiting(
                savedRef,
                (activity as ActivityMain).firestore, (activity as ActivityMain).fbuser!!.getUid()
            ).addOnSuccessListener(requireActivity()) {
                Log.e(TAG, "onStopmyWaiting is succeedd !")
                stopIsDoing()
                reload(docSnapshot)
            }.addOnFailureListener(requireActivity()) {
                Log.e(TAG, "onStopmyWaiting is fail with error = $it !")
                stopIsDoing()
                showAlertDialog("錯誤",it.toString(),requireContext())
            }
        }, 200)

    }

    /**
     * Switches between the own list and its empty placeholder based only on items. It needs a live
     * binding.
     */
    fun onDatachange() {
        if (items.size==0) {
            binding.rvChatroomList.visibility = View.GONE
            binding.llisempty.visibility = View.VISIBLE
        }
        else {
            binding.rvChatroomList.visibility = View.VISIBLE
            binding.llisempty.visibility = View.GONE
        }
    }
    /**
     * One queued request: the document to fetch and the createat that addToDB stores as the
     * entry's creation time and may use to seed a paging cursor.
     */
    class uidForLoadingSimpleUserProfileArray(var docref: DocumentReference,
                                              var createat: Timestamp) : Serializable
    /**
     * FIFO queue read by loadASnapShot; index 0 is the document currently being listened to.
     */
    var docsrequired = ArrayList<tsTab2.uidForLoadingSimpleUserProfileArray>()
    var isReloadaDoc=-1 //-1 mean no, good number mean position
    /**
     * The loop has no break, so the last row with the code wins. A reload is queued only when
     * docsrequired is empty; otherwise it is skipped silently. createat is in nanoseconds and Date
     * takes milliseconds, so 12_000_000_345 / 1_000_000 gives 12_000 ms, and anything below a
     * millisecond is dropped.
     */
    private fun reload(docSnapshot: String) {
        Log.e(TAG, "reload is called")
        var isNeedtoupdate =-1
        for (i in 0..items.size-1){
            if (items.get(i).productcode==docSnapshot){
                isNeedtoupdate =i
            }
        }
        if (isNeedtoupdate>-1){
            Log.e(TAG,"............. at pos = $isNeedtoupdate")
            if (docsrequired.size == 0) {
                isReloadaDoc = isNeedtoupdate
                val savedRef =
                    (activity as ActivityMain).firestore.collection("productlisting")
                        .document("product_" + docSnapshot).collection("waitlist")
                        .document(
                            (activity as ActivityMain).fbuser!!.getUid()
                        )
                docsrequired.add(
                    uidForLoadingSimpleUserProfileArray(
                        savedRef,
                        Timestamp(Date((items.get(isNeedtoupdate).createat/1000000)))
                    )
                )
                loadASnapShot(true)
            }
        }else{ Log.e(TAG,"Cannot find the snapshot , so no reload") }
    }

    /**
     * Called from a browse row to offer a product against someone's waitlist entry. productcode is
     * stored as a string and parsed to Long, giving null when it is missing or not numeric. It
     * applies the same sign-in, profile and ban checks as onAddBtnClicked before opening
     * DiagFragAddProduct prefilled with that code and remark.
     */
    override fun btnOKClicked(snapshot: DocumentSnapshot,buyerId:String) {
        Log.e(TAG, "I want to add a new Product of this type ${snapshot.get("productcode")}!")
        val productcodeL=snapshot.getString("productcode")?.toLongOrNull()
        val remark:String?=snapshot.getString("remark")
        if ((activity as FirestoreActivity).isSigningIn) {
            if ((activity as FirestoreActivity).profilestatus ==
                FirestoreActivity.ProfileStatus.Stage3ProfileCreated
            ) {

                val banTime = checkIfIamBan(requireContext())
                if (banTime < 0) {
                    showAlertDialog(
                        "錯誤", "操作暫時停止，${-banTime}分鐘後再試。",
                        requireContext()
                    )
                } else {
                    (activity as ActivityMain).clearOldPhotos()
                    Log.e(tsTab3.TAG, "onAddBtnClicked is called")
                    val mySubmitListener =
                        object : DiagFragAddProduct.SubmitListener {
                            override fun onSubmit(productcode:Long,thejm:  JobListModel) {
                                Log.e(tsTab3.TAG, "try to add a new waiting " + productcode + ", remark = ${thejm.text} ")
                                // The waitlist document id goes along with the new product,
                                // linking the two.
                                NewaddNewProduct(
                                    productcode,
                                    thejm, (activity as ActivityMain) as FirestoreActivity,snapshot.id
                                )
                            }

                            override fun onPickPhoto() {
                                (activity as ActivityMain).startPhotoPicker(true)
                            }

                            override fun onCamera() {
                                (activity as ActivityMain).startCamera()

                            }

                            // The dialog's photo callback is stored here, so photos picked through
                            // ActivityMain reach it via photoLoadCallback.
                            override fun setupphotocallback(cb: FragTreasure.photoCallBack2) {
                                photoListener2 = cb
                            }
                        }
                    DiagFragAddProduct(mySubmitListener, productcodeL,remark)
                        .show(childFragmentManager, "DiagAddProduct")
                }
            }else{
                val dialogClickListener =
                    DialogInterface.OnClickListener { dialog, which ->
                        Log.e(tsTab3.TAG, "OK is clicked")

                        startActivity((Intent(activity as ActivityMain, ActivityProfile::class.java)))

                    }
                showAlertDialogU(
                    "錯誤",
                    "需要設定個人檔案，現在設定嗎?",
                    "好的",
                    "暫時不要",
                    dialogClickListener,
                    requireContext()
                )
            }
        } else {
            val dialogClickListener =
                DialogInterface.OnClickListener { dialog, which ->
                    Log.e(tsTab3.TAG, "OK is clicked")

                    (activity as FirestoreActivity).doSigingIfNeeded()

                }
            showAlertDialogU(
                "錯誤",
                "需要登入才可使用，現在登入嗎?",
                "好的",
                "暫時不要",
                dialogClickListener,
                requireContext()
            )
        }
    }

    /**
     * Called on every resume so ActivityMain delivers picked photos to this tab while it is in
     * front.
     */
    fun setupCallBack(){
        Log.e(TAG,"setupCallBack")
        (activity as ActivityMain).setupPhotoLoadCallback(photoLoadCallback)
    }

    /**
     * Contract the host fulfils. getWantToViewCatAndReset hands over a pending category once,
     * returning -1 or less when none is pending.
     */
    interface callFnfromTab2ToFragTreasure {
        fun setAppBarControl(thetext:String,isShow:Boolean)
        fun setAppBarCallback(theCB:FragTreasure.onAppBarControl?)
        fun getWantToViewCatAndReset():Long
    }
    /**
     * Forwards photo picks only while a product dialog has registered photoListener2; otherwise
     * the pick is ignored here.
     */
    val photoLoadCallback = object : ActivityMain.photoCallBack {

        override fun onPhotoPicked() {
            Log.e(TAG,"onPhotoPicked is called from ActivityMain")
            photoListener2?.onPhotoPicked()

        }
    }
    companion object {
        private const val TAG = "tsTab2"
    }
}
