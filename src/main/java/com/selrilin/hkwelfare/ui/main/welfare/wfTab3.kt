/*
 * Shows news headlines from a Firestore collection in a RecyclerView, with native and banner ads
 * that the hosting ActivityMain supplies mixed in. onResume attaches this fragment as a snapshot
 * listener on the collection named by myfscName. onEvent mirrors each document change into
 * snapshots, then updateAllDocument parses every field of every document into headline items,
 * sorts them newest first and refreshes the adapter. onStop detaches the listener, and toNextPage
 * swaps between the two collection names. Separately, a profile listener walks a list of user ids
 * one at a time, and each received profile advances it to the next id.
 */
package com.selrilin.hkwelfare.ui.main.welfare

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.gms.tasks.Task
import com.google.firebase.firestore.DocumentChange
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.EventListener
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.FirebaseFirestoreException
import com.google.firebase.firestore.ListenerRegistration
import com.google.firebase.firestore.Query
import com.google.firebase.firestore.QuerySnapshot
import com.selrilin.hkwelfare.DatetoNum
import com.selrilin.hkwelfare.activity.ActivityMain
import com.selrilin.hkwelfare.adapter.RvaNewNotes
import com.selrilin.hkwelfare.adapter.ads.AdsCounting
import com.selrilin.hkwelfare.adapter.ads.insertBannerAdsInMenuItemsU
import com.selrilin.hkwelfare.adapter.ads.insertNativeAdsInMenuItemsU
import com.selrilin.hkwelfare.databinding.FragmentWelfareTab234Binding
import com.selrilin.hkwelfare.model.UM

/**
 * The fragment is itself the Firestore query listener (onEvent) and the adapter's callback for
 * item clicks and page switching; fscName is the collection to read.
 */
class wfTab3(fscName:String) : Fragment(),EventListener<QuerySnapshot>, RvaNewNotes.OnNewsSelectedListener{

    companion object{
        const val TAG="wfTab3"
    }

    /**
     * Non-null only between onCreateView and onDestroyView.
     */
    private var _binding: FragmentWelfareTab234Binding? = null
    var adapter:RvaNewNotes? = null

    lateinit var firestore:FirebaseFirestore
    /**
     * Starts as the constructor's collection name, is flipped by toNextPage, and also decides the
     * adapter's "showing new" flag.
     */
    var myfscName=fscName
    /**
     * This instance is the one handed to the adapter, so updateAllDocument clears and refills it
     * in place rather than assigning a new list.
     */
    private val itemsNews=ArrayList<UM.NewsHeadLine>()

    /**
     * Filled from the activity's loaded ads by the insert functions and passed to the adapter
     * alongside the news items.
     */
    val AdsNativeItems: MutableList<Any> = ArrayList()
    val AdsBannerItems:MutableList<Any> = ArrayList()
    val adsCount=AdsCounting(2,5,5)

    /**
     * Registered by SetupAds and cleared in onPause; when the activity reports ads loaded, they
     * are inserted, the list is redrawn and the activity's loaded ads are flagged as used.
     */
    val adsCallBack:ActivityMain.adsLoadedcallback=object:ActivityMain.adsLoadedcallback{
        override fun onAllmyNativeLoaded() {
            Log.e(TAG,"Native ads loaded called")
            insertNativeAdsInMenuItemsU(0,AdsNativeItems,(activity as ActivityMain).loadadsFn.mNativeAds)
            adapter!!.notifyDataSetChanged()
            (activity as ActivityMain).loadadsFn.loadedNativeAdsWasUsed=true
        }

        override fun onAllBannerAdsLoaded() {
            Log.e(TAG,"Banner ads loaded called")
            insertBannerAdsInMenuItemsU(0,AdsBannerItems,(activity as ActivityMain).loadadsFn.mBannerAds)
            adapter!!.notifyDataSetChanged()
            (activity as ActivityMain).loadadsFn.loadedBannerAdsWasUsed=true

        }

    }

