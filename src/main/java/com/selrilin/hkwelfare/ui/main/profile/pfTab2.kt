/*
 * Shows the published, non-private listings of the user whose UID is passed in as a two-column
 * grid, and opens a listing's detail page when one is tapped. onCreate takes the Firestore
 * instance from the host activity. onViewCreated builds the query and the adapter. onResume and
 * onPause start and stop the adapter's listening. The adapter reports each data change back here
 * to switch between the list and the empty view. A scroll listener asks the adapter for older
 * items near the end, and the grid's span lookup gives ad rows the full width.
 */
package com.selrilin.hkwelfare.ui.main.profile

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.FirebaseFirestoreException
import com.google.firebase.firestore.Query
import com.selrilin.hkwelfare.R
import com.selrilin.hkwelfare.activity.base.FirestoreActivity
import com.selrilin.hkwelfare.adapter.ProductListSingleAdapter
import com.selrilin.hkwelfare.adapter.adapterinterface.OnProductListItemSelectedListener
import com.selrilin.hkwelfare.adapter.base.FirestorePAdapter
import com.selrilin.hkwelfare.databinding.FragmentProfileTab123Binding
import com.selrilin.hkwelfare.extension.loadProductDetail
import com.selrilin.hkwelfare.model.DiscussionModel
import com.selrilin.hkwelfare.model.SimpleUserProfile

class pfTab2(private val viewingUID: String) : Fragment() {
    companion object{
        private val TAG = "pfTab1"
    }
    private var _binding: FragmentProfileTab123Binding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws
     * because of the non-null assertion.
     */
    private val binding get() = _binding!!
    lateinit var firestore: FirebaseFirestore
    lateinit var adapter: ProductListSingleAdapter
    var fragmentAlreadyLoaded: Boolean = false
    
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _binding = FragmentProfileTab123Binding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onCreate(savedInstanceState: Bundle?){
        Log.e(TAG, "onCreate is called")
        super.onCreate(savedInstanceState)
        // Throws ClassCastException if the host activity is not a FirestoreActivity. This must run
        // before onViewCreated, because SetupRV reads firestore.
        firestore = (activity as FirestoreActivity).firestore
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        Log.e(TAG, "onViewCreated is called")
        super.onViewCreated(view, savedInstanceState)

        if (savedInstanceState == null && !fragmentAlreadyLoaded) {
            fragmentAlreadyLoaded = true;
        }

        SetupRV()
        SetupBtn()
    }


    lateinit var query: Query

    val AdsNativeItems = mutableListOf<Any>()
    val AdsBannerItems = mutableListOf<Any>()

    fun SetupRV(){
        // The collection group matches every collection named "listing", wherever it sits. A
        // document is returned only if all three equality filters hold, and the limit from
        // resources caps how many documents are read.
        query = firestore
            .collectionGroup("listing").whereEqualTo("userId", viewingUID)
            .whereEqualTo("isPrivate", false).whereEqualTo("published", true)
            .limit(resources.getInteger(R.integer.fsProductReadLimit).toLong())


        adapter = object : ProductListSingleAdapter(query, AdsNativeItems, AdsBannerItems, itemSelectedListener) {
            override fun onDataChanged(blocks: ArrayList<DocumentSnapshot>) {
                // Show/hide content if the query returns empty.
                Log.e("productSAdp", "onDataChanged is called, itemCount = $itemCount")
                // Whichever of the list and the empty view is not shown is set to GONE, so it
                // takes no layout space.
                if (getItemCount() == 0) {
                    binding.rvForumMainThread.setVisibility(View.GONE)
                    binding.viewEmptyRatings.setVisibility(View.VISIBLE)
                } else {
                    binding.rvForumMainThread.setVisibility(View.VISIBLE)
                    binding.viewEmptyRatings.setVisibility(View.GONE)
                }
            }

            override fun onError(e: FirebaseFirestoreException) {
                Log.e(TAG, "listings query failed", e)
                context?.let { Toast.makeText(it, "Could not load listings.", Toast.LENGTH_SHORT).show() }
            }
        }
        val manager = GridLayoutManager(context, 2)
        // Ad items take the full row, products take one column.
        manager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // A positive view type takes both spans of the two-column grid. Zero or less takes
                // one span, so two such items share a row.
                return if (adapter.adsCount.getItemViewTypeU(position) > 0) 2  else 1
            }
        }

        binding.rvForumMainThread.layoutManager = manager
        binding.rvForumMainThread.adapter = adapter




        binding.rvForumMainThread.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                when (newState) {
                    RecyclerView.SCROLL_STATE_IDLE -> {
                        val lastVisibleItem = manager.findLastCompletelyVisibleItemPosition()
                        // This runs only when scrolling stops. For example, with 20 items the
                        // threshold is 15, so a last fully visible position of 15 or more triggers
                        // a load.
                        if (lastVisibleItem >= adapter!!.itemCount - 5) {
                            // Near the end of the list: load older items.
                            Log.e(TAG, "scrolled, calling startListenNewOrOld")
                            adapter.startListenNewOrOld(FirestorePAdapter.LoadingDirection.oldSide)
                        }
                    }
                }
            }
        })
    }

    val itemSelectedListener = object : OnProductListItemSelectedListener {
        override fun onDocSelected(docSnapshot: DocumentSnapshot, profileSN: SimpleUserProfile, position: Int, index: Int) {
            Log.e(TAG, "a doc is clicked, docSnapshot = ${docSnapshot.reference.path}")
            val docid = docSnapshot.id
            // The listing's parent is its "listing" collection, and that collection's parent is
            // the model document whose id becomes modelid. The assertion throws if the collection
            // has no parent document.
            val modeldocpathsnapshot = docSnapshot.reference.parent.parent!!
            val modelid = modeldocpathsnapshot.id!!

            loadProductDetail(docid, modelid, requireActivity())
        }

        // This screen takes no action for back or pop-up requests from the adapter.
        override fun onGoBack() {}
        override fun ui_showpopUp(v: View, rating: DiscussionModel, docid: String) {}
    }

    fun SetupBtn(){

    }

    override fun onResume() {
        super.onResume()
        // onResume follows onViewCreated, so adapter is already initialized here. It is paired
        // with stopListening in onPause, so updates arrive only while the fragment is in the
        // foreground.
        adapter.startListenNewOrOld(FirestorePAdapter.LoadingDirection.newSide)
        Log.e(TAG, "im resumed !")
    }

    override fun onPause() {
        // Listening stops before the superclass pause, while the adapter and views are still in
        // place.
        adapter.stopListening()
        super.onPause()
    }

}
