/*
 * Shows a product's active waitlist entries from Firestore, mixed with native and banner ad items,
 * and lets the user confirm an offer on one entry. onStart builds a ProductWaitingAdapter over the
 * "waitlist" subcollection. onResume starts live listening for newer entries and registers
 * ad-loaded and document-updated callbacks with the hosting ActivityProductDetail. onPause stops
 * listening and clears those callbacks. The two ad lists are handed to the adapter and filled by
 * the insert helpers, each followed by a refresh. Every activity access casts to
 * ActivityProductDetail, so the fragment must be hosted by that activity.
 */
package com.selrilin.hkwelfare.ui.main.productdetail

import android.content.DialogInterface
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.DocumentSnapshot
import com.selrilin.hkwelfare.R
import com.selrilin.hkwelfare.activity.ActivityProductDetail
import com.selrilin.hkwelfare.activity.base.FirestoreActivity
import com.selrilin.hkwelfare.adapter.ProductWaitingAdapter
import com.selrilin.hkwelfare.adapter.ads.LoadAdsFn
import com.selrilin.hkwelfare.adapter.ads.insertBannerAdsInMenuItemsU
import com.selrilin.hkwelfare.adapter.ads.insertNativeAdsInMenuItemsU
import com.selrilin.hkwelfare.adapter.base.FirestorePAdapter.LoadingDirection
import com.selrilin.hkwelfare.databinding.FragmentProductdetailTab23Binding
import com.selrilin.hkwelfare.extension.showAlertDialogU

/**
 * restaurantId is the document whose "waitlist" subcollection is queried; the fragment is the
 * adapter's offer-click handler and the activity's document-update listener.
 */