    //**********************
    // Test
    // **********************
    var regUserProfile:ListenerRegistration? =null
    var a:Task<DocumentSnapshot>?=null
    /**
     * Each successful profile snapshot drops the head id and lets loadUserProfileMethod2 move the
     * registration to the next id; on an error or a null snapshot it returns early, so the list
     * does not advance.
     */
    val listenToProfile=object:EventListener<DocumentSnapshot>{
        override fun onEvent(documentSnapshots: DocumentSnapshot?, e: FirebaseFirestoreException?) {
            if (e != null) {
                onError(e)
                return
            }

            // Dispatch the event
            if (documentSnapshots == null) {
                Log.w(TAG, "onEvent:doc is null")
                return
            }
            Log.d(TAG, "documentChanges.size =" + documentSnapshots.data)
            uidForLoadingSimpleUserProfile.removeAt(0)
            loadUserProfileMethod2()

        }

    }


    /**
     * Consumed from index 0 in order; each id is removed once its profile snapshot arrives.
     */
    var uidForLoadingSimpleUserProfile:ArrayList<String> = arrayListOf<String>(
        "CL50iNoUWQdGSBhXxlLeJu6TfOJ3",
        "OIPGdkTmaUWaQ4ZUUA3I0PYv7wR2",
        "asdf")


    //***************************
    // Firebase Firestore
    //***************************
    private var queryDoc: Query? = null
    /**
     * Non-null exactly while the news query listener is attached; startListening and setQueryDoc
     * rely on this.
     */
    private var registration: ListenerRegistration? = null

    /**
     * Mirrors the query's documents in result order by applying each change's indexes.
     */
    private val snapshots = ArrayList<DocumentSnapshot>()

    /**
     * Only the profile listener is removed here; the news listener is removed in onStop.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        regUserProfile?.remove()
        regUserProfile=null
        _binding = null
    }

    //*******************
    // View
    // ******************

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentWelfareTab234Binding.inflate(inflater, container, false)
        return binding.root
    }


    /**
     * Order matters: the adapter must exist before SetupAds can notify it, and firestore
     * (lateinit) must be set before SetupTest starts a profile listener.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Log.e(TAG,"Activitycreated")

        SetupRV()

        SetupFireStore()
        SetupAds()
        SetupTest()

    }

    /**
     * Throws if read after onDestroyView has cleared _binding.
     */
    private val binding get() = _binding!!

    /**
     * Besides registering the callback, inserts ads the activity has already loaded, so ads appear
     * even if loading finished before this fragment; runs from onViewCreated and again on every
     * onResume.
     */
    fun SetupAds(){
        (activity as ActivityMain).setAdsLoadedFromMainCallBack(adsCallBack)
        insertNativeAdsInMenuItemsU(0,AdsNativeItems,(activity as ActivityMain).loadadsFn.mNativeAds)
         insertBannerAdsInMenuItemsU(0,AdsBannerItems,(activity as ActivityMain).loadadsFn.mBannerAds)
    }

    override fun onStart() {
        super.onStart()
        Log.e(TAG,"OnStart")

    }

    /**
     * Detaching also sets registration to null, which is what lets onResume register the same
     * query again.
     */
    override fun onStop() {
        super.onStop()
        stopListening()

    }

    override fun onResume() {
        Log.e(TAG,"onResume is called")
        super.onResume()
        SetupAds()
        ListenFireStore()

    }

    /**
     * Clears the callback so the activity stops calling into this fragment while it is not
     * resumed.
     */
    override fun onPause() {
        (activity as ActivityMain).setAdsLoadedFromMainCallBack(null)
        super.onPause()
    }

    private fun SetupRV(){
        binding.rvNews.layoutManager= LinearLayoutManager(context)
        // The last argument is true only while the collection is "welfaresB".
        adapter=RvaNewNotes(
            itemsNews,
            this,
            AdsNativeItems,
            AdsBannerItems,
            adsCount,
            binding.rvNews.context,
            myfscName == "welfaresB")

        binding.rvNews.adapter=adapter
    }


    //***********************
    // User profiles
    // **********************
    fun SetupTest(){
        Log.e(TAG,"Start the Task")
        loadUserProfileMethod2()
    }

    /**
     * Keeps at most one profile registration: the previous one is removed first, and nothing is
     * registered once the id list is empty.
     */
    fun loadUserProfileMethod2(){
        if(regUserProfile!=null)regUserProfile!!.remove()
        regUserProfile=null
        if(uidForLoadingSimpleUserProfile.size>0) {


            regUserProfile = firestore.collection("Users")
                .document(uidForLoadingSimpleUserProfile[0])
                .addSnapshotListener(listenToProfile)
        }
    }


