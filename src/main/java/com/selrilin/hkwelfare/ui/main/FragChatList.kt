/*
 * Shows the signed-in user's chatrooms in a RecyclerView. The list is filled first from the local
 * chatroom tables and then from a Firestore listener run by FShelper. reloadChatoomDB loads rows
 * into items and records the newest and oldest positions by createdate, and SetupFShelper turns
 * those two rows into the timestamps FShelper starts from. FShelper calls onDocAddInFSHelper for
 * each incoming room, which stores it locally, places it at one end of items and re-registers the
 * listener after the last document of a batch. The listener is removed on pause, on stop and when
 * a room is opened, and onResume reloads items and registers it again.
 */
package com.selrilin.hkwelfare.ui.main

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.Timestamp
import com.google.firebase.firestore.DocumentChange
import com.google.firebase.firestore.Query
import com.selrilin.hkwelfare.FShelper
import com.selrilin.hkwelfare.R
import com.selrilin.hkwelfare.activity.ActivityChatroom
import com.selrilin.hkwelfare.activity.ActivityMain
import com.selrilin.hkwelfare.activity.base.FirestoreActivity
import com.selrilin.hkwelfare.adapter.chatroom.ChatListAdapter
import com.selrilin.hkwelfare.databinding.FragmentChatlistBinding
import com.selrilin.hkwelfare.db.DM
import com.selrilin.hkwelfare.db.READ_chatroomlist
import com.selrilin.hkwelfare.db.base.DB13MyChatroom
import com.selrilin.hkwelfare.extension.convertArrayToString
import com.selrilin.hkwelfare.extension.getNanoSecondFromLongIntegerOfNanaSecond
import com.selrilin.hkwelfare.extension.getSecondFromLongIntegerOfNanaSecond
import com.selrilin.hkwelfare.extension.showAlertDialogU
import com.selrilin.hkwelfare.model.ChatListModel
import java.text.SimpleDateFormat
import java.util.Date

class FragChatList : Fragment(), ChatListAdapter.ItemClick, FShelper.openInterface, ActivityMain.IOnBackPressed{

    companion object {
        private const val TAG = "Fragchat"
        private const val LIMIT = 1
    }

