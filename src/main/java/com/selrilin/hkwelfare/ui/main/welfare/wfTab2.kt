/*
 * Shows the documents of a Firestore welfare-check collection in a RecyclerView, scores them
 * against the user's saved personal data, and mixes native and banner ads into the list. SetupRV
 * builds a limited query and an adapter that reads this fragment's assessmentResult,
 * snapshotsOrder and ad lists by reference. Each time the adapter reports new data, doAssessment
 * refills those lists in place and redraws. Ads come from the hosting ActivityMain's loadadsFn:
 * SetupAds copies what is already loaded and registers a callback for later loads, which onPause
 * removes.
 */
package com.selrilin.hkwelfare.ui.main.welfare

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.FirebaseFirestoreException
import com.google.firebase.firestore.Query
import com.selrilin.hkwelfare.R
import com.selrilin.hkwelfare.activity.ActivityBenefitDetail
import com.selrilin.hkwelfare.activity.ActivityMain
import com.selrilin.hkwelfare.adapter.ads.insertBannerAdsInMenuItemsU
import com.selrilin.hkwelfare.adapter.ads.insertNativeAdsInMenuItemsU
import com.selrilin.hkwelfare.adapter.welfarecheck.WelfareCheckAdapter
import com.selrilin.hkwelfare.calc.docToWelfarecheck
import com.selrilin.hkwelfare.calc.ReadWelfareCheck
import com.selrilin.hkwelfare.databinding.FragmentWelfareTab234Binding
import com.selrilin.hkwelfare.extension.loadPD
import com.selrilin.hkwelfare.model.UM
import com.selrilin.hkwelfare.ui.diagfrag.DiagFragPersonalData
import java.util.ArrayList

class wfTab2 : Fragment(), WelfareCheckAdapter.OnBenefitSelectedListener {
    companion object {
        const val TAG = "wfTab2"
    }
    private var _binding: FragmentWelfareTab234Binding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws a
     * NullPointerException.
     */
    private val binding get() = _binding!!

    // Firestore
    lateinit var firestore: FirebaseFirestore

    // RecyclerView
    lateinit var adapter: WelfareCheckAdapter

    lateinit var query: Query

    /**
     * The adapter holds this same list, so it is cleared and refilled rather than reassigned.
     */
    private val assessmentResult = ArrayList<UM.AllConditionAndRewards>()
    /**
     * Holds snapshot indexes for the adapter; doAssessment fills it with 0 to n-1 in snapshot
     * order.
     */
    private val snapshotsOrder = ArrayList<Int>()

    /**
     * The ad helpers fill these from the activity's loaded ads, and the adapter receives the same
     * lists.
     */
    val AdsNativeItems = mutableListOf<Any>()
    val AdsBannerItems = mutableListOf<Any>()

    /**
     * Holds the id of the benefit that was opened most recently; LoadBenefitDetails sets it.
     */
    private var lastViewItem:String=""

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentWelfareTab234Binding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        Log.e(TAG, "I m created, fRagcheck")
        FirebaseFirestore.setLoggingEnabled(true)
        // The cast requires the host to be ActivityMain and throws ClassCastException otherwise.
        firestore = (activity as ActivityMain).firestore
        // The adapter must exist before onStart calls startListening on it, which this ordering
        // ensures.
        SetupRV()
        SetupBtn()
        SetupAds()
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onStop() {
        super.onStop()
        adapter.stopListening()
    }

    override fun onStart() {
        super.onStart()
        adapter.startListening()
    }

    override fun onResume() {
        super.onResume()
        Log.e(TAG,"onResume is called")
        // Registers the ads callback again because onPause cleared it, then picks up any ads that
        // loaded while the fragment was paused.
        SetupAds()

    }

    /**
     * First retries any ad loads that failed. If an interstitial is ready, the detail screen opens
     * only after that ad is dismissed or fails to show. Otherwise it opens at once. Every path
     * sets reqLoadNextFullAds so the activity loads another interstitial.
     */
    override fun onBenefitSelected(benefit: DocumentSnapshot) {
        if ((activity as ActivityMain).loadadsFn.AdsNattiveLoadFail==true){
            (activity as ActivityMain).loadadsFn.loadNativeAds()
        }
        if ((activity as ActivityMain).loadadsFn.AdsBannerLoadFail==true){
            (activity as ActivityMain).loadadsFn.loadBannerAds()
        }

        Log.e(TAG,"Item is clicked at ${benefit.id}")
        // The callback is attached before show() so the detail screen opens only when the ad
        // closes.
        if ((activity as ActivityMain).loadadsFn.loadedFullAds==true) {
            (activity as ActivityMain).loadadsFn.mInterstitialAd?.fullScreenContentCallback = object : FullScreenContentCallback() {
                override fun onAdDismissedFullScreenContent() {
                    // Called when fullscreen content is dismissed.
                    Log.e(TAG, "Ad was dismissed.")
                    Log.e(TAG, "setting reqLoadNextFullAds = true for next time")
                    (activity as ActivityMain).loadadsFn.reqLoadNextFullAds = true
                    LoadBenefitDetails(benefit.id)
                }

                override fun onAdFailedToShowFullScreenContent(adError: AdError?) {
                    // Called when fullscreen content failed to show.
                    Log.e(TAG, "Ad failed to show.")
                    (activity as ActivityMain).loadadsFn.reqLoadNextFullAds = true
                    LoadBenefitDetails(benefit.id)
                }

                // The detail screen does not open here; it waits for
                // onAdDismissedFullScreenContent.
                override fun onAdShowedFullScreenContent() {
                    // Called when fullscreen content is shown.
                    Log.e(TAG, "Ad showed fullscreen content.")
                    (activity as ActivityMain).loadadsFn.reqLoadNextFullAds = true
                }
            }
            (activity as ActivityMain).loadadsFn.mInterstitialAd?.show(requireActivity() as Activity)
        }else{
            (activity as ActivityMain).loadadsFn.reqLoadNextFullAds = true
            LoadBenefitDetails(benefit.id)
        }
    }