    /**
     * One-shot variant using get(): the complete listener returns early unless successful, and the
     * failure listener handles failures, so each outcome removes the head id once and recurses
     * until the list is empty.
     */
    fun testTaskinFirestore(){
        if(uidForLoadingSimpleUserProfile.size>0) {
            val task=firestore.collection("Users")
                .document(uidForLoadingSimpleUserProfile[0])
                .get()
            a=task

            task.addOnCompleteListener {
                if(!it.isSuccessful) return@addOnCompleteListener
                Log.e(TAG, "Success to get user data at " + uidForLoadingSimpleUserProfile[0])

                if(it.result!=null){
                    Log.e(TAG," ******************* data = "+it.result?.data)
                }

                Log.e(TAG, "Ok, load Next")
                uidForLoadingSimpleUserProfile.removeAt(0)
                testTaskinFirestore()
            }
                .addOnFailureListener {
                    Log.e(
                        TAG,
                        "Fail to get user data at " + uidForLoadingSimpleUserProfile[0] + ", it is only FAILURE " +
                                "due to network"
                    )



                    Log.e(TAG, "Ok, load Next")
                    uidForLoadingSimpleUserProfile.removeAt(0)
                    testTaskinFirestore()

                }
        }
    }


    //**************************
    // Update News Note Items
    //**************************

    fun updateAllDocument(){
        // Rebuilds from scratch on every event; for example, two documents with 3 and 2 fields
        // yield 5 items.
        itemsNews.clear()
        for(i in snapshots!!.indices){
            val doc:DocumentSnapshot=snapshots!![i]!!
            updateADocument(doc)
        }
        // Sorting into a temporary list and copying back keeps the itemsNews instance the adapter
        // was given.
        var tmpItemsNews=ArrayList<UM.NewsHeadLine>()
        tmpItemsNews.addAll(SortByDate(itemsNews))
        itemsNews.clear()
        itemsNews.addAll(tmpItemsNews)

        Log.e(TAG,"ItemsNew Count = "+tmpItemsNews.size)
        adapter?.notifyDataSetChanged()
    }

    /**
     * Every field value of the document becomes one record string via toString, in the map's
     * iteration order.
     */
    fun updateADocument(doc: DocumentSnapshot){
        val theNewsTitles=ArrayList<String>()
        val theNewsdate=ArrayList<String>()

        val data=doc.data
        if(data!=null){

            for((key,value) in data){
                val theKey=key
                val recordDb:String=value.toString()
                theNewsTitles.add(recordDb)
                theNewsdate.add(theKey.toString())
            }

        }
        UpdateNewsItem(theNewsTitles)
    }

    /**
     * Appends parsed items to itemsNews; updateAllDocument clears that list before the first call,
     * so items are not duplicated.
     */
    fun UpdateNewsItem(recordDB:List<String>){
        var tmpNewsItems=ArrayList<UM.NewsHeadLine>()

        for(i in recordDB!!.indices){
            val news:UM.NewsHeadLine=getData(recordDB!!.get(i))
            tmpNewsItems.add(news!!)
        }
        itemsNews.addAll(tmpNewsItems)
    }


    // Bubble sort, newest date first
    fun SortByDate(ori_unsorted:ArrayList<UM.NewsHeadLine>):ArrayList<UM.NewsHeadLine>{

        var unsorted=ArrayList<UM.NewsHeadLine>()
        for(i in ori_unsorted.indices){
            unsorted.add(ori_unsorted[i])
        }

        for(i in 1..unsorted.size-1){
            for(j in 0..unsorted.size-i-1){
                if(unsorted[j].rdate<unsorted[j+1].rdate){
                    var tmp:UM.NewsHeadLine=unsorted[j]
                    unsorted[j]=unsorted[j+1]
                    unsorted[j+1]=tmp
                }
            }

        }

        return unsorted

    }

    // Record format: date|title|description|photo|link
    fun getData(recordhaha: String): UM.NewsHeadLine {

        val recordDB = recordhaha.split("|")
        val item: UM.NewsHeadLine = UM.NewsHeadLine()


        if (recordDB.size == 5) {
            item.rdate = DatetoNum(recordDB!![0])
            item.rtitle = recordDB!![1]
            item.rDescription = recordDB!![2]
            item.rphoto = recordDB!![3]
            item.rLink = recordDB!![4]
        } else {
            item.rdate = DatetoNum("2020-01-01")
            item.rtitle = "error"
            item!!.rDescription = ""
            item.rphoto = ""
            item.rLink = ""
        }

        return item
    }

