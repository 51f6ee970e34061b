/*
 * Shows one chat room and keeps it in step with Firestore and a local database. On the first
 * resume, InitChatRoom resolves the room from intent extras: a room id, or a contact matched
 * against cached two-member rooms and then against rooms fetched from the server. SetupRV0 reads
 * the room document, caches it through the DAOs and fills the reversed message list from local
 * rows. FShelper listens for new or older messages and calls back into onDocAddInFSHelper and
 * allOldisLoaded, which append to items and re-arm the listener. chatroomStatus, derived from the
 * member count, decides whether sending, listening, blocking and leaving are allowed, and
 * isPosting serialises writes.
 */
package com.selrilin.hkwelfare.activity

import android.app.NotificationManager
import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import android.widget.PopupMenu
import android.widget.Toast

import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.emoji.bundled.BundledEmojiCompatConfig
import androidx.emoji.text.EmojiCompat
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.google.android.gms.tasks.Task
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.Timestamp
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.firestore.DocumentChange
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.FirebaseFirestoreException
import com.google.firebase.firestore.ListenerRegistration
import com.google.firebase.firestore.Query
import com.google.firebase.firestore.Source
import com.squareup.picasso.Picasso
import com.selrilin.hkwelfare.FShelper
import com.selrilin.hkwelfare.R
import com.selrilin.hkwelfare.activity.base.FirestoreActivity
import com.selrilin.hkwelfare.activity.base.fsDocParcel
import com.selrilin.hkwelfare.adapter.ads.LoadAdsFn
import com.selrilin.hkwelfare.adapter.chatroom.ChatMesgAdapter
import com.selrilin.hkwelfare.databinding.ActivityChatroomBinding
import com.selrilin.hkwelfare.databinding.RvItemUsernameBinding
import com.selrilin.hkwelfare.db.DM
import com.selrilin.hkwelfare.db.READ_chatroomlist
import com.selrilin.hkwelfare.db.UM
import com.selrilin.hkwelfare.db.base.DB13MyChatroom
import com.selrilin.hkwelfare.db.base.DB14MyChatMesg
import com.selrilin.hkwelfare.extension.checkLastSavedTime
import com.selrilin.hkwelfare.extension.convertArrayToString
import com.selrilin.hkwelfare.extension.convertStringToHTML
import com.selrilin.hkwelfare.extension.getDateTimeFromUnixDateTime
import com.selrilin.hkwelfare.extension.getNanoSecondFromLongIntegerOfNanaSecond
import com.selrilin.hkwelfare.extension.getSecondFromLongIntegerOfNanaSecond
import com.selrilin.hkwelfare.extension.hideKeyboardu
import com.selrilin.hkwelfare.extension.loadProductDetail
import com.selrilin.hkwelfare.extension.loadUserProfile
import com.selrilin.hkwelfare.extension.onReportingU
import com.selrilin.hkwelfare.extension.openPhoto
import com.selrilin.hkwelfare.extension.saveImage
import com.selrilin.hkwelfare.extension.saveLastTime
import com.selrilin.hkwelfare.extension.showAlertDialog
import com.selrilin.hkwelfare.extension.showAlertDialogU
import com.selrilin.hkwelfare.model.ChatListModel
import com.selrilin.hkwelfare.model.ChatMesgModel
import com.selrilin.hkwelfare.model.ReportModel
import com.selrilin.hkwelfare.model.SimpleUserProfile
import com.selrilin.hkwelfare.ui.diagfrag.DiagFragReport

import java.io.File
import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.Date

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Acts as the adapter's selection listener, as the FShelper callback target and as the click
 * listener for the add-photo popup menu, so all of their callbacks land in this activity and share
 * its fields.
 */