    /**
     * Clears the callback so ad loads that finish while the fragment is in the background do not
     * call into it.
     */
    override fun onPause() {
        (activity as ActivityMain).setAdsLoadedFromMainCallBack(null)
        super.onPause()
    }

    override fun openProfileEdit() {
        val filterDialog = DiagFragPersonalData()
        Log.e(TAG, "I want to open a profile edit page")
        filterDialog.setListener(object : DiagFragPersonalData.FilterListener {
            override fun onPersonalDataChanged() {
                // Saved personal data has changed, so every item is scored again with the new
                // data.
                doAssessment()
            }
        })
        filterDialog.show(parentFragmentManager, "FilterDialog")
    }

    private fun LoadBenefitDetails(theID:String) {
        val intent = Intent(activity, ActivityBenefitDetail::class.java)
        // Passes the Firestore document id of the tapped item to the detail activity.
        intent.putExtra("key_restaurant_id", theID)
        lastViewItem = theID
        startActivity(intent)
        requireActivity().overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left)
    }

    /**
     * The collection name and the read limit come from resources, so the query never reads more
     * documents than the limit allows.
     */
    fun SetupRV(){
        val query = firestore.collection(resources.getString(R.string.welfareCheck))
            .limit(resources.getInteger(R.integer.firestoreReadLimitWFC).toLong())

        this.query = query
        adapter = object : WelfareCheckAdapter(query, this@wfTab2,AdsNativeItems,AdsBannerItems,snapshotsOrder, assessmentResult,false) {
            // An empty result hides the list. Otherwise the items are scored again and the list
            // scrolls back to the top.
            override fun onDataChanged(snapshots: ArrayList<DocumentSnapshot>) {
                // Show/hide content if the query returns empty.
                if (itemCount == 0) {
                    binding.rvNews.visibility = View.GONE

                } else {
                    binding.rvNews.visibility = View.VISIBLE
                    doAssessment()
                    binding.rvNews.scrollToPosition(0)
                }
            }

            override fun onError(error: FirebaseFirestoreException) {
            }
        }

        binding.rvNews.layoutManager = LinearLayoutManager(context)
        binding.rvNews.adapter = adapter
    }

    /**
     * Needs an initialised adapter and an attached fragment because of requireContext. When there
     * are no snapshots, the previous results stay unchanged.
     */
    fun doAssessment(){
        var snapshots = adapter.snapshots
        if (snapshots.size > 0) {
            val context: Context = this.requireContext()
            val personalData = loadPD(context)
            Log.e(TAG,"onDataChanged is hit, and i have all snapshots here!!")

            // Perform assessment
            val welfareCheckList = mutableListOf<com.selrilin.hkwelfare.model.WelfareCheck>()
            // Cleared before any work starts; it is rebuilt below after the new results are in
            // place.
            snapshotsOrder.clear()
            for (snapshot in snapshots) {
                welfareCheckList.add(docToWelfarecheck(snapshot))
            }
            Log.e(TAG,"welfarecheck.size = ${welfareCheckList.size}")

            assessmentResult.clear()
            // The old results are replaced with the scores for the current snapshots against the
            // current personal data.
            assessmentResult.addAll(
                ReadWelfareCheck(
                    welfareCheckList,
                    personalData
                )
            )
            // For example, 3 snapshots give snapshotsOrder [0, 1, 2].
            for (i in 0..snapshots.size-1) {
                snapshotsOrder.add(i)
            }
            // A full refresh is needed because both the scores and the order may have changed for
            // every row.
            adapter.notifyDataSetChanged()
        }
    }

    fun SetupAds(){
        // this is to set native and banner ads
        (activity as ActivityMain).setAdsLoadedFromMainCallBack(adsCallback)

        // Copies the ads the activity has already loaded into the shared lists that the adapter
        // reads.
        insertNativeAdsInMenuItemsU(0, AdsNativeItems, (activity as ActivityMain).loadadsFn.mNativeAds)
        insertBannerAdsInMenuItemsU(0, AdsBannerItems, (activity as ActivityMain).loadadsFn.mBannerAds)
    }

    fun SetupBtn(){

    }

    /**
     * ActivityMain invokes this when a batch of ads finishes loading. It inserts the new ads,
     * redraws the list, and sets the flag marking that batch as used.
     */
    val adsCallback = object: ActivityMain.adsLoadedcallback {

        override fun onAllmyNativeLoaded() {
            Log.e(TAG,"Native ads loaded called")
            insertNativeAdsInMenuItemsU(0, AdsNativeItems, (activity as ActivityMain).loadadsFn.mNativeAds)
            adapter.notifyDataSetChanged()
            (activity as ActivityMain).loadadsFn.loadedNativeAdsWasUsed = true
        }

        override fun onAllBannerAdsLoaded() {
            Log.e(TAG,"Banner ads loaded called")
            insertBannerAdsInMenuItemsU(0, AdsBannerItems, (activity as ActivityMain).loadadsFn.mBannerAds)
            adapter.notifyDataSetChanged()
            (activity as ActivityMain).loadadsFn.loadedBannerAdsWasUsed = true
        }
    }


}