    //***************************
    // Set up FireStore
    // **************************
    private fun SetupFireStore(){
        // Uses the activity's Firestore instance and must run before any code that reads
        // firestore.
        firestore=(activity as ActivityMain).firestore
    }

    /**
     * Listens to the whole collection with no filter or ordering; the order shown comes from
     * SortByDate.
     */
    private fun ListenFireStore(){
        Log.e(TAG,"trying to listen to new welfaresB")
        setQueryDoc(firestore.collection(myfscName))


    }



    // Receives snapshots of the current news collection query.
    override fun onEvent(
        documentSnapshots: QuerySnapshot?,
        e: FirebaseFirestoreException?
    ) {
        Log.e("FireBaseAdapter","onEvent")
        if (e != null) {
            Log.w(TAG, "onEvent:error", e)
            onError(e)
            return
        }

        // Dispatch the event
        if (documentSnapshots == null) {
            return
        }
        Log.d(TAG, "onEvent:numChanges:" + documentSnapshots.documentChanges.size)

        for (change in documentSnapshots.documentChanges) {
            when (change.type) {
                DocumentChange.Type.ADDED -> onDocumentAdded(change)
                DocumentChange.Type.MODIFIED -> onDocumentModified(change)
                DocumentChange.Type.REMOVED -> onDocumentRemoved(change)
            }
        }


        updateAllDocument()

    }

    private fun onDocumentAdded(change: DocumentChange) {
        Log.e("FireBaseAdapter","onDocumentAdded")
        // On the first snapshot every document arrives as ADDED with newIndex 0, 1, 2…, so
        // appending in sequence reproduces the query order.
        snapshots.add(change.newIndex, change.document)
    }

    private fun onDocumentModified(change: DocumentChange) {
        Log.e("FireBaseAdapter","onDocumentModified")
        // The same index means the content changed in place; otherwise the entry is moved from
        // oldIndex to newIndex.
        if (change.oldIndex == change.newIndex) {
            // Item changed but remained in same position
            snapshots.set(change.oldIndex, change.document)
        } else {
            // Item changed and changed position
            snapshots.removeAt(change.oldIndex)
            snapshots.add(change.newIndex, change.document)
        }
    }

    private fun onDocumentRemoved(change: DocumentChange) {
        Log.e("FireBaseAdapter","onDocumentRemoved")
        snapshots.removeAt(change.oldIndex)
    }

    /**
     * Only logs; neither listener retries after an error.
     */
    open fun onError(e: FirebaseFirestoreException) {
        Log.w(TAG, "onError", e)
    }

    /**
     * Re-registers when the query differs or nothing is attached, and clears snapshots first so
     * the listener's initial ADDED events rebuild from empty.
     */
    fun setQueryDoc(querydoc: Query) {
        if (querydoc != queryDoc || registration == null) {
            stopListening()
            snapshots.clear()
            queryDoc = querydoc
            startListening()
        }
    }

    fun startListening() {
        if (queryDoc != null && registration == null) {
            registration = queryDoc!!.addSnapshotListener(this)
        }
    }

    /**
     * Also clears snapshots but not itemsNews, so the last items stay on screen until the next
     * event rebuilds them.
     */
    fun stopListening() {
        if (registration != null) {
            registration!!.remove()
            registration = null
        }

        snapshots.clear()
    }

    //*********************************************************************
    // Change News and nextPage
    // ********************************************

    override fun onNewsSelected(thelink: String) {
        // Open the selected news link
        val intent =Intent(Intent.ACTION_VIEW)
        // The item's link is opened with ACTION_VIEW, so whichever app handles that URI shows it.
        intent.data=Uri.parse(thelink)

        startActivity(intent)
    }

    /**
     * Swaps between the current and old news collections. Stopping first nulls registration, the
     * adapter flag is updated, and ListenFireStore then attaches to the new collection.
     */
    override fun toNextPage() {
        Log.e(TAG,"toNextpage is called")

        if(myfscName=="welfaresB"){
            myfscName="welfareOldNews"
        }else{
            myfscName="welfaresB"
        }

        stopListening()
        (binding!!.rvNews!!.adapter!! as RvaNewNotes).myisShowingNew=(myfscName=="welfaresB")
        ListenFireStore()
    }


}