    /**
     * Set once the first view is created without saved state; while it is true, SetupRV0 skips
     * reloading items, so a recreated view keeps the rows already held.
     */
    var fragmentAlreadyLoaded = false
    /**
     * Set in onPause so the next onResume rebuilds items from the local table; cleared at the end
     * of onResume.
     */
    private var isPasue = false
    private var _binding: FragmentChatlistBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that span throws.
     */
    private val binding get() = _binding!!
    lateinit var adapter: ChatListAdapter
    val AdsNativeItems : MutableList<Any> = ArrayList()
    val AdsBannerItems : MutableList<Any> = ArrayList()
    /**
     * Both DAOs are created on first use with the fragment's context and closed in onDestroy.
     */
    private val itemDAOB by lazy { READ_chatroomlist(requireContext()) }
    private val itemDAOC by lazy { DB13MyChatroom(requireContext()) }
    val items = ArrayList<DM.ChatlistDB2>()
    lateinit var fshelper : FShelper
    var oldestDocPos = 0  // newest, oldest doc position on internal RV by indexline
    var newestDocPos = 0
    private var lastViewItem = ""
    lateinit var myquery: Query
    /**
     * True from a scroll-triggered loadold until the next last-of-batch callback, which clears it
     * instead of scrolling to the top.
     */
    internal var isLoading = false
    /**
     * Counts last-of-batch callbacks and is never reset here; once it reaches 5,
     * onDocAddInFSHelper stops re-registering the listener itself.
     */
    private var safecount = 0
    val mainactcallback = object : ActivityMain.MainActMenuCallBack {
        override fun onAddBtnClicked() {
            // Only a confirmed dialog clears the chatroom table through itemDAOC; the in-memory
            // items list is left as it is.
            val listener = DialogInterface.OnClickListener { dialog, which ->
                itemDAOC.delall()
            }
            showAlertDialogU("注意", "要清除所有聊天室嗎？",
                "確定", "取消", listener, requireContext())
        }
        override fun onBackBtnClicked(): Boolean {
            return true
        }
        override fun onFavBtnClicked() {
        }
        override fun onHelpBtnClicked() {
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentChatlistBinding.inflate(inflater, container, false)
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
    override fun onDestroy() {
        super.onDestroy()
        itemDAOB.close()
        itemDAOC.close()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        Log.e(TAG, "onViewCreated is called")
        super.onViewCreated(view, savedInstanceState)
        (activity as FirestoreActivity).checkSigning(false)
        if( (activity as FirestoreActivity).isSigningIn == true ){
            SetupRV0()
            SetupFShelper()
        }else{
            itemDAOC.deleteall()
        }
        SetupBtn()
        // Because this runs after SetupRV0, the first view always reloads from the table; later
        // views of the same instance skip that, unless the instance was restored from saved state,
        // which leaves the flag false.
        if (savedInstanceState == null && fragmentAlreadyLoaded == false) {
            fragmentAlreadyLoaded = true
        }
        SetupMain()
    }

    /**
     * Swaps the list for the empty-state layout when items has no rows; callers run this after
     * every change to items.
     */
    fun onDatachange(){
        if(items.size == 0) {
            binding!!.rvChatroomList.visibility = (View.GONE)
            binding!!.llisempty.visibility = (View.VISIBLE)
        }else{
            binding!!.rvChatroomList.visibility = (View.VISIBLE)
            binding!!.llisempty.visibility = (View.GONE)
        }
    }

    override fun onResume() {
        super.onResume()
        // Refills items from the table after a pause so that rooms stored meanwhile appear; the
        // first notify lets the adapter see the list cleared before it is rebuilt.
        if( (isPasue ) && ::adapter.isInitialized ){
            items.clear()
            adapter.notifyDataSetChanged()
            reloadChatoomDB()
            adapter.notifyDataSetChanged()
        }
        isPasue = false
        // Registers the Firestore listener again after onPause removed it.
        if (::fshelper.isInitialized) ((this?.fshelper) as FShelper).SetupQueryToListen()
        Log.e(TAG, "im resumed !")
        SetupOther()
    }
    override fun onPause() {
        super.onPause()
        isPasue = true
        if (::fshelper.isInitialized) ((this?.fshelper) as FShelper).removereg()
        Log.e(TAG, "onPause is called")
    }
    override fun onStop() {
        super.onStop()
        if (::fshelper.isInitialized) ((this?.fshelper) as FShelper).removereg()
    }

    override fun onBackPressed(): Boolean {
        Log.e(TAG, "onBackPressed is called")
        return false
    }

    fun SetupOther() {
        // Bottom padding equal to the navigation bar height keeps the last rows from sitting under
        // the bar.
        binding.mainContainer.setPadding(0 , 0 , 0, (activity as ActivityMain).bottomNavigationBarHeight)
    }

    /**
     * Registers mainactcallback so the activity's menu buttons reach this fragment.
     */
    fun SetupMain(){
        (activity as ActivityMain).setMainActMenucallBack(mainactcallback)
        (activity as ActivityMain).setupAfterTabOpen("chatroom")
    }

    /**
     * Scans every row once to find newestDocPos and oldestDocPos by createdate. The comparisons
     * are strict, so on ties the earlier index is kept: createdates [5, 9, 9, 2] give newest 1 and
     * oldest 3. With no rows, both stay 0 and only the empty-state layout shows.
     */
    private fun reloadChatoomDB() {
        items.clear()
        oldestDocPos = 0
        newestDocPos = 0
        items.addAll( itemDAOB.getAllChatRoom() )
        if( items.size > 0 ) {
            for (i in items.indices) {
                val lastdate  =  items[i].lastdate
                val lastmesg  =  items[i].lastmesg
                val lastmsgdate  =  items[i].lastmsgdate
                val lastmsgtxt  =  items[i].lastmsgtxt
                Log.e(TAG, "i = $i ,$lastdate,$lastmesg,$lastmsgdate, $lastmsgtxt")
                if (items[i].createdate > items[newestDocPos].createdate) {
                    newestDocPos = i
                }
                if (items[i].createdate < items[oldestDocPos].createdate) {
                    oldestDocPos = i
                }
            }
            Log.e(TAG, "**************************************************************************************")
            Log.e(TAG, "lastChatroomPos is at $newestDocPos, chatroomID = ${items[newestDocPos].docid}")
            Log.e(TAG, "firstChatroomPos is at $oldestDocPos, chatroomID = ${items[oldestDocPos].docid}")
            Log.e(TAG, "**************************************************************************************")
        }
        onDatachange()
    }

    /**
     * Must run before SetupFShelper, which reads the positions that reloadChatoomDB sets.
     */
    fun SetupRV0() {
        if(fragmentAlreadyLoaded == false){
            reloadChatoomDB()
        }
        val myllm =  LinearLayoutManager(context)
        myllm.reverseLayout = false
        myllm.stackFromEnd = false

        binding!!.rvChatroomList.layoutManager = myllm
        adapter = ChatListAdapter( items, binding!!.rvChatroomList.context )
        adapter!!.setItemClickListener(this)
        binding!!.rvChatroomList.adapter= adapter

        // Load older chatrooms when scrolling stops near the end of the list
        binding.rvChatroomList.addOnScrollListener( object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Fires within the last five rows: with 12 items, a last fully visible
                    // position of 7 or more asks for older rooms. It uses fshelper, so
                    // SetupFShelper must have run first.
                    if (myllm.findLastCompletelyVisibleItemPosition() >= (items.size-5) ) {
                        if ( fshelper.allOldLoaded == false){
                            Log.e(TAG, "Try load old2" )
                            fshelper.loadold()
                            // Marks the request so that the batch's last callback does not jump
                            // the list back to the top.
                            isLoading = true
                        }
                    }
                }
            }
        })
    }
    fun SetupFShelper(){
        val reference = (activity as ActivityMain).firestore.collection("chatroom")
        // Only rooms whose members array holds the current user's uid are queried.
        myquery = reference.whereArrayContains("members", (activity as ActivityMain).fbuser!!.uid)
        Log.e(TAG, "In SetupRV1")
        // FShelper gets this fragment as its callback target, so its results arrive in
        // onDocAddInFSHelper and allOldisLoaded.
        fshelper = object : FShelper(myquery, this@FragChatList) {}
        // With cached rooms, the newest and oldest createdate values become the two starting
        // timestamps; with none, both are null and are left for the first incoming documents to
        // set.
        if( items.size > 0 ){
            Log.e(TAG, "items count is NOT Zero " )
            Log.e(TAG, "newside time ${getSecondFromLongIntegerOfNanaSecond(items[newestDocPos].createdate)} , ${getNanoSecondFromLongIntegerOfNanaSecond(items[newestDocPos].createdate)}")
            fshelper.docTimeStamp = Timestamp(getSecondFromLongIntegerOfNanaSecond(items[newestDocPos].createdate), getNanoSecondFromLongIntegerOfNanaSecond(items[newestDocPos].createdate))
            Log.e(TAG, "oldside time ${getSecondFromLongIntegerOfNanaSecond(items[oldestDocPos].createdate)} , ${getNanoSecondFromLongIntegerOfNanaSecond(items[oldestDocPos].createdate)}")
            fshelper.docTimeStampOldSide = Timestamp(getSecondFromLongIntegerOfNanaSecond(items[oldestDocPos].createdate), getNanoSecondFromLongIntegerOfNanaSecond(items[oldestDocPos].createdate))
        }else{
            fshelper.docTimeStamp = null
            fshelper.docTimeStampOldSide = null
        }
        fshelper.orderFieldName = "createdAt"
    }
    override fun OnItemClick(v: View, position: Int) {
        // The position indexes items directly, so items must match what the adapter shows.
        openChatroom( items[position] )
    }
    private fun openChatroom(data: DM.ChatlistDB2) {
        // The list listener is removed before the chatroom screen opens; onResume registers it
        // again on return.
        fshelper.removereg()
        val intent = Intent(activity, ActivityChatroom::class.java)
        intent.putExtra("key_chatroom_id", data.docid )
        this.lastViewItem = data.docid
        startActivity(intent)
        requireActivity().overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left)
    }

    /**
     * isNewSide picks the end of items the room joins and which timestamp a null value is seeded
     * from; createdAt must be present.
     */
    override fun onDocAddInFSHelper(change: DocumentChange, isLast: Boolean, isNewSide: Boolean ) {
        val model =change.document.toObject(ChatListModel::class.java)
        Log.e(TAG, "onDocumentAdded, ID = ${change.document.id}, Createdat ${model.createdAt}")
        val createdAt = model.createdAt!!
        if( isNewSide ){
            if (fshelper.docTimeStamp == null) fshelper.docTimeStamp = createdAt
        }else{
            if (fshelper.docTimeStampOldSide == null) fshelper.docTimeStampOldSide = createdAt
        }
        var title = model.title
        // For an untitled room, the title comes from another member's username entry, taking the
        // text after its first '!'. With usernames ['a!Me', 'b!Ann'] and the user as the first
        // member, the title is 'Ann'. If several other members exist, the last one wins, and the
        // indexes assume that members and usernames line up.
        if( title == "" ) {
            Log.e(TAG, "crtitle is empty}")
            for (i in 0..model.usernames!!.size - 1) {
                if (model.members!![i] != (activity as ActivityMain).fbuser!!.uid) {
                    title = model.usernames!![i].split("!")[1]
                    Log.e(TAG, "Assign crtitle = $title")
                }
            }
        }

        Log.e(TAG, "new chatroom, add to DB if not exist change.document.id = ${change.document.id}")
        // The stored and in-memory createdate are both one Long of nanoseconds, seconds*1000000000
        // + nanoseconds, so 12 seconds and 500 nanoseconds give 12000000500.
        itemDAOC.addIfNotExist( change.document.id, title!!, createdAt.seconds*1000000000 + createdAt.nanoseconds, model.members!!,
            model.usernames!!)


        Log.e(TAG, "adding to items")
        val db = DM.ChatlistDB2()
        db.id = 0
        db.docid = change.document.id
        db.title = title!!
        db.createdate = createdAt.seconds*1000000000+createdAt.nanoseconds
        db.members = convertArrayToString( model.members )
        db.lastdate = createdAt.seconds*1000000000 + createdAt.nanoseconds
        db.jobcat = ""
        db.jobid = ""
        db.photourl = ""
        db.doFill()
        // New-side rooms go to the top and old-side rooms to the bottom, keeping the list ordered
        // newest first; the matching end index is updated.
        // A room already listed (e.g. stored by the chatroom that created it) is not added again,
        // as addIfNotExist does for the table.
        if (items.any { it.docid == db.docid }) {
            Log.e(TAG, "already in items")
        } else if (isNewSide) {
            Log.e(TAG, "AA is NOT null, acesending order")
            // Inserting at 0 shifts every existing row down by one, so the oldest index moves with
            // it: the oldest row at 2 of 3 rows becomes 3.
            if (items.isNotEmpty()) oldestDocPos++
            items.add(0, db)
            adapter.notifyItemInserted(0)
            newestDocPos = 0
        } else {  // false == LoadingOld
            Log.e(TAG, "(loadingOld)AA is null, decsending order")
            items.add(db)
            adapter.notifyItemInserted(items.size-1)
            oldestDocPos = (items.size-1)
        }
        onDatachange()
        // The last document of a batch seeds a missing old-side timestamp from the current oldest
        // row. It then scrolls to the top unless an older page was requested, and restarts the
        // listener in new-side mode.
        if (isLast) {
            Log.e(TAG, "isLast")
            if (fshelper.docTimeStampOldSide == null) {
                Log.e(TAG, ".. fshelper.docTimeStampOldSide is null ")
                fshelper.docTimeStampOldSide = Timestamp(getSecondFromLongIntegerOfNanaSecond(items[oldestDocPos].createdate), getNanoSecondFromLongIntegerOfNanaSecond(items[oldestDocPos].createdate))
                Log.e(TAG, "(Setting the time: = ${fshelper.docTimeStampOldSide!!.seconds} , nano = ${fshelper.docTimeStampOldSide!!.nanoseconds},(${SimpleDateFormat("yyyy MM dd, HH:mm:ss").format(Date(fshelper.docTimeStamp!!.seconds*1000))}), listen without 'startafter' in DESCENDING")
            }
            if (isLoading) {
                isLoading = false
            } else {
                binding!!.rvChatroomList.scrollToPosition(0)
            }
            Log.e(TAG, "isLast = true, safecount = $safecount" )
            // The listener is removed and registered again with isLoadingNew set; after five such
            // rounds for this instance only the log line runs, and the listener stays off until
            // onResume.
            fshelper.removereg()
            if( safecount < 5 ) {
                fshelper.isLoadingNew = true
                fshelper.SetupQueryToListen()
            }else{
                Log.e(TAG, "EEEEEEEEEEEEEEEERRRRRRRRRRRRRRRRRRRROOOOOOR !!!!!!!!!!!!!!!!!" )
            }
            safecount ++
        }
    }
    /**
     * Once FShelper reports that no older rooms are left, the listener restarts in new-side mode,
     * the same way a finished batch does.
     */
    override fun allOldisLoaded(){
        Log.e(TAG, "allOldisLoaded calling")
        fshelper.removereg()
        fshelper.isLoadingNew = true
        fshelper.SetupQueryToListen()
    }
    fun SetupBtn(){
    }

}
