/*
 * Shows a list of notices from one Firestore document, mixed with native and banner ads, and opens
 * a selected notice either as a web link or as a detail screen. onViewCreated builds the
 * RecyclerView adapter over shared lists and takes the Firestore instance from ActivityMain.
 * onStart attaches a snapshot listener and onStop removes it. Each snapshot is parsed from
 * pipe-separated strings into MyNotices, sorted newest first and pushed to the adapter. onResume
 * registers an ads callback with the activity and copies ads it already holds into the ad lists,
 * and onPause unregisters that callback.
 */
package com.selrilin.hkwelfare.ui.main.notice

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.EventListener
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.ListenerRegistration
import com.selrilin.hkwelfare.R
import com.selrilin.hkwelfare.activity.ActivityBenefitDetail
import com.selrilin.hkwelfare.activity.ActivityMain
import com.selrilin.hkwelfare.adapter.RvaNotice
import com.selrilin.hkwelfare.adapter.ads.insertBannerAdsInMenuItemsU
import com.selrilin.hkwelfare.adapter.ads.insertNativeAdsInMenuItemsU
import com.selrilin.hkwelfare.databinding.FragmentWelfareTab234Binding
import com.selrilin.hkwelfare.model.UM.MyNotices

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class noticeTab1 : Fragment() , RvaNotice.OnNewsSelectedListener {
    lateinit var firestore: FirebaseFirestore
    private var queryDoc: DocumentReference? = null
    private var registration: ListenerRegistration? = null
    private val snapshots = ArrayList<DocumentSnapshot>()
    /**
     * Backing list handed to RvaNotice; it is cleared and refilled in place, so the adapter always
     * keeps the same reference.
     */
    private val itemsNews = ArrayList<MyNotices>()
    var adapter: RvaNotice? = null
    /**
     * Ad lists filled from the activity's loaded ads and read by RvaNotice alongside the notices.
     */
    val AdsNativeItems: MutableList<Any> = arrayListOf()
    val AdsBannerItems: MutableList<Any> = arrayListOf()

    private var _binding : FragmentWelfareTab234Binding? = null
    private val binding get() = _binding!!

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentWelfareTab234Binding.inflate(inflater, container, false)

        // Return the root view.
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Log.e(TAG, "Activitycreated")
        SetupRV()
        // Must run before onStart, because ListenFireStore reads the lateinit firestore field set
        // here.
        SetupFireStore()
    }

    //AD
    private val adsCallBack: com.selrilin.hkwelfare.activity.ActivityMain.adsLoadedcallback =
        object : com.selrilin.hkwelfare.activity.ActivityMain.adsLoadedcallback {
            // Invoked by ActivityMain when its native ads finish loading while this tab is
            // registered; inserts them from index 0, refreshes the list and sets
            // loadedNativeAdsWasUsed.
            override fun onAllmyNativeLoaded() {
                Log.e(TAG, "Native ads loaded called")
                insertNativeAdsInMenuItemsU(
                    0,
                    AdsNativeItems,
                    (activity as ActivityMain).loadadsFn.mNativeAds
                )
                adapter!!.notifyDataSetChanged()
                (activity as ActivityMain).loadadsFn.loadedNativeAdsWasUsed = true
            }

            // Same flow as the native case, for banner ads, setting loadedBannerAdsWasUsed.
            override fun onAllBannerAdsLoaded() {
                Log.e(TAG, "Banner ads loaded called")
                insertBannerAdsInMenuItemsU(
                    0,
                    AdsBannerItems,
                    (activity as ActivityMain).loadadsFn.mBannerAds
                )
                adapter!!.notifyDataSetChanged()
                (activity as ActivityMain).loadadsFn.loadedBannerAdsWasUsed = true
            }
        }

    fun getAdsCallBack():  com.selrilin.hkwelfare.activity.ActivityMain.adsLoadedcallback {
        return adsCallBack
    }

    /**
     * Registers the callback first so ads that finish later still reach this tab, then inserts
     * whatever ads the activity already holds, starting at index 0.
     */
    fun SetupAds() {
        (activity as ActivityMain).setAdsLoadedFromMainCallBack(adsCallBack)
        insertNativeAdsInMenuItemsU(
            0,
            AdsNativeItems,
            (activity as ActivityMain).loadadsFn.mNativeAds
        )
        insertBannerAdsInMenuItemsU(
            0,
            AdsBannerItems,
            (activity as ActivityMain).loadadsFn.mBannerAds
        )
    }


    override fun onStart() {
        super.onStart()
        Log.e(TAG, "OnStart")
        ListenFireStore()
    }

    override fun onStop() {
        stopListening()
        // Clearing the reference makes the next setQueryDoc from onStart see a new reference and
        // attach a fresh listener.
        queryDoc = null
        super.onStop()
    }

    override fun onResume() {
        Log.e(TAG, "onResume is called")
        super.onResume()
        SetupAds()
    }

    /**
     * Unregisters the ads callback so the activity stops calling into this tab while it is not
     * resumed.
     */
    override fun onPause() {
        (activity as ActivityMain).setAdsLoadedFromMainCallBack(null)
        super.onPause()
    }
    //FRONT END
    private fun SetupRV() {
        binding.rvNews.layoutManager= LinearLayoutManager(context)
        // The adapter shares these list objects, so later changes to them need only a
        // notifyDataSetChanged.
        adapter= RvaNotice(itemsNews,this, AdsNativeItems,AdsBannerItems, binding.rvNews.context)
        binding.rvNews.adapter= adapter


    }
    // BACKEND
    //NEWS

    fun updateADocument(doc: DocumentSnapshot){
        val itemresults = ArrayList<String>()
        val itemresultsB = ArrayList<String>()
        // Each field value of the document is one notice record in string form; field order
        // follows map iteration, which the later sort makes irrelevant.
        val cT = doc.data
        if (cT != null) {
            for ((key, value) in cT) {
                itemresults.add(value.toString())
                itemresultsB.add(key.toString())
            }
        }
        // Only the AllNotices document feeds the list; any other document id leaves it unchanged.
        if(doc.id == "AllNotices"){
            UpdateNewsItem(itemresults)
        }

    }

    fun UpdateNewsItem(recordDB: List<String>){

        // Cleared before parsing, so each snapshot replaces the notices instead of appending. With
        // zero records the range 0..-1 is empty and the list ends empty.
        itemsNews.clear()
        val tempData  = ArrayList<MyNotices>()
        for (i in 0..(recordDB.size-1) ){
            // Extract date
            tempData.add(getData(recordDB[i]))
        }
            itemsNews.addAll(SortByDate(tempData))

        if (adapter != null) {
            adapter!!.notifyDataSetChanged()
        }
    }

    /**
     * Copies the input and bubble-sorts the copy by rdate, swapping whenever the left date is
     * earlier, so the newest comes first. Example with [Mon, Wed, Tue]: pass one gives [Wed, Mon,
     * Tue] then [Wed, Tue, Mon]; pass two makes no swap. Every rdate must be non-null, which
     * getData always ensures.
     */
    fun SortByDate(ori_unsorted: ArrayList<MyNotices>) : ArrayList<MyNotices>{
        val tempData  = ArrayList<MyNotices>()
        for (i in 0..(ori_unsorted.size-1) ){
            tempData.add(ori_unsorted[i])
        }

        // bubble sort, newest first
        for(i in 0 until tempData.size-1){
            for(j in 0 until tempData.size-i-1){
                val comparisonResult = tempData[j].rdate!!.compareTo(tempData[j+1].rdate)
                if(comparisonResult<0){
                    // Swap idiom: the also block writes the old tempData[j] into j+1, then the
                    // outer assignment stores the old j+1 value at j.
                    tempData[j] = tempData[j+1].also {tempData[j+1] =tempData[j]}
                }
            }
        }
        return tempData
    }


    /**
     * Expects date|time|title|description|docID. Exactly five parts fill the record; any other
     * count, such as six when a description contains a bar, gives a record titled "error" with
     * empty text and id, dated now.
     */
    fun getData(recordhaha: String): MyNotices{
        val ss = recordhaha.split("|").toTypedArray()
        val newData = MyNotices()
        if(ss.count() == 5){
            // Locale.ENGLISH keeps parsing independent of the device locale. A date that does not
            // match the pattern is stamped now.
            newData.rdate = try {
                // Date and time are rejoined with a space to fit the pattern.
                SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH).parse("${ss[0]} ${ss[1]}")
            } catch (pe: ParseException) {
                Calendar.getInstance().time
            }
            newData.rtitle = ss[2]
            newData.rDescription = ss[3]
            newData.docID = ss[4]
        }else{
            newData.rdate = Calendar.getInstance().time
            newData.rtitle = "error"
            newData.rDescription = ""
            newData.docID = ""
        }
        return newData
    }

    //LISTEN TO FIRESTORE
    private fun SetupFireStore(){
        //Get FireStore Instance\\
        val mAppInstance   = (activity as ActivityMain)
        firestore = mAppInstance.firestore
    }
    private fun ListenFireStore(){
        Log.e(TAG, "trying to listen to new welfaresB")
        val theDoc = "AllNotices"
        val querydoc = firestore.collection("welfareNotice").document(theDoc)
        setQueryDoc(querydoc)
    }
    fun setQueryDoc(querydoc: DocumentReference) {
        // Re-registers only for a reference different from the current one, so repeated calls with
        // the same document keep the existing listener.
        if (querydoc != queryDoc) {
            stopListening()

            snapshots.clear()
            queryDoc = querydoc
            startListening()
        }
    }
    fun  startListening() {
        // Prevents a second registration; stopListening resets registration to null so a later
        // start can attach again.
        if (queryDoc != null && registration == null) {
            registration = queryDoc!!.addSnapshotListener(EventListener { snapshot, e ->
                if (e != null) {
                    Log.e(TAG, "Listen failed.", e)
                    return@EventListener
                }
                // A null snapshot or a missing document only logs; the current list is kept.
                if ( (snapshot!=null) && snapshot!!.exists()) {
                    Log.e(TAG, "Data is incoming ")
                    Log.e(TAG, "Current data: " + snapshot?.data)
                    updateADocument(snapshot!!)
                } else {
                    Log.e(TAG, "Data is NOT incoming ")
                    Log.e(TAG, "Current data: null")
                }
            })
        }
    }
    fun stopListening() {
        if (registration != null) {
            registration!!.remove()
            registration = null
        }
        snapshots.clear()
    }

    //NEWS ON CLICK
    override fun onNewsSelected(thelink: String) {
        // An empty link shows a snackbar. A link of 7 or more characters starting with "http"
        // opens in an external viewer; any other link of that length is treated as a detail id.
        // Links of 1 to 6 characters do nothing.
        if(thelink != ""){
            if(thelink.length > 6){
            Log.e(TAG, "The string = ${thelink.subSequence(0, 4)}")
            if(thelink.subSequence(0, 4) == "http"){
                val i = Intent(Intent.ACTION_VIEW)
                i.data = Uri.parse(thelink)
                startActivity(i)
            }else{
                Log.e(TAG, "The string = ${thelink.subSequence(0, 4)}, what is this")
                // With an interstitial ready, the detail screen opens only from the ad callbacks,
                // after dismissal or a failed show; otherwise it opens at once. reqLoadNextFullAds
                // is set when the ad shows, when it is dismissed, or when no ad is ready.
                if((activity as ActivityMain).loadadsFn.loadedFullAds){
                    // show ad and once ad has been dismissed, load the details
                    (activity as ActivityMain)!!.loadadsFn.mInterstitialAd?.fullScreenContentCallback = object: FullScreenContentCallback() {
                        override fun onAdDismissedFullScreenContent() {
                            // Called when ad is dismissed.
                            Log.e("wfTab1", "Ad was dismissed.")
                            Log.e("Frag1", "setting reqLoadNextFullAds = true for next time")
                            (activity as ActivityMain)!!.loadadsFn.reqLoadNextFullAds = true
                            LoadBenefitDetails(thelink)
                        }

                        override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                            // Called when ad fails to show.
                            Log.e("wfTab1", "Ad failed to show.")
                            LoadBenefitDetails(thelink)
                        }

                        override fun onAdShowedFullScreenContent() {
                            // Called when ad is showed.
                            Log.e("wfTab1", "Ad showed fullscreen content.")
                            (activity as ActivityMain)!!.loadadsFn.reqLoadNextFullAds = true
                        }
                    }
                    (activity as ActivityMain)!!.loadadsFn.mInterstitialAd?.show(requireActivity())

                }else{
                    // load full ads request for next time
                    (activity as ActivityMain)!!.loadadsFn.reqLoadNextFullAds = true
                    LoadBenefitDetails(thelink)
                }

            }

            }
        }else{
            Snackbar.make(requireView(), "沒有其他資訊", Snackbar.LENGTH_SHORT)
                .show()
        }


    }


    private fun LoadBenefitDetails(theID:String) {
        val detailIntent = Intent(getActivity(), ActivityBenefitDetail::class.java)
        // The id travels under the extra key key_restaurant_id.
        detailIntent.putExtra("key_restaurant_id", theID)

        startActivity(detailIntent)
        // Called right after startActivity so the slide transition applies to this launch.
        requireActivity().overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left)
    }



    companion object{
        const val TAG = "Frag3"
    }

}