class pdTab3(private val restaurantId: DocumentReference) : Fragment() , ProductWaitingAdapter.onOfferClickIF,
    ActivityProductDetail.onDocUpdatedIF{
    private var _binding: FragmentProductdetailTab23Binding? = null
    // This property is only valid between onCreateView and
    // onDestroyView.
    private val binding get() = _binding!!
    lateinit var adapter: ProductWaitingAdapter


    /**
     * Registered with the activity in SetupAds and unregistered in onPause; only the native-ads
     * callback does any work.
     */
    val a = object : LoadAdsFn.adsLoadedListener {
        override fun onAllAdapBannerAdsLoaded() {

        }

        override fun onInterstitialAdsLoaded() {

        }

        override fun onAllmyNativeLoaded() {
            Log.e(TAG, "Ads is loaded please, myAdsNativeCount  = ${AdsNativeItems.size}, src = ${(activity as ActivityProductDetail).loadadsFn.mNativeAds.size}")
            // Native ads that finish loading while the tab is visible are inserted from position 0
            // into the list the adapter was built with, then the whole list is rebound.
            insertNativeAdsInMenuItemsU(0, AdsNativeItems ,  (activity as ActivityProductDetail).loadadsFn.mNativeAds)
            Log.e(TAG, "... after add,  AdsNativeCount  = ${AdsNativeItems.size}.")
            adapter.notifyDataSetChanged()
        }

        override fun onAllRewardAdsLoaded() {

        }

        override fun onmyRewarded(token: Int) {
        }

    }

    private lateinit var benefitDocRef  : DocumentReference
    /**
     * Rebinds only when the buyer/seller side actually changes, so repeated updates with the same
     * value cost nothing.
     */
    override fun onDocUpdated(isBuyerSide: Boolean) {
        if(isBuyerSide != adapter.isBuyerSide) {
            adapter.isBuyerSide = isBuyerSide
            adapter.notifyDataSetChanged()
        }
    }

    /**
     * The chosen snapshot becomes the only element of the activity's minisnapshots before the
     * dialog appears, so postingOffertoAIresult(false) runs after that list has been set.
     */
    override fun btnOKClicked(snapshot: DocumentSnapshot, buyerId: String) {
        Log.e(TAG, "BtnOK is clicked, ${snapshot.getString("userId")}")
        var onclick = DialogInterface.OnClickListener { _, _ ->
            Log.e(TAG, "re-confirm is clicked")
            (activity  as ActivityProductDetail).postingOffertoAIresult(false)
        }

        (activity as ActivityProductDetail).minisnapshots.clear()
        (activity as ActivityProductDetail).minisnapshots.add(snapshot)


        showAlertDialogU("錯誤", "確定要提出邀請嗎？", "好的", "暫時不要",
            onclick, requireContext())
    }

    val AdsNativeItems = mutableListOf<Any>()
    val AdsBannerItems = mutableListOf<Any>()


    companion object {
        private const val TAG = "pdTab2"
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        _binding = FragmentProductdetailTab23Binding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        Log.e(TAG, "onCreate is called")
        super.onCreate(savedInstanceState)

    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding means the binding getter throws if it is used after the view is
        // destroyed.
        _binding = null
    }

    override fun onStart() {
        // The adapter is built before the superclass call; onResume and onPause both use it and
        // rely on it already existing. Each start builds a new adapter and query.
        SetupRatingADV()
        super.onStart()
    }

    override fun onPause() {
        Log.e(TAG, "OnPause is called")
        // Pairs with startListenNewOrOld in onResume so no Firestore listener stays active while
        // the tab is hidden.
        adapter.stopListening()
        (activity as ActivityProductDetail).setOnBackCallback(null)
        (activity as ActivityProductDetail).setAdsLoadedcallback(null)
        (activity as ActivityProductDetail).setOnDocUpdatedCallback(null)
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        adapter.startListenNewOrOld(LoadingDirection.newSide)
        (activity as ActivityProductDetail).tabpageIsShown(1)
        // The bottom padding equals the height of the activity's bottom frame, so the last rows
        // are not covered by it.
        binding.topContainer.setPadding(0,0,0,
            (activity as ActivityProductDetail).getBottomFunFrameHeight()
        )
        Log.e(TAG, "im resumed !")
        SetupAds()
        SetupOnBack()
    }

    fun SetupAds() {
        (activity as ActivityProductDetail).setAdsLoadedcallback(a)
        // Inserts ads that were already loaded before this resume; ads that load later arrive
        // through the listener above.
        insertNativeAdsInMenuItemsU(0, AdsNativeItems ,  (activity as ActivityProductDetail).loadadsFn.mNativeAds)
        insertBannerAdsInMenuItemsU(0, AdsBannerItems ,  (activity as ActivityProductDetail).loadadsFn.mBannerAds)
    }

    fun SetupOnBack() {
        (activity as ActivityProductDetail).setOnDocUpdatedCallback(this)
    }

    private fun SetupRatingADV() {
        benefitDocRef = restaurantId
        // Only entries with isActive true are read, and each read is capped by the
        // fsWaitingReadLimit integer resource.
        val downquery = benefitDocRef.collection("waitlist")
            .whereEqualTo("isActive", true)
            .limit(resources.getInteger(R.integer.fsWaitingReadLimit).toLong())

        adapter = object : ProductWaitingAdapter(downquery, AdsNativeItems,
            AdsBannerItems, this@pdTab3, (activity as ActivityProductDetail),
            requireContext())  {
            override fun onDataChanged(a: java.util.ArrayList<DocumentSnapshot>) {
                // Show/hide content if the query returns empty.
                Log.e("pOfferAda", "offer, onDataChanged is called. itemCount = $itemCount , a.size = ${a.size}")
                // Chooses between the list and the empty-state view from the adapter's itemCount
                // rather than from the snapshot list passed in.
                if (itemCount == 0) {
                    Log.e("pOfferAda", "hide the recycerler view, and show the empty view")
                    binding.recyclerRatings.visibility = View.GONE
                    binding.viewEmptyRatings.visibility = View.VISIBLE
                } else {
                    Log.e("pOfferAda", "offer, hide the empty view, and show the recycler view")
                    binding.recyclerRatings.visibility = View.VISIBLE
                    binding.viewEmptyRatings.visibility = View.GONE
                }
            }
        }

        val layoutManager = LinearLayoutManager(context)
        adapter.myuid = (activity as FirestoreActivity).myuserID
        // The user is on the buyer side whenever the product is not their own.
        adapter.isBuyerSide = !(activity as ActivityProductDetail).isMyProduct
        binding.recyclerRatings.layoutManager = layoutManager
        binding.recyclerRatings.adapter = adapter
        // Listeners are cleared first because this method runs on every onStart, and each added
        // listener would otherwise stack on the old ones.
        binding.recyclerRatings.clearOnScrollListeners()
        binding.recyclerRatings.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    val lastVisibleItem = layoutManager.findLastCompletelyVisibleItemPosition()
                    // Load older entries when nearing the end of the list
                    if (lastVisibleItem >= adapter.itemCount - 5) {
                        adapter.startListenNewOrOld(LoadingDirection.oldSide)
                    }

                }
            }
        })

    }
}