class ActivityChatroom :
    FirestoreActivity(),
    ChatMesgAdapter.OnItemSelectedListener,
    FShelper.openInterface,
    PopupMenu.OnMenuItemClickListener {

    /**
     * Intent extra keys. InitChatRoom needs either KEY_CHATROOM_ID or both KEY_CONTACT_USERID and
     * KEY_CONTACT_USERNAME, and throws IllegalArgumentException otherwise. The product keys are
     * optional; when both are non-empty they are sent into the room as a type 2 message.
     */
    companion object {
        val TAG = "ActChatRoom"
        const val KEY_CHATROOM_ID = "key_chatroom_id"
        const val KEY_CONTACT_USERNAME = "key_contact_username"
        const val KEY_CONTACT_USERID = "key_contact_userid"
        const val KEY_PRODUCT_CAT="key_product_cat"
        const val KEY_PRODUCT_ID="key_product_id"
        const val KEY_USERNAME_EXTRA="key_username_extra"
    }

    val AdsNativeItems: MutableList<Any> = ArrayList()
    val AdsBannerItems: MutableList<Any> = ArrayList()

    /**
     * Only the reward callbacks do anything here. When reward ads finish loading, the user is
     * asked whether to watch one now. When a reward is earned, its token amount is added to the
     * locally stored credit balance.
     */
    val adsListener=object : LoadAdsFn.adsLoadedListener {
        override fun onAllAdapBannerAdsLoaded() {}
        override fun onAllmyNativeLoaded() {}
        override fun onInterstitialAdsLoaded() {}

        override fun onAllRewardAdsLoaded() {
            // Choosing OK calls seeReward, which plays the ad that has just loaded. The other
            // answer only closes the dialog, and the loaded ad stays in loadadsFn.
            showAlertDialogU("下載成功","廣告已下載，要立即看廣告充值嗎？","好的","暫時不要",ActionAfterOK = { ll,mm->
                Log.e(TAG, "OK is clicked")
                seeReward()
            },this@ActivityChatroom)
        }

        override fun onmyRewarded(token: Int) {
            Snackbar.make(
                findViewById(android.R.id.content),
                "已賺取積分",
                Snackbar.LENGTH_SHORT
            ).show()
            // The credit balance goes up by the token, and the reward time is stamped.
            // wantToseeReward checks that stamp to limit how often ads can be watched.
            addCredit(token)
        }
    }

    /**
     * Ordered stages of the room. Stage0Initial holds until the room document has been read.
     * updateChatroomInfo then sets Stage2OnlyMe for one member, Stage1ActiveSingle for two and
     * Stage1ActiveMultiple for more. SetupRV0 sets Stage3AlreadyLeft when the server read is
     * denied or fails with a non-Firestore error. Listening, sending and reporting need one of the
     * two Stage1 values.
     */
    enum class ChatRoomStatus() {
        Stage0Initial,
        Stage1ActiveSingle,
        Stage1ActiveMultiple,
        Stage2OnlyMe,
        Stage3AlreadyLeft,
    }


    private lateinit var binding: ActivityChatroomBinding
    /**
     * True while an older page is being requested after scrolling to the oldest message. It stops
     * onScrolled from firing again, and it stops the scroll back to the newest message when that
     * page arrives. It is cleared by the last change of a batch or by allOldisLoaded.
     */
    var isLoading=false
    private lateinit var adapter: ChatMesgAdapter
    /**
     * Assigned only in SetupFShelper, which runs only in a Stage1 status. Code that touches
     * fshelper outside OnItemClick checks for a Stage1 status first, because reading it before
     * assignment throws.
     */
    lateinit var fshelper: FShelper
    var fshelperIsInitized:Boolean=false
    /**
     * Acts as a lock on loadUserProfile: the profile queue is processed only while this is null.
     * It is removed and reset to null once the queue is empty.
     */
    private var someListener:ListenerRegistration ?=null
    /**
     * Lets onResume tell the first resume, which runs InitChatRoom, from a return after onPause,
     * which only re-arms the message listener.
     */
    private var isPause=false

    /**
     * The DAOs are lazy, so none is opened until first used. onDestroy closes all three, which
     * forces any that were never used to be created just to be closed.
     */
    private val itemDAOA: DB13MyChatroom by lazy { DB13MyChatroom(this) }
    private val itemDAOB: DB14MyChatMesg by lazy { DB14MyChatMesg(this) }
    private val itemDAOC: READ_chatroomlist by lazy { READ_chatroomlist(this) }

    /**
     * Backing list shared with ChatMesgAdapter. Index 0 is the newest end, shown at the bottom by
     * the reversed layout, and the last index is the oldest end. Inserts must be followed by the
     * matching notify call on the adapter.
     */
    internal val items = ArrayList<DM.ChatMesgDB>()
    /**
     * Holds the cached row for the current room at index 0. Many methods read chatroominfo[0]
     * directly, so they rely on SetupRV0 or updateChatroomInfo having filled it first.
     */
    private val chatroominfo=ArrayList<DM.ChatlistDB2>()
    /**
     * Every cached room, ordered by create date. It is used only in InitChatRoom to look for an
     * existing two-member room with the contact, and to take a lower bound for the server query.
     */
    private val chatroomAll=ArrayList<DM.ChatlistDB2>()


    /**
     * An empty value means no room exists yet. sendTxtOrPhoto then creates one on the first send,
     * and addPostingCR fills in the new id.
     */
    private var chatroomID=""
    /**
     * Members parsed from the room's "uid!name" strings by UpdateChatRoomUI. The adapter holds
     * this same list, and leaveThisChatRoom uses it to rebuild the exact string to remove.
     */
    var allusernames = ArrayList<UM.UserIDName>()
    var blocked=false

    /**
     * The contact and product passed in the intent. They are used when the room must be created,
     * and the product pair is posted as a type 2 message.
     */
    private var newCrUserID=""
    private var newCrUserName=""
    private var newCrProductCat=""
    private var newCrProductID=""

    lateinit var query: Query
    /**
     * Counts how many times the listener has been re-armed after the last change of a batch. When
     * it reaches 100, onDocAddInFSHelper stops re-arming and shows a toast.
     */
    private var safecount=0

    var chatroomStatus: ChatRoomStatus = ChatRoomStatus.Stage0Initial
    private var chatroominfoalreadyLoaded:Boolean = false
    /**
     * One pending profile fetch. It holds the member uid, the name from the room, which is used
     * when the profile has no name, and pos, the member's order among the other members. The row
     * for that member sits at child index pos+1 in llUsername.
     */
    class uidForLoadingSimpleUserProfileArray(
        var uid: String,
        var oriname: String,
        var pos: Int,
    ):Serializable
    private var uidForLoadingSimpleUserProfile = ArrayList<uidForLoadingSimpleUserProfileArray>()

    /**
     * Built when the activity object is created, with this activity as both context and listener
     * owner. Reward loading and showing go through this instance.
     */
    private var loadadsFn=LoadAdsFn(this,adsListener,this)
    /**
     * Set true when a room creation or message write starts, and false when it ends. While true,
     * the back button, the back image and the add-photo popup are refused, and a second text send
     * is ignored.
     */
    var isPosting: Boolean = false

    /**
     * The binding must be inflated and set as content before setupActionBar, which looks up the
     * toolbar by id. Loading the room is left to onResume, which runs InitChatRoom on the first
     * resume.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityChatroomBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setupActionBar()
        setupFireStore()
        checkSigning(false)

        setupOnClick()
        setupFireStore()

        // Initialises EmojiCompat with its bundled font configuration, so emoji-aware views in the
        // message list can render emoji without a download.
        EmojiCompat.init(BundledEmojiCompatConfig(this))
        targetWidth = 1000
    }

    private fun setupActionBar() {
        val toolbar: Toolbar =findViewById(R.id.activity_main_toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)
    }

    /**
     * Inflates the room menu of report, details, block, leave and delete-history. Each entry is
     * handled in onOptionsItemSelected.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_chatroom_options , menu)
        return true
    }

    /**
     * Destructive entries ask for confirmation first. Block and leave are refused with a notice
     * once the room has been read as blocked, and the confirmed action runs from the dialog's OK
     * callback.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menu_chatroom_action_report -> {
                reportThischatroom()
                return true
            }

            R.id.menu_chatroom_action_details -> {
                showChatroomDetails()
                return true
            }

            R.id.menu_chatroom_action_block -> {
                if (!blocked) {
                    showAlertDialogU(
                        "注意",
                        "封鎖後，將不能再接受對方訊息，確定嗎？",
                        "確定","取消",
                        ActionAfterOK = { a, b ->
                            blockThischatroom()
                        },this)
                } else {
                    showAlertDialog(
                        "提示",
                        "操作中止，聊天室已被封鎖",
                        this)
                }
                return true
            }

            R.id.menu_chatroom_action_leave -> {
                if (!blocked) {
                    showAlertDialogU(
                        "注意",
                        "離開這個聊天室後將不能再傳訊或接收訊息，確定離開嗎？",
                        "確定","取消",
                        ActionAfterOK = { a, b ->
                            leaveThisChatRoom()
                        },this)
                } else {
                    showAlertDialog(
                        "提示",
                        "操作中止，聊天室已被封鎖",
                        this)
                }
                return true
            }
            R.id.menu_chatroom_action_delHistory -> {
                showAlertDialogU(
                    "注意",
                    "確定要刪除所有訊息嗎",
                    "刪除","取消",
                    ActionAfterOK = { a, b ->
                        delall()
                    },this)
            }

        }

        return super.onOptionsItemSelected(item)
    }

    /**
     * Runs only in a Stage1 status with a cached room row. The first member that is not the
     * current user becomes the report target, and the same index is read from allusernames because
     * the two arrays are kept in the same order. For example, allmembers [me, u2] gives targetuid
     * 1, and the dialog receives u2 and the name stored at index 1.
     */
    private fun reportThischatroom() {
        Log.e(TAG, "I want to report")
        if (chatroomStatus == ChatRoomStatus.Stage1ActiveSingle || chatroomStatus == ChatRoomStatus.Stage1ActiveMultiple) {
            if (chatroominfo.size > 0) {
                var targetuid=-1
                for (i in 0..chatroominfo[0].allmembers.size - 1) {
                    Log.e(TAG, "at i = " + i + " , " + chatroominfo[0].allmembers[i])
                    if (chatroominfo[0].allmembers[i] != fbuser!!.uid) {
                        targetuid=i
                        break
                    }
                }
                if (targetuid>-1) {
                    val listener =
                        object : DiagFragReport.ReportSubmitListener {
                            override fun onReporting(report: ReportModel) {
                                onReportingU(
                                    report,
                                    firestore,
                                    this@ActivityChatroom)
                            }
                        }
                    val dialog = DiagFragReport()
                    dialog.setListener(listener)
                    dialog.parentpostid = "chatroom_id"
                    dialog.postid = chatroominfo[0].docid
                    dialog.postUserId = chatroominfo[0].allmembers[targetuid]
                    dialog.postUserName = chatroominfo[0].allusernames[targetuid]
                    dialog.postText = chatroominfo[0].title
                    dialog.show(supportFragmentManager, "RatingDialog")
                }else {
                    showAlertDialog("錯誤", "有問題", this)
                }

            }
        }
    }

    /**
     * Resolves the room in this order: an explicit id, then a cached room with exactly two members
     * that include the contact, then a server query. If none matches, chatroomID stays empty, the
     * contact's name is shown, and the room is created on the first send.
     */
    private fun InitChatRoom() {
        Log.e(TAG, "InitChatroom")
        // The product extras are optional. When they are missing, the fields stay empty and
        // SetupRV0 skips sending a product message.
        intent.extras?.getString(KEY_PRODUCT_CAT)?.let{ newCrProductCat= it }
        intent.extras?.getString(KEY_PRODUCT_ID)?.let{ newCrProductID= it }

        if (intent.hasExtra(KEY_CHATROOM_ID)){
            Log.e(TAG, "InitChatroom, has extr KEY_CHATROOM_ID key_chatroom_id")
            // hasExtra can be true while the value is null, so a null value is rejected here as
            // well.
            chatroomID= intent.extras?.getString(KEY_CHATROOM_ID) ?: throw IllegalArgumentException("Must pass extra key_chatroom_id")
            Log.e(TAG, "InitChatroom, has extr KEY_CHATROOM_ID key_chatroom_id = "+chatroomID )
            haveChatroomID()
        }else {
            if (intent.hasExtra(KEY_CONTACT_USERID) && intent.hasExtra(KEY_CONTACT_USERNAME)) {
                val otherID: String? = intent.extras!!.getString(KEY_CONTACT_USERID)
                // The cached rooms are appended to chatroomAll and scanned in create-date order.
                // The first two-member room containing otherID wins, and rooms with more members
                // are never reused for a direct chat.
                chatroomAll.addAll(itemDAOC.getAllChatRoomByCreateDate())
                if (chatroomAll.size>0) {
                    for (i in 0..chatroomAll.size - 1) {
                        if (chatroomAll[i].allmembers.contains(otherID) && chatroomAll[i].allmembers.size == 2) {
                            chatroomID = chatroomAll[i].docid
                            break
                        }
                    }
                }
                if (chatroomID != "") {
                    haveChatroomID()
                } else {
                    // The cached createdate is a nanosecond count, seconds times 1000000000 plus
                    // nanoseconds, and the two helpers turn it back into a Timestamp. The query
                    // then fetches only rooms created after the first cached room. When nothing is
                    // cached, a fixed lower bound of Timestamp(1000000000, 0) is used instead.
                    var timestampinA: Timestamp =
                        if (chatroomAll.size > 0) {
                            Timestamp(
                                getSecondFromLongIntegerOfNanaSecond(chatroomAll[0].createdate),
                                getNanoSecondFromLongIntegerOfNanaSecond(chatroomAll[0].createdate)
                            )
                        } else {
                            Timestamp(1000000000, 0)
                        }
                    // Fetches a page of rooms that include the current user, oldest first, up to
                    // the fsChatroomReadLimit integer resource. The query combines
                    // whereArrayContains with a range filter and an order on createdAt.
                    firestore.collection("chatroom")
                        .whereArrayContains("members", fbauth.currentUser!!.uid)
                        .whereGreaterThan("createdAt", timestampinA)
                        .orderBy("createdAt", Query.Direction.ASCENDING)
                        .limit(resources.getInteger(R.integer.fsChatroomReadLimit).toLong())
                        .get()
                        .addOnSuccessListener { documentSnapshots ->
                            for (doc in documentSnapshots) {
                                val chatroombean = doc.toObject(ChatListModel::class.java)
                                // Each fetched room is cached before it is tested. The loop breaks
                                // on the first match, so rooms later in the same page are not
                                // cached by this call.
                                itemDAOA.add(
                                    doc.id,
                                    chatroombean.title!!,
                                    chatroombean.createdAt!!.seconds * 1000000000 + chatroombean.createdAt!!.nanoseconds,
                                    chatroombean.members,
                                    chatroombean.usernames
                                )
                                if (chatroombean.members.contains(otherID) && chatroombean.members.size == 2) {
                                    chatroomID = doc.id
                                    break
                                }
                            }
                            Log.e(TAG, "The two value assigned as $newCrProductCat, $newCrProductID")

                            // A server match continues like an explicit id. Otherwise the contact
                            // id and name are kept for createChatRoom, and only the title is shown
                            // until the user sends something.
                            if (chatroomID != "") {
                                haveChatroomID()
                            } else {
                                if (chatroomID == "") {
                                    Log.e(TAG, "InitChatroom, has extr KEY_CONTACT_USERNAME key_contact_username")
                                    newCrUserID = otherID!!
                                    newCrUserName = intent.extras?.getString(KEY_CONTACT_USERNAME)!!
                                    binding.textView5.text = newCrUserName
                                }
                            }
                        }
                        .addOnFailureListener { exception ->
                            Log.e(TAG, "failure, get document " + exception.message + " ")
                            // On failure no room is chosen, and the screen stays without a
                            // container or a listener until the user sends.
                            chatroomID = ""
                        }
                }
            }else{
                throw IllegalArgumentException("NO CHATROOM ID & NO USERID")
            }

        }
    }

    /**
     * Shows the chat container, starts loading the room through SetupRV0 and cancels this room's
     * notification. It is called both for existing rooms and after a successful creation.
     */
    private fun haveChatroomID() {
        binding.chatroomMainContainer.visibility=View.VISIBLE
        SetupRV0()
        clearNotification()
    }

    /**
     * Builds a two-member room, with member ids and "uid!name" strings in matching order. The
     * contact comes first, then the current user. An empty display name is replaced with a
     * placeholder name, so the string still splits into two parts.
     */
    private fun createChatRoom() {
        Log.e(TAG, "createChatRoom")
        val currentUser: FirebaseUser? = fbauth.currentUser
        val memberids = ArrayList<String>()
        val unames = ArrayList<String>()
        memberids.add(newCrUserID)
        unames.add(newCrUserID + "!" + newCrUserName )
        memberids.add(currentUser!!.uid)
        if (currentUser.displayName=="") {
            unames.add(currentUser.uid + "!" + "My Name is ?" )
        }else{
            unames.add(currentUser.uid + "!" + currentUser.displayName!!)
        }
        val model= ChatListModel("",memberids,unames)
        Log.e(TAG, "before onPostingCR")
        onPostingCR(model)
    }

    private fun OLDcreateChatRoom(userId: String, username: String) {
        Log.e(TAG, "createChatRoom")
        val currentUser: FirebaseUser? = fbauth.currentUser
        val memberids = ArrayList<String>()
        val unames = ArrayList<String>()
        memberids.add(userId)
        unames.add(userId + "!" + username)
        memberids.add(currentUser!!.uid)
        if (currentUser.displayName=="") {
            unames.add(currentUser.uid + "!" + "My Name is ?" )
        }else{
            unames.add(currentUser.uid + "!" + currentUser.displayName!!)
        }
        val model= ChatListModel("",memberids,unames)
        Log.e(TAG, "before onPostingCR")
        onPostingCR(model)
    }

    /**
     * On success, the room becomes Stage1ActiveSingle and haveChatroomID loads it. SetupRV0 then
     * resets isPosting and calls sendTxtOrPhoto, so the text that triggered the creation is sent
     * into the new room. On failure, isPosting is released and the typed text stays in the box.
     */
    fun onPostingCR(dataModel: ChatListModel){
        val task = addPostingCR(dataModel)
        task.addOnSuccessListener(this) {
            Log.e(TAG, "Chatroom is Created")
            hideKeyboardu(this)
            chatroomStatus=ChatRoomStatus.Stage1ActiveSingle
            haveChatroomID()
        }
            .addOnFailureListener(this) { e ->
                Log.e(TAG, "Create Chatroom Failed", e)
                // Show failure message
                hideKeyboardu(this)
                Snackbar.make(
                    findViewById(android.R.id.content),
                    "Failed to created Chatroom",
                    Snackbar.LENGTH_SHORT
                ).show()
                isPosting = false
            }
    }

    /**
     * document() with no argument creates a reference with a client-generated id, so chatroomID
     * can be set inside the transaction function. It is the same id even if the transaction
     * function runs more than once, and it is set before the success listener calls
     * haveChatroomID.
     */
    fun addPostingCR(dataModel: ChatListModel): Task<Void> {
        val chatroomRef = firestore.collection("chatroom").document()
        return firestore.runTransaction { transaction ->
            transaction.set(chatroomRef, dataModel)
            chatroomID = chatroomRef.id
            null
        }

    }

    /**
     * Only a Stage1 room can be blocked. This call writes blocked=true on the server but does not
     * change the local blocked flag; that flag is set when updateChatroomInfo next reads the
     * document.
     */
    fun blockThischatroom(){
        Log.e(TAG, "blockThischatroom is called")
        if (chatroomStatus == ChatRoomStatus.Stage1ActiveSingle || chatroomStatus == ChatRoomStatus.Stage1ActiveMultiple) {
            val chatroomRef = firestore.collection("chatroom").document(chatroomID)
            firestore.runTransaction { transaction ->
                transaction.update(chatroomRef, "blocked", true)
                null
            }.addOnSuccessListener {
                showAlertDialog("聊天室","成功封鎖",this)
            }.addOnFailureListener { e ->
                Log.e(TAG, ".... error while blocking.. = " + e)
            }
        }
    }

    /**
     * Rebuilds the current user's "uid!name" entry from allusernames, because
     * FieldValue.arrayRemove removes only elements that are exactly equal. If no name is found,
     * "uid!" is used. In Stage3AlreadyLeft the server is not touched, and only local rows are
     * removed. In Stage0Initial nothing happens.
     */
    fun leaveThisChatRoom(){

        var myuidAndName=myuserID+"!"
        if (allusernames.size-1>=0){
            for (i in 0..allusernames.size-1){
                if (allusernames[i].userID==myuserID){
                    myuidAndName = myuserID + "!" + allusernames[i].userName
                }
            }
        }

        if (chatroomStatus == ChatRoomStatus.Stage1ActiveSingle || chatroomStatus == ChatRoomStatus.Stage1ActiveMultiple || chatroomStatus == ChatRoomStatus.Stage2OnlyMe) {
            val chatroomRef = firestore.collection("chatroom").document(chatroomID)
            firestore.runTransaction { transaction ->
                transaction.update(chatroomRef, "members", FieldValue.arrayRemove(fbuser!!.uid))
                transaction.update(chatroomRef, "usernames", FieldValue.arrayRemove(myuidAndName))
                null
            }.addOnSuccessListener(this) {
                // The local room row and its messages are deleted only after the server update
                // succeeds, and then the screen closes.
                itemDAOA.delAchatroom(chatroomID)
                itemDAOB.delallmesginAchatroom(chatroomID)
                showAlertDialog("聊天室","成功退出聊天室",this)
                finish()
            }

        }else if (chatroomStatus == ChatRoomStatus.Stage3AlreadyLeft) {
            itemDAOA.delAchatroom(chatroomID)
            itemDAOB.delallmesginAchatroom(chatroomID)
            showAlertDialog("聊天室","成功退出聊天室",this)
            finish()
        }
    }

    /**
     * Reads the cached row first, then the room document with Source.SERVER, which skips the local
     * Firestore cache and fails when offline. Every path ends in updateChatroomInfoPart2, either
     * directly or through updateChatroomInfo, so cached messages are shown even when the server
     * read fails.
     */
    private fun SetupRV0()
    {
        chatroominfo.addAll(itemDAOC.chatroominfo(chatroomID))

        val chatroomRef = firestore.collection("chatroom").document(chatroomID)
        // Read the chatroom document from the server
        chatroomRef.get(Source.SERVER)
            .addOnSuccessListener {
                Log.e(TAG, "Step 1 ")
                if (it != null) {
                    Log.e(TAG, "Step 2a, exists, " + it.data)
                    updateChatroomInfo(it)
                    Log.e(TAG, chatroominfo[0].jobcat + " != " + newCrProductCat + " || " + chatroominfo[0].jobid + " != " + newCrProductID)
                    // A product message is sent only when the intent carries both a category and
                    // an id and at least one differs from the cached pair. For example, cached
                    // "a"/"1" with intent "a"/"2" sends "a!2". Its success then chains to
                    // sendTxtOrPhoto.
                    if ((chatroominfo[0].jobcat != newCrProductCat || chatroominfo[0].jobid != newCrProductID) && newCrProductCat != "" && newCrProductID != "") {
                        Log.e(TAG, "Step 1")
                        sendProductCatandID()
                    } else {
                        Log.e(TAG, "Step 2")
                        isPosting = false
                        // isPosting is reset before sendTxtOrPhoto, so text waiting from the
                        // room-creation path can pass its isPosting check.
                        sendTxtOrPhoto()
                    }
                }
                else {
                    showAlertDialog("錯誤", "聊天室不存在", this)
                    isPosting = false
                }
            }
            .addOnFailureListener {
                // PERMISSION_DENIED is read as the user no longer being a member, which gives
                // Stage3AlreadyLeft. Other Firestore errors leave the status unchanged.
                // Non-Firestore failures are also treated as having left.
                if (it is FirebaseFirestoreException){
                    if (it.code== FirebaseFirestoreException.Code.PERMISSION_DENIED){
                        Snackbar.make(
                            findViewById(android.R.id.content),
                            "已離開聊天室，沒有受權‧。代碼("+it.code+")",
                            Snackbar.LENGTH_SHORT
                        ).show()
                        chatroomStatus=ChatRoomStatus.Stage3AlreadyLeft
                        updateChatroomInfoPart2()
                    }else{
                        Log.e(TAG, "Firebase exception "+it)
                        updateChatroomInfoPart2()
                    }
                }else{
                    Snackbar.make(
                        findViewById(android.R.id.content),
                        "未能連上聊天室",
                        Snackbar.LENGTH_SHORT
                    ).show()
                    chatroomStatus=ChatRoomStatus.Stage3AlreadyLeft
                    updateChatroomInfoPart2()
                }

                isPosting = false
            }

    }

    /**
     * Copies the server document into the local room row and recomputes the status. An untitled
     * room gets a title made from the other members' names.
     */
    private fun updateChatroomInfo(abc: DocumentSnapshot){
        val chatroomitem = abc.toObject(ChatListModel::class.java)!!

        if (chatroomitem.blocked !=null) {
            // A missing blocked field is treated as not blocked. Only an explicit true sets the
            // flag and shows the notice.
            if (chatroomitem.blocked!!) {
                blocked = true
                Snackbar.make(
                    findViewById(android.R.id.content),
                    "此聊天室已封鎖",
                    Snackbar.LENGTH_SHORT
                ).show()
                binding.tvLastSeen.text = "此聊天室已封鎖"
            }
        }
        val ts = chatroomitem.createdAt!!
        var t = chatroomitem.title
        // An untitled room is named after the other members, joined with "、". members and
        // usernames are read at the same index. For example, members [me, u2, u3] with usernames
        // ["me!A", "u2!B", "u3!C"] give "B、C".
        if (t==""){
            if (chatroomitem.usernames.size-1 >= 0) {
                for (i in 0..chatroomitem.usernames.size - 1) {
                    val chatroomitem2 = chatroomitem.members[i]
                    if (chatroomitem2 != fbuser!!.uid) {
                        val parts = chatroomitem.usernames[i].split("!").toTypedArray()
                        if (t == "") {
                            t = parts[1]
                        } else {
                            t = "$t、" + parts[1]
                        }
                    }
                }
            }
        }
        // If no other member has a name, the title cached under this room id is used.
        if (t==""){
            t=itemDAOA.getCrTitle(abc.id)
        }


        // Updating an existing row keeps its cached jobcat, jobid and photourl, which the server
        // document does not overwrite. A new room is inserted with only the document fields.
        if (chatroominfo.size>0){
            Log.e(TAG, "chatroominfo.size>0" )
            itemDAOA.updateID(abc.id, t!!,
                ts.seconds*1000000000 + ts.nanoseconds,
                chatroomitem.members,
                chatroomitem.usernames,
                chatroominfo[0].jobcat,
                chatroominfo[0].jobid,
                chatroominfo[0].photourl)
        }else{
            itemDAOA.add(abc.id, t!!,
                ts.seconds*1000000000 + ts.nanoseconds,
                chatroomitem.members,
                chatroomitem.usernames)
        }
        // The row is read back from the local database, so chatroominfo[0] reflects the merged
        // values before the status is derived.
        chatroominfo.clear()
        chatroominfo.addAll(itemDAOC.chatroominfo(chatroomID))
        // Set the chatroom status from the number of members
        if (chatroominfo.size>0) {
            if (chatroominfo[0].allmembers.size == 1) {
                chatroomStatus = ChatRoomStatus.Stage2OnlyMe
            } else if (chatroominfo[0].allmembers.size == 2) {
                chatroomStatus = ChatRoomStatus.Stage1ActiveSingle
            } else if (chatroominfo[0].allmembers.size > 2) {
                chatroomStatus = ChatRoomStatus.Stage1ActiveMultiple
            }
        }
        updateChatroomInfoPart2()
    }

    /**
     * Shows the room header when a row exists, loads cached messages into items and attaches the
     * adapter. In a Stage1 status, it also adds paging on scroll and starts the live listener.
     */
    private fun updateChatroomInfoPart2(){
        if(chatroominfo.size>0) {
            UpdateChatRoomUI()
        }
        items.addAll(itemDAOB.allChatMesg(chatroomID))
        if (chatroominfo.size>0){
            // Type 2 messages carry "cat!id". Each well-formed one is written as the room's last
            // visited product, so the last one scanned stays. A message text such as "a!b!c"
            // splits into three parts and is skipped.
            if (chatroominfo[0].jobcat=="" || chatroominfo[0].jobid!="") {
                Log.e(TAG, "Step 1")
                for (i in items) {
                    if (i.mesgtype == 2) {
                        val parts =
                            i.mesgtxt!!.split("!").toTypedArray()
                        if (parts.size == 2) {
                            itemDAOA.updateLastVisitProduct(
                                chatroomID,
                                parts[0],
                                parts[1]
                            )
                        }
                    }
                }
            }
        }
        // reverseLayout puts index 0, the newest message, at the bottom, and stackFromEnd keeps a
        // short list anchored there. The adapter gets the items list itself, so later inserts show
        // up after the notify calls.
        val llm=LinearLayoutManager(this)
        llm.reverseLayout=true
        llm.stackFromEnd=true
        binding.rvMesg.setLayoutManager(llm)
        adapter =ChatMesgAdapter(items, this,this,fbauth.currentUser!!.uid,allusernames,chatroomID,firestore)
        binding.rvMesg.adapter= adapter
        binding.rvMesg.scrollToPosition(0)
        if ((chatroomStatus == ChatRoomStatus.Stage1ActiveSingle || chatroomStatus == ChatRoomStatus.Stage1ActiveMultiple)) {
            binding.rvMesg.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    // load older messages once the oldest one is reached
                    if (!isLoading && llm.findLastCompletelyVisibleItemPosition() == items.size - 1) {
                        isLoading = true
                        fshelper.removereg()
                        fshelper.isLoadingNew = false
                        fshelper.SetupQueryToListen()
                    }
                }
            })
        }

        // Because index 0 is the newest, the first message not from the current user is the latest
        // one from another member, and it feeds the last-message label.
        var lastmesgisotherpartyidpos=-1
        if (items.size-1>=0) {
            for (i in 0..items.size - 1) {
                if (items[i].userid != fbauth.currentUser!!.uid) {
                    lastmesgisotherpartyidpos=i
                    break
                }
            }


        }
        if (lastmesgisotherpartyidpos>-1){
            // createdAt is in nanoseconds, so dividing by 1000000000 gives seconds. For example,
            // 1600000000000000250 becomes 1600000000.
            binding.tvLastSeen.text="最後訊息時間: "+getDateTimeFromUnixDateTime(items[lastmesgisotherpartyidpos].createdAt/1000000000)
        }else binding.tvLastSeen.text = ""
        if (chatroomStatus == ChatRoomStatus.Stage1ActiveSingle || chatroomStatus == ChatRoomStatus.Stage1ActiveMultiple) {
            Log.e(TAG, "It starts listening")
            SetupFShelper()
        }
    }

    /**
     * Points the helper at the room's chatmessage subcollection and seeds its newest and oldest
     * bounds from the cached messages before the first query. fsCollectionRef is set here, and
     * addPosting and photo uploads depend on that.
     */
    private fun SetupFShelper(){
        Log.e(TAG, "SetupFShelper, documentID = "+chatroomID)
        val documentRef= firestore.collection("chatroom").document(chatroomID)
        fsCollectionRef = documentRef.collection("chatmessage")
        fshelper = object : FShelper(fsCollectionRef, this@ActivityChatroom) {}
        fshelperIsInitized=true
        // Each loop only checks whether any text or photo message is cached. The bounds themselves
        // come from items[0] and the last item, whatever their type. When nothing is cached, both
        // bounds stay unset, and onDocAddInFSHelper fills them from the first changes that arrive.
        if (items.size > 0) {
            Log.e(TAG, "items count is NOT Zero ")
            for (i in 0..items.size - 1){
                if (items[i].mesgtype == 0 || items[i].mesgtype == 1) {
                    fshelper.docTimeStamp = Timestamp(
                        getSecondFromLongIntegerOfNanaSecond(items[0].createdAt),
                        getNanoSecondFromLongIntegerOfNanaSecond(items[0].createdAt)
                    )
                    break
                }
            }
            for (i in items.size -1 downTo 0){
                if (items[i].mesgtype == 0 || items[i].mesgtype == 1) {
                    fshelper.docTimeStampOldSide = Timestamp(
                        getSecondFromLongIntegerOfNanaSecond(items[items.size - 1].createdAt),
                        getNanoSecondFromLongIntegerOfNanaSecond(items[items.size - 1].createdAt)
                    )
                    break
                }
            }
        }
        // The field name must be set before SetupQueryToListen builds the query, because messages
        // are ordered by createdAt.
        fshelper.orderFieldName="createdAt"
        fshelper.SetupQueryToListen()
    }



    /**
     * The send button always goes to sendTxtOrPhoto, which decides for itself what is allowed. The
     * back image and the add-photo popup are blocked while posting.
     */
    private fun setupOnClick() {
        binding.btnSend.setOnClickListener {
            sendTxtOrPhoto()
        }
        binding.imageView.setOnClickListener {
            if (!isPosting){
                onBackPressed()
            }
        }

        binding.btnAddPhoto.setOnClickListener{view->
            if ((chatroomStatus == ChatRoomStatus.Stage1ActiveSingle || chatroomStatus == ChatRoomStatus.Stage1ActiveMultiple)&& !isPosting) {
                ui_showpopUp(view)
            }
        }
        // Closing the preview hides the image and shows the action bar again, which
        // setimgview(true) can hide.
        binding.btnClosePhoto.setOnClickListener{
            it.visibility=View.GONE
            binding.imgToupload.visibility=View.GONE
            supportActionBar?.show()
        }
    }
    /**
     * Removes this room's cached messages, then deletes every file in filesDir whose name contains
     * "chatroom_<id>_". For example, "chatroom_<id>_mainphoto.jpg" is deleted, while the room
     * picture "chatroom_<id>.jpg" has no underscore after the id and is kept. Server messages are
     * not touched.
     */
    private fun delall(){
        Log.e(TAG, "delete database.")
        itemDAOB.delallmesginAchatroom(chatroomID)
        val dirimgfileToDeleteUnderFilesDir = this.filesDir
        var b=true
        if (!dirimgfileToDeleteUnderFilesDir.exists()) {
            b=dirimgfileToDeleteUnderFilesDir.mkdirs()
        }
        if (b) {
            for (abc in dirimgfileToDeleteUnderFilesDir.listFiles()!!) {
                Log.e(TAG, "File is " + abc + " , name is " + abc.name)
                if (abc.name.contains("chatroom_" + chatroomID + "_")) {
                    Log.e(TAG, "..... detected : " + abc.name)
                    abc.delete()    //delete the local file
                }
            }
        }
    }

    /**
     * Popup clicks return to onMenuItemClick, because this activity is registered as its listener.
     */
    private fun ui_showpopUp(v:View){
        val popup= android.widget.PopupMenu(this,v)
        popup.setOnMenuItemClickListener(this)
        popup.inflate(R.menu.menu_chatroom_addphoto)
        popup.show()
    }

    /**
     * Both photo actions need a credit balance of at least 1, and a missing preference counts as
     * 10. When it is lower, the user is offered a reward ad. Otherwise old photos are cleared
     * before the camera or the picker opens. A blocked room does nothing, but the click is still
     * consumed.
     */
    override fun onMenuItemClick(item: MenuItem?):Boolean {
        when (item!!.itemId){
            R.id.take_photo->{
                if (!blocked) {
                    val c =
                        PreferenceManager.getDefaultSharedPreferences(this).getInt("credits", 10)
                    if (c < 1) {
                        showAlertDialogU(
                            "錯誤",
                            "沒有足夠積分，不能發送照片，要看廣告充值嗎？",
                            "好的", "暫時不要",
                            ActionAfterOK = { _, _ ->
                                Log.e(TAG, "OK is clicked")
                                wantToseeReward()
                            },this
                        )
                    } else {
                        clearOldPhotos()
                        startCamera()
                    }
                }
                return true
            }

            R.id.add_photo->{
                if (!blocked) {
                    val c =
                        PreferenceManager.getDefaultSharedPreferences(this).getInt("credits", 10)
                    if (c < 1) {
                        showAlertDialogU(
                            "錯誤",
                            "沒有足夠積分，不能發送照片，要看廣告充值嗎？",
                            "好的", "暫時不要",
                            ActionAfterOK = { _, _ ->
                                Log.e(TAG, "OK is clicked")
                                wantToseeReward()
                            },this
                        )
                    } else {
                        clearOldPhotos()
                        startPhotoPicker(true)
                    }
                }
                return true
            }
        }
        return false
    }

    /**
     * Adds to the stored balance and stamps the reward time. For example, a stored 0 plus token 5
     * gives 5, while a never-stored balance counts as 10 and becomes 15.
     */
    private fun addCredit(credits:Int) {
        val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this)
        val addonCredits: Int = sharedPreferences.getInt("credits", 10) + credits
        val editor = sharedPreferences.edit()
        editor.putInt("credits", addonCredits)
        editor.apply()
        saveLastTime("lastSeenReward"
            , this
        )
    }

    /**
     * checkLastSavedTime is given "lastSeenReward" and 60. A positive result goes ahead: the ad is
     * shown if already loaded, or loading starts and adsListener asks the user once it is ready.
     * Otherwise the negated value is shown as the minutes left, so -12 is shown as 12.
     */
    private fun wantToseeReward() {
        val timediff=checkLastSavedTime("lastSeenReward",60,this)
        if (timediff > 0) {
            Log.e(TAG, "I want to see Reward")
            if (loadadsFn.mRewardedVideoAd != null) {
                Log.e(TAG, "... Reward ads is NOT null, see it.")
                loadadsFn.SeeRewardAds()
            } else {
                Log.e(TAG, "... Reward ads is null, start load it")
                loadadsFn.Setup1(true, false, false, false, true)
            }
        } else {
            showAlertDialog(
                "錯誤",
                "廣告只能每隔一小時看一次，請 " + -1*timediff + " 分鐘後再來",
                this
            )
        }
    }

    private fun seeReward() {
        loadadsFn.SeeRewardAds()
    }

    /**
     * Posts the intent's product as a type 2 message with text "cat!id". needClear=false makes
     * onPosting call sendTxtOrPhoto after success, so pending text follows the product message.
     */
    private fun sendProductCatandID() {
        isPosting = true
        val currentUser: FirebaseUser? = FirebaseAuth.getInstance().currentUser
        if (currentUser != null) {
            val model = ChatMesgModel(currentUser,newCrProductCat+"!"+newCrProductID,2)
            onPosting(model,false)
        }
    }

    /**
     * Three cases. With no room and something to send, a room is created, and the text is sent
     * after it loads. In an active room that is not blocked, a shown photo is uploaded and
     * non-empty text is posted. A room with only the user, or one already left, only shows a
     * notice.
     */
    private fun sendTxtOrPhoto() {
        if (chatroomID=="" && ((imgSourceToUploadArray.size > 0) || (binding.edTxtEnterMesg.text.toString() != ""))) {
            if (!isPosting) {
                isPosting = true
                createChatRoom()
            }

        }else if ((chatroomStatus == ChatRoomStatus.Stage1ActiveSingle || chatroomStatus == ChatRoomStatus.Stage1ActiveMultiple) && !blocked) {
            if (imgSourceToUploadArray.size > 0) {
                if (binding.imgToupload.visibility == View.VISIBLE) {
                    // A mesgtype 1 document is prepared with empty text. The photo upload carries
                    // it inside an fsDocParcel, whose arguments include the chatmessage path, the
                    // "photos" field and "createdAt". The upload does not set isPosting.
                    val chatmessageupload = hashMapOf<String, Any?>(
                        "id" to fbuser!!.uid,
                        "mesgtype" to 1,    //mesgtype 0 = txtmsg
                        "mesgtxt"  to ""    //mesgtype 1 = photo
                    )       //mesgtype 2 = productid/cat send
                    val fsx = fsDocParcel(
                        fsCollectionRef.path, chatmessageupload,
                        "photos", false, null, 0,
                        arrayOf("createdAt"), true, null, -1)
                    var array_fsdoc = ArrayList<fsDocParcel>()
                    array_fsdoc.add(fsx)
                    // The storage name is "<uid>/chatmesg/<roomid>_yyyyMMdd_HHmmss", formatted
                    // from the current time, so two photos sent in the same second get the same
                    // name.
                    uploadFromUri(fbauth.currentUser!!.uid + "/chatmesg/" + chatroomID + "_" + SimpleDateFormat("yyyyMMdd_HHmmss").format(Date(System.currentTimeMillis())), array_fsdoc)
                    binding.imgToupload.setImageURI(null)
                    binding.imgToupload.visibility = View.GONE
                    binding.btnClosePhoto.visibility= View.GONE
                }
            }
            if (binding.edTxtEnterMesg.text.toString() != "") {
                if (!isPosting) {
                    isPosting = true
                    val content = binding.edTxtEnterMesg.text.toString()
                    // Text is converted with convertStringToHTML before posting and sent as
                    // mesgtype 0.
                    var mesgtoSend =convertStringToHTML(content)
                    val currentUser: FirebaseUser? = FirebaseAuth.getInstance().currentUser
                    if (currentUser != null) {
                        val model = ChatMesgModel(currentUser,mesgtoSend,0)
                        onPosting(model,true)
                    }
                }
            }else Log.e(TAG, "Nothing to send." )

        }else if (chatroomStatus == ChatRoomStatus.Stage2OnlyMe){
            Snackbar.make(
                findViewById(android.R.id.content),
                "聊天室只有你一個人",
                Snackbar.LENGTH_SHORT
            ).show()
        }else if (chatroomStatus == ChatRoomStatus.Stage3AlreadyLeft) {
            Snackbar.make(
                findViewById(android.R.id.content),
                "已離開聊天室",
                Snackbar.LENGTH_SHORT
            ).show()
        }
    }

    /**
     * On success, a text send clears the input and the upload lists. A product send instead calls
     * sendTxtOrPhoto to continue with the pending text. On failure, the upload lists are cleared
     * and isPosting is released, while the typed text is kept for another try.
     */
    private fun onPosting(dataModel: ChatMesgModel,needClear:Boolean){
        val task = addPosting(dataModel)
        task.addOnSuccessListener(this) {
            Log.e(TAG, "Rating added")
            hideKeyboardu(this)
            if (needClear) {
                binding.edTxtEnterMesg.setText("")
                imgSourceResizedToUploadArray.clear()
                downloadUrl.clear()
                isPosting = false
            }else{
                isPosting = false
                sendTxtOrPhoto()
            }
        }
            .addOnFailureListener(this) { e ->
                Log.e(TAG, "Add rating failed", e)
                // Show failure message
                hideKeyboardu(this)
                Snackbar.make(
                    findViewById(android.R.id.content),
                    "Failed to add rating",
                    Snackbar.LENGTH_SHORT
                ).show()
                imgSourceResizedToUploadArray.clear()
                downloadUrl.clear()
                isPosting = false
            }
    }

    /**
     * A new auto-id document is written inside a transaction. fsCollectionRef must already be set
     * by SetupFShelper, which happens only for Stage1 rooms.
     */
    private fun addPosting(dataModel: ChatMesgModel): Task<Void> {
        val mrefadd = fsCollectionRef.document()
        return firestore.runTransaction { transaction -> transaction.set(mrefadd, dataModel); null }
    }

    /**
     * The listener is detached while the activity is not visible. onResume re-arms it after a
     * pause, again only in a Stage1 status, where fshelper is assigned.
     */
    override fun onStop() {
        super.onStop()
        Log.e(TAG, "onStop is called")
        if ((chatroomStatus == ChatRoomStatus.Stage1ActiveSingle || chatroomStatus == ChatRoomStatus.Stage1ActiveMultiple)) {
            fshelper.removereg()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        itemDAOA.close()
        itemDAOB.close()
        itemDAOC.close()
    }

    /**
     * Every finish, including the one after leaving the room, plays the slide-out animation.
     */
    override fun finish() {
        super.finish()
        Log.e(TAG, "finish is called")
        overridePendingTransition(R.anim.slide_in_from_left,R.anim.slide_out_to_right)
    }

    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }

    override fun onPause() {
        super.onPause()
        Log.e(TAG, "onPause is called")
        isPause=true
    }

    /**
     * The first resume of this instance runs InitChatRoom. Later resumes, which follow onPause,
     * only restart listening, because onStop detached it.
     */
    override fun onResume() {
        super.onResume()
        Log.e(TAG, "onResume is called")
       if (isPause) {
         Log.e(TAG, "onResume is called, setup the ... Query")
           if ((chatroomStatus == ChatRoomStatus.Stage1ActiveSingle || chatroomStatus == ChatRoomStatus.Stage1ActiveMultiple)) {
               fshelper.SetupQueryToListen()
           }
           isPause=false
       }else{
           InitChatRoom()
           binding.rvMesg.scrollToPosition(0)
       }
    }

    /**
     * Rebuilds the notification id from the last three characters of the room id and cancels it.
     * For example, an id ending in "abc" gives 97*65536 + 98*256 + 99 = 6382179. An id shorter
     * than three characters cancels nothing.
     */
    private fun clearNotification() {
        val qtid = chatroomID.takeLast(3)
        if (qtid.length>=3) {
            val QUALITY_TOPIC_ID = qtid[0].code.times(256 * 256) + qtid[1].code.times(256) + qtid[2].code
            Log.e(TAG, "clearing the notication")
            val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.cancel(QUALITY_TOPIC_ID)
        }
    }


    /**
     * Back first closes the details panel. Otherwise it leaves the screen, but not while a write
     * is in flight.
     */
    override fun onBackPressed() {
        if (binding.chatroomInfo.visibility==View.VISIBLE){
            binding.chatroomInfo.visibility=View.GONE
            binding.chatroomMainContainer.visibility=View.VISIBLE
        }else {
            if (!isPosting) {
                super.onBackPressed()
            } else {
                showAlertDialog(
                    "請稍後",
                    "訊息發送中，請等待。",
                    this
                )
            }
        }
    }

    ///////////////////// interface callback
    override fun onDocSelected(fsdoc: DM.ChatMesgDB,photopos:Int) {
        // A photo message stores its URLs as one string split on "|", and photopos picks one. The
        // open call uses the name "chatmsg_<docid>_<pos>.jpg". Other message types do nothing.
        Log.e(TAG, "onDocSelected is clicked")
        if (fsdoc.mesgtype==1) {
            val split = fsdoc.mesgtxt!!.split("|").toTypedArray()
            val phototo = split[photopos]
            openPhoto(phototo, supportFragmentManager,"chatmsg_${fsdoc.docid}_${photopos}.jpg",false)
        }

    }

    override fun OnItemClick(v: View, position: Int) {
        Log.e(TAG, "OnItemClick is clicked")
        // The helper is asked for its status only after SetupFShelper has run.
        if (fshelperIsInitized) {
            fshelper.reportStatus()
        }
    }

    override fun loadProduct(
        productCat: String,
        productId: String
    ) {
        // The product category selects the collection "product_<cat>", and productId selects the
        // item in it.
        loadProductDetail(productId, "product_$productCat",this)
    }

    /**
     * Fills the header from chatroominfo[0] and rebuilds allusernames from its "uid!name" strings.
     * For an untitled room, the first other member's profile supplies the title and photo, and the
     * result is written back to the local row.
     */
    fun UpdateChatRoomUI() {
        val dirimgfileToSaveUnderFilesDir = this.filesDir
        var b=true
        if (!dirimgfileToSaveUnderFilesDir.exists()) {
            b=dirimgfileToSaveUnderFilesDir.mkdirs()
        }
        if (b) {
            // A picture saved as "chatroom_<id>.jpg" is shown from disk. Otherwise, when photourl
            // is set, it is downloaded on an IO coroutine and saved under that name for next time,
            // while Glide loads the same URL into the view.
            var img = File(dirimgfileToSaveUnderFilesDir, "chatroom_" + chatroomID + ".jpg")
            if (img.exists()) {
                Log.e(TAG, "file exists")
                binding.imageView10.setImageDrawable(Drawable.createFromPath(img.toString()));
            } else {
                if (chatroominfo[0].photourl != "") {
                    /////////////// set the chatroom pic below
                    CoroutineScope(Dispatchers.IO).launch {
                        Log.e(TAG, "before Save, chatroominfo[0].photourl = " + chatroominfo[0].photourl)
                        // submit().get() blocks until the bitmap is ready, which is why it runs on
                        // Dispatchers.IO and not on the main thread.
                        val a = saveImage(
                            Glide.with(this@ActivityChatroom)
                                .asBitmap()
                                .load(chatroominfo[0].photourl)
                                .placeholder(android.R.drawable.progress_indeterminate_horizontal)
                                .error(android.R.drawable.stat_notify_error)
                                .submit()
                                .get(),
                            arrayListOf("chatroom_${chatroomID}.jpg"),   //single photo version
                            this@ActivityChatroom
                        )
                        Log.e(TAG, "after Save, a= " + a)
                    }
                    //////////ending
                    val a = Glide.with(this).load(chatroominfo[0].photourl)
                    a.into(binding.imageView10)
                }
            }
        }
        binding.textView5.text = chatroominfo[0].title
        ///////////init alluserinfo
        allusernames.clear()
        if ((chatroominfo[0].allusernames.size-1) >= 0) {
            for (i in 0..chatroominfo[0].allusernames.size - 1) {
                val parts =
                    chatroominfo[0].allusernames[i].split("!").toTypedArray()
                val UIN = UM.UserIDName()
                // Entries that do not split into exactly two parts are skipped. For example,
                // "u1!A!B" gives three parts and is not added.
                if (parts.size == 2) {
                    UIN.userID = parts[0]
                    UIN.userName = parts[1]
                    allusernames.add(UIN)
                }
            }
        }

        ////////////如果用新創的 chatroom 或無 title, 就要顯示暫時在 title 出來
        if (chatroominfo[0].title=="") {
            var a=""
            var a2=""
            if (allusernames.size-1 >=0){
                for (i in 0..allusernames.size-1){
                    if (allusernames[i].userID != fbauth.currentUser!!.uid){
                        a=allusernames[i].userID!!
                        Log.e(TAG, "found userID to look for = " + a)
                        break
                    }
                }
            }

            // Collects the fetched title, photo URL and rebuilt usernames string for a single
            // updateNameTitlePhoto call.
            val q=DM.ChatlistDB()

            if (a!="") {
                    firestore.collection("Users").document(a).get().addOnSuccessListener {
                            Log.e(TAG, "Success get userprofile $a ! ")
                            a2 = it.getString("userName")!!
                            q.title = a2
                        Log.e(TAG, "Success get targetUidName $a2 ! ")
                            q.photourl = it.getString("photoURL")!!
                        Log.e(TAG, "Success get userprofile $a2 , photourl = "+ q.photourl + " , title = "+ q.title+" ")

                                    // The rebuilt string puts the fetched member first and then
                                    // the remaining entries in their original order, joined with
                                    // "|". The current user's entry uses their display name, or a
                                    // fallback when it is empty. For example, [me!A, u2!B, u3!C]
                                    // with u2 fetched as "Bee" gives "u2!Bee|me!<display>|u3!C".
                                    var newallusername : String
                                newallusername = a+"!"+a2
                        Log.e(TAG, "newallusername at Start : " + newallusername)

                                if (allusernames.size-1 >= 0){
                            for (i in 0..allusernames.size-1){
                                if (allusernames[i].userID != a  && allusernames[i].userID != fbauth.currentUser!!.uid){
                                    newallusername=newallusername+ "|" + allusernames[i].userID!!+ "!"+allusernames[i].userName!!
                                }else if (allusernames[i].userID == fbauth.currentUser!!.uid){

                                    if (fbauth.currentUser!!.displayName!=""){
                                        newallusername=newallusername+ "|" + fbauth.currentUser!!.uid+ "!"+fbauth.currentUser!!.displayName
                                    }else{
                                        newallusername=newallusername+ "|" + fbauth.currentUser!!.uid+ "!"+"Who am i"
                                    }
                                }
                            }

                        }
                        Log.e(TAG, "newallusername = "+ newallusername)
                        q.usernames=newallusername

                            Log.e(TAG, "usernames = "+ q.usernames + ", title = "+ q.title+", photourl = "+ q.photourl)
                        val b=itemDAOA.updateNameTitlePhoto(chatroomID,q)
                        // The header is refreshed from the fetched values only when the local
                        // write reports success.
                        if (b) {
                            Log.e(TAG, "Update local dB success")
                            Picasso.get().load(q.photourl).into(binding.imageView10)
                            binding.textView5.text=q.title
                        }else{
                            Log.e(TAG,"fail  to update local DB")
                        }
                        }.addOnFailureListener {
                        Log.e(TAG, "Fail to get userprofile $a ")
                        }
            }

        }


    }


    /**
     * Handles one incoming message document. It seeds the helper's bounds if they are unset,
     * stores the message locally, updates the room's summary, and inserts it into items on the
     * correct side. On the last change of a batch, it re-arms the listener for new messages.
     */
    override fun onDocAddInFSHelper(change: DocumentChange, isLast: Boolean, isNewSide: Boolean) {
        val obj: ChatMesgModel = change.document.toObject(ChatMesgModel::class.java)
        val chatmsgTimeStamp: com.google.firebase.Timestamp = obj.createdAt!!
        if (isNewSide) {
            if (fshelper.docTimeStamp == null ) {
                fshelper.docTimeStamp = chatmsgTimeStamp
            }
        } else {
            if (fshelper.docTimeStampOldSide == null ) {
                fshelper.docTimeStampOldSide = chatmsgTimeStamp
            }
        }
        // Photo messages store their URL array as one string. The room's last message becomes a
        // fixed image label instead of text. Type 2 messages update only the last visited product,
        // not the last message.
        if (obj.mesgtype==1) {
            Log.e(TAG, "Incoming mesg is photos, the array is "+obj.photos.toString())
            itemDAOB.add(
                chatroomID,
                change.document.id,
                obj.id!!,
                convertArrayToString(obj.photos!!),
                obj.mesgtype,
                obj.createdAt!!.seconds * 1000000000 + obj.createdAt!!.nanoseconds
            )
            itemDAOA.updateLastMesgWithoutUnread(chatroomID, "圖片", obj.createdAt!!.seconds)
        }else {
            itemDAOB.add(
                chatroomID,
                change.document.id,
                obj.id!!,
                obj.mesgtxt!!,
                obj.mesgtype,
                obj.createdAt!!.seconds * 1000000000 + obj.createdAt!!.nanoseconds
            )
            if (obj.mesgtype==0) {
                itemDAOA.updateLastMesgWithoutUnread(
                    chatroomID,
                    obj.mesgtxt!!,
                    obj.createdAt!!.seconds
                )
            }else if (obj.mesgtype==2){
                var parts =obj.mesgtxt!!.split("!").toTypedArray()
                if (parts.size==2){
                    itemDAOA.updateLastVisitProduct(chatroomID,parts[0],parts[1])
                }

            }
        }
        // A group room, meaning more than two members, that has no picture takes a non-empty
        // photo-message text as its picture. The view is updated only when the local write
        // succeeds.
        if (chatroominfo[0].allmembers.size > 2
            && chatroominfo[0].photourl==""
            && obj.mesgtype==1
            && obj.mesgtxt!=""){
            if (itemDAOA.updatePhoto(chatroomID,obj.mesgtxt!!)) {
                Picasso.get().load(obj.mesgtxt).into(binding.imageView10)
            }
        }

        val mesgitem = DM.ChatMesgDB()
        mesgitem.id = 0
        mesgitem.chatroomid=chatroomID
        mesgitem.docid = change.document.id
        mesgitem.userid = obj.id!!            //userID
        if (obj.mesgtype==1) {
            mesgitem.mesgtxt = convertArrayToString(obj.photos!!)

        }else{
            mesgitem.mesgtxt = obj.mesgtxt!!      //mesgtxt
        }
        mesgitem.mesgtype=obj.mesgtype      //0=text 1=photo
        mesgitem.createdAt=obj.createdAt!!.seconds*1000000000+ obj.createdAt!!.nanoseconds  // in nano sec
        // When the helper queries by timestamp, new-side messages go to index 0, the newest end.
        // Otherwise, and for every older-side message, they are appended at the oldest end.
        if (isNewSide) {
            if (!fshelper.queryByTimeStamp) {
                Log.e(TAG, "AA is null, decsending order")
                items.add(mesgitem)
                adapter.notifyItemInserted(items.size - 1)
            } else {
                Log.e(TAG, "AA is NOT null, acesending order")
                items.add(0, mesgitem)
                adapter.notifyItemInserted(0)
            }
        } else {
            Log.e(TAG, "(loadingOld)AA is null, decsending order")
            items.add(mesgitem)
            adapter.notifyItemInserted(items.size - 1)
        }

        // After a batch, an unset older bound is taken from the last item. The list scrolls to the
        // newest message unless the batch was an older page being loaded.
        if (isLast) {
            if (fshelper.docTimeStampOldSide==null){
                fshelper.docTimeStampOldSide = Timestamp(
                    getSecondFromLongIntegerOfNanaSecond(items[items.size - 1].createdAt),
                    getNanoSecondFromLongIntegerOfNanaSecond(items[items.size - 1].createdAt)
                )
            }
                if (isLoading) {
                    Log.e(TAG, "I m not scrooling to 0")
                    isLoading=false
                } else {
                    Log.e(TAG, "I m scrooling to 0")
                    binding.rvMesg.scrollToPosition(0)
                }
            Log.e(TAG, "isLast = true, safecount = "+safecount)
            fshelper.removereg()
            // The check comes before the increment, so the listener is re-armed at most 100 times,
            // for safecount 0 to 99. From the 101st batch end on, it shows the failsafe toast and
            // stops listening.
            if (safecount<100) {
                fshelper.isLoadingNew = true
                fshelper.SetupQueryToListen()
            }else{
                Toast.makeText(this,"Failsafe is Hit at $safecount>100", Toast.LENGTH_LONG).show()
                Log.e(TAG,"EEEEEEEEEEEEEEEERRRRRRRRRRRRRRRRRRRROOOOOOOR !!!!!!!!!!!!!!!!!")
            }
            safecount += 1
        }
    }

    /**
     * Called when no older messages remain. It clears isLoading and switches the helper back to
     * listening for new messages, just as the last change of a batch does.
     */
    override fun allOldisLoaded() {
        Log.e(TAG, "allOldisLoaded calling")
        isLoading=false
        // now the same as isLast (process the last one)
        fshelper.removereg()
        fshelper.isLoadingNew = true
        fshelper.SetupQueryToListen()
    }


    ///////// For chatroom (get username processor for the smaller icon under username
    fun getChatroominfoalreadyLoaded(): Boolean {
        return chatroominfoalreadyLoaded
    }

    fun setChatroominfoalreadyLoaded(chatroominfoalreadyLoaded: Boolean) {
        this.chatroominfoalreadyLoaded = chatroominfoalreadyLoaded
    }

    fun getSomeListener(): ListenerRegistration? {
        return someListener
    }

    fun setSomeListener(someListener: ListenerRegistration?) {
        this.someListener = someListener
    }

    fun getUidForLoadingSimpleUserProfile(): ArrayList<uidForLoadingSimpleUserProfileArray> {
        return uidForLoadingSimpleUserProfile
    }

    fun setUidForLoadingSimpleUserProfile(uidForLoadingSimpleUserProfile: ArrayList<uidForLoadingSimpleUserProfileArray>) {
        this.uidForLoadingSimpleUserProfile = uidForLoadingSimpleUserProfile
    }
    /**
     * Queues every other member with a running pos counter. This uses the same filter and order as
     * showChatroomDetails, so pos matches the order of the rows that method added. It runs only
     * until all profiles have loaded once.
     */
    private fun showcrinfodetau(){
        if (!chatroominfoalreadyLoaded) {
            var cnt = 0
            if (allusernames.size - 1 >= 0) {
                for (i in 0..allusernames.size - 1) {
                    if (allusernames[i].userID != fbauth.currentUser!!.uid) {
                        uidForLoadingSimpleUserProfile.add(
                            uidForLoadingSimpleUserProfileArray(
                                allusernames[i].userID!!,
                                allusernames[i].userName!!,
                                cnt
                            )
                        )
                        cnt = cnt + 1
                    }
                }
            }
            loadUserProfile()
        }
    }

    /**
     * Works through the queue one member at a time. Each success or failure removes the head and
     * calls this method again, so the requests run in sequence. When the queue is empty, the state
     * is marked loaded and showChatroomDetails stops building rows.
     */
    private fun loadUserProfile(){
        Log.e(TAG, "loadUserProfile is called")
            if (someListener==null){
                if (uidForLoadingSimpleUserProfile.size>0){
                    firestore.collection("Users").document(
                        uidForLoadingSimpleUserProfile[0].uid).get(Source.SERVER)
                        .addOnSuccessListener(this) {
                            Log.e(TAG, "success get profile")
                            if (it!=null) {
                                val thisUserProfile = SimpleUserProfile(
                                    uidForLoadingSimpleUserProfile[0].uid,
                                    "", "", true, 0.00f, 0,
                                    arrayListOf(com.selrilin.hkwelfare.model.UM.ProductCatNos(0, 0)), 0, 0,null)
                                var parts: String?= it.getString("userName")
                                if (parts!=null) {
                                    thisUserProfile.userDisplayName = parts
                                }
                                parts=it.getString("photoURL")
                                if (parts!=null) {
                                    thisUserProfile.photo = parts
                                    // The first profile photo fetched also becomes the room photo
                                    // in the local row, if the room has none yet.
                                    if (chatroominfo[0].photourl == "" ) {
                                        itemDAOA.updatePhoto(chatroominfo[0].docid,parts)
                                    }
                                }
                                val subpart=it.getTimestamp("joinAt")
                                if (subpart!=null) {
                                    thisUserProfile.joindate = subpart
                                }
                                val b=it.getLong("productRatingNosOverall")
                                if (b!=null) {
                                    thisUserProfile.ratingNos = b.toInt()
                                }
                                val c=it.getDouble("productRatingOverall")
                                if (c!=null) {
                                    thisUserProfile.rating = c.toFloat()
                                }

                                val bindingusername: RvItemUsernameBinding = RvItemUsernameBinding.inflate(layoutInflater)
                                // Removing at pos+1 and adding at the same index replaces that
                                // member's placeholder row with the full profile row.
                                binding.llUsername.removeViewAt(uidForLoadingSimpleUserProfile[0].pos+1)
                                if (thisUserProfile.userDisplayName!="") {
                                    bindingusername.tvUserName.setText(thisUserProfile.userDisplayName)
                                } else {
                                    bindingusername.tvUserName.setText(uidForLoadingSimpleUserProfile[0].oriname)
                                }

                                // Only the last five characters of the uid are shown. For example,
                                // "abcdefgh" becomes "(**defgh)".
                                bindingusername.tvUserId.setText("(**"+thisUserProfile.uid!!.takeLast(5)+")")
                                if (thisUserProfile.photo!="") {
                                    val filesDir = this.filesDir
                                    var b=true
                                    if (!filesDir.exists()) {
                                        b=filesDir.mkdirs()
                                    }
                                    if (b) {
                                        var img = File(filesDir, "user_profile_photo_"+thisUserProfile.uid+".jpg")
                                        if (img.exists()) {
                                            Log.e(TAG, "file exists")
                                            bindingusername.imgUserPhoto.setImageDrawable(Drawable.createFromPath(img.toString()));
                                        } else {
                                            val handler = CoroutineExceptionHandler { _, exception ->
                                                println("CoroutineExceptionHandler got $exception")
                                            }
                                            // The photo is saved as
                                            // "user_profile_photo_<uid>.jpg". In a two-member room
                                            // it is also saved as "chatroom_<id>_mainphoto.jpg",
                                            // which delall later removes. The handler prints any
                                            // exception from the IO coroutine.
                                            var chatroom_id_for_coroutine_save=arrayListOf("user_profile_photo_"+thisUserProfile.uid+".jpg")
                                            if (chatroomStatus == ChatRoomStatus.Stage1ActiveSingle) {
                                                chatroom_id_for_coroutine_save.add("chatroom_${chatroomID}_mainphoto.jpg")
                                            }
                                            CoroutineScope(Dispatchers.IO).launch (handler){
                                                saveImage(
                                                    Glide.with(this@ActivityChatroom)
                                                        .asBitmap()
                                                        .load(thisUserProfile.photo)
                                                        .submit()
                                                        .get(),
                                                    chatroom_id_for_coroutine_save,
                                                    this@ActivityChatroom
                                                )
                                            }
                                            Glide.with(this).load(thisUserProfile.photo).into(bindingusername.imgUserPhoto)
                                        }
                                    }
                                } else {
                                    bindingusername.imgUserPhoto.setImageDrawable(ContextCompat.getDrawable(this,
                                        R.drawable.ic_cathead))
                                }

                                bindingusername.llItemUserName.layoutParams =
                                    LinearLayout.LayoutParams(
                                        LinearLayout.LayoutParams.MATCH_PARENT,
                                        LinearLayout.LayoutParams.WRAP_CONTENT
                                    )
                                bindingusername.imgUserPhoto.setOnClickListener {
                                    // This calls the imported two-argument loadUserProfile
                                    // extension with the member's uid, not the queue method in
                                    // this class.
                                    loadUserProfile(thisUserProfile.uid!!,this)
                                }
                                binding.llUsername.addView(bindingusername.root,uidForLoadingSimpleUserProfile[0].pos+1  )
                                uidForLoadingSimpleUserProfile.removeAt(0)
                                loadUserProfile()
                            }
                        }.addOnFailureListener(this){
                            // A failed fetch drops that member and moves on, so their placeholder
                            // row stays.
                            Log.e(TAG, "fail to get profile, uid = "+uidForLoadingSimpleUserProfile[0].uid)
                            uidForLoadingSimpleUserProfile.removeAt(0)
                            loadUserProfile()
                        }
                }else{
                    someListener?.remove()
                    someListener = null
                    chatroominfoalreadyLoaded=true
                }
            }
    }

    /**
     * The first time, one placeholder row per other member is added, with a cached profile photo
     * when the file exists. The panels are then swapped, and showcrinfodetau starts fetching full
     * profiles to replace those rows.
     */
    private fun showChatroomDetails(){
        if (!chatroominfoalreadyLoaded){
            if ((allusernames.size-1) >= 0) {
                for (i in 0..allusernames.size - 1) {
                    if (allusernames[i].userID != fbauth.currentUser!!.uid) {
                        val bindingusername: RvItemUsernameBinding = RvItemUsernameBinding.inflate(layoutInflater)
                        bindingusername.tvUserName.setText(allusernames[i].userName)

                        bindingusername.tvUserId.setText("(**" + allusernames[i].userID!!.takeLast(5) + ")")
                        bindingusername.llItemUserName.layoutParams =
                            LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT
                            )
                        val filesDir = this.filesDir
                        var b = true
                        if (!filesDir.exists()) {
                            b = filesDir.mkdirs()
                        }
                        if (b) {
                            var img =
                                File(filesDir, "user_profile_photo_" + allusernames[i].userID + ".jpg")
                            if (img.exists()) {
                                Log.e(TAG, "file exists")
                                bindingusername.imgUserPhoto.setImageDrawable(
                                    Drawable.createFromPath(
                                        img.toString()
                                    )
                                );
                            }
                        }
                        bindingusername.imgUserPhoto.setOnClickListener {
                            // Clicking a photo opens the member's profile through the imported
                            // loadUserProfile extension.
                            loadUserProfile(allusernames[i].userID!!,this)
                        }
                        binding.llUsername.addView(bindingusername.root)
                    }
                }
            }
        }
        binding.chatroomMainContainer.visibility=View.GONE
        binding.chatroomInfo.visibility=View.VISIBLE
        showcrinfodetau()
    }

    /**
     * Called once an image has been picked or taken. The preview shows the first source, and the
     * close button becomes available. setimgview(false) only logs.
     */
    override fun onHavingBmpForUpload() {
        Log.e(TAG, "onHavingBmpForUpload is called")
        binding.imgToupload.setImageURI(imgSourceToUploadArray[0])
        setimgview(false)
        binding.imgToupload.visibility=View.VISIBLE
        binding.btnClosePhoto.visibility=View.VISIBLE
    }

    /**
     * Once the upload has produced a URL, both pending source lists are emptied, so sendTxtOrPhoto
     * will not see a photo to send again.
     */
    override fun onHavingDownloadURL(dlURL: String) {
        imgSourceToUploadArray.clear()
        imgSourceResizedToUploadArray.clear()
    }

    /**
     * Full mode hides the action bar and re-anchors the preview to the parent. In
     * ConstraintLayout, 0 is PARENT_ID and -1 is UNSET, so the top and bottom are tied to the
     * parent and not to neighbouring views.
     */
    private fun setimgview(isInFull:Boolean){
        if (isInFull) {
            Log.e(TAG, "setimage view in Full is called")
            supportActionBar?.hide()
            val params: ConstraintLayout.LayoutParams =
                binding.imgToupload.layoutParams as ConstraintLayout.LayoutParams
            Log.e(TAG, "params.topToBottom = " + params.topToBottom)
            params.topToBottom = -1
            params.bottomToTop = -1
            params.topToTop = 0
            params.bottomToBottom = 0

            binding.imgToupload.layoutParams = params

            binding.imgToupload.requestLayout()
        }else{
            Log.e(TAG, "setimage view NOT in Full is called")

        }
    }

}
