/*
 * Shows, in a two-column grid, the products named by one user's custom list, through
 * ProductListDoubleAdapter. onCreate takes the Firestore instance from the host activity;
 * onViewCreated then builds the query, the adapter and the grid. onResume starts listening and
 * onPause stops it, and the adapter only exists once onViewCreated has run. The adapter's
 * onDataChanged and onError swap the list for the empty view by item count, and settling near the
 * last rows asks the adapter for older items. Tapping a row opens that product's detail page.
 */
package com.selrilin.hkwelfare.ui.main.profile

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.FirebaseFirestoreException
import com.google.firebase.firestore.Query
import com.selrilin.hkwelfare.R
import com.selrilin.hkwelfare.activity.base.FirestoreActivity
import com.selrilin.hkwelfare.adapter.ProductListDoubleAdapter
import com.selrilin.hkwelfare.adapter.adapterinterface.OnProductListItemSelectedListener
import com.selrilin.hkwelfare.adapter.base.FirestorePAdapter
import com.selrilin.hkwelfare.databinding.FragmentProfileTab123Binding
import com.selrilin.hkwelfare.extension.loadProductDetail
import com.selrilin.hkwelfare.model.DiscussionModel
import com.selrilin.hkwelfare.model.SimpleUserProfile

/**
 * Shows the products in viewingUID's custom list listName (e.g. "askproduct") in a two-column
 * grid, as tsTab3 does for the signed-in user.
 */
class pfTab1(private val listName: String, private val viewingUID: String) : Fragment() {
    companion object{
        private val TAG = "pfTab1"
    }
    private var _binding: FragmentProfileTab123Binding? = null
    /**
     * Valid only between onCreateView and onDestroyView, as in the other fragments.
     */
    private val binding get() = _binding!!
    lateinit var firestore: FirebaseFirestore
    lateinit var adapter: ProductListDoubleAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _binding = FragmentProfileTab123Binding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * Runs before onCreateView, so firestore is set before SetupRV builds the query.
     */
    override fun onCreate(savedInstanceState: Bundle?){
        Log.e(TAG, "onCreate is called")
        super.onCreate(savedInstanceState)
        // The host activity must be a FirestoreActivity, or this cast throws.
        firestore = (activity as FirestoreActivity).firestore
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        Log.e(TAG, "onViewCreated is called")
        super.onViewCreated(view, savedInstanceState)
        SetupRV()
    }


    /**
     * Set in SetupRV; reading it before onViewCreated throws.
     */
    lateinit var query: Query

    /**
     * Ad lists handed to the adapter; nothing in this class adds to them.
     */
    val AdsNativeItems = mutableListOf<Any>()
    val AdsBannerItems = mutableListOf<Any>()

    fun SetupRV(){
        // Path is Users/{viewingUID}/private/customlist/{listName}; each entry names a product by
        // productCat and productId, which the adapter loads.
        query = firestore
            .collection("Users").document(viewingUID)
            .collection("private").document("customlist")
            .collection(listName)
            .limit(resources.getInteger(R.integer.fsProductReadLimit).toLong())

        adapter = object : ProductListDoubleAdapter(query, AdsNativeItems, AdsBannerItems, itemSelectedListener) {
            override fun onDataChanged(blocks: ArrayList<DocumentSnapshot>) {
                Log.e(TAG, "onDataChanged is called, itemCount = $itemCount")
                // Runs after each snapshot; with zero rows the empty view replaces the list.
                if (getItemCount() == 0) {
                    binding.rvForumMainThread.setVisibility(View.GONE)
                    binding.viewEmptyRatings.setVisibility(View.VISIBLE)
                } else {
                    binding.rvForumMainThread.setVisibility(View.VISIBLE)
                    binding.viewEmptyRatings.setVisibility(View.GONE)
                }
            }

            override fun onError(e: FirebaseFirestoreException) {
                Log.e(TAG, "query failed", e)
                // Rows already shown stay on error; only an empty list switches to the empty view.
                if (getItemCount() == 0) {
                    binding.rvForumMainThread.setVisibility(View.GONE)
                    binding.viewEmptyRatings.setVisibility(View.VISIBLE)
                }
            }
        }
        // My own feelings are shown on the rows when signed in.
        (activity as FirestoreActivity).fbuser?.let {
            // Signed out, myuid stays unset.
            adapter.myuid = it.uid
        }
        val manager = GridLayoutManager(context, 2)
        // Ad items take the full row, products take one column.
        manager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // For example, two product rows (type 0) share one grid row, while an ad row fills
                // both spans alone.
                return if (adapter.adsCount.getItemViewTypeU(position) > 0) 2  else 1
            }
        }

        binding.rvForumMainThread.layoutManager = manager
        binding.rvForumMainThread.adapter = adapter

        binding.rvForumMainThread.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Near the end of the list: load older items.
                    if (manager.findLastCompletelyVisibleItemPosition() >= adapter.itemCount - 5) {
                        adapter.startListenNewOrOld(FirestorePAdapter.LoadingDirection.oldSide)
                    }
                }
            }
        })
    }

    val itemSelectedListener = object : OnProductListItemSelectedListener {
        override fun onDocSelected(docSnapshot: DocumentSnapshot, profileSN: SimpleUserProfile, position: Int, index: Int) {
            Log.e(TAG, "a doc is clicked, docSnapshot = ${docSnapshot.reference.path}")
            // The row is the listing document; its parent collection sits under the category
            // document, whose id is passed on.
            val modelid = docSnapshot.reference.parent.parent!!.id
            loadProductDetail(docSnapshot.id, modelid, requireActivity())
        }

        // This list has no back step or popup, so both callbacks do nothing.
        override fun onGoBack() {}
        override fun ui_showpopUp(v: View, rating: DiscussionModel, docid: String) {}
    }

    /**
     * onResume always follows onViewCreated, so adapter is set by the time it is used here.
     */
    override fun onResume() {
        super.onResume()
        // Listening runs only between onResume and onPause.
        adapter.startListenNewOrOld(FirestorePAdapter.LoadingDirection.oldSide)
        Log.e(TAG, "im resumed !")
    }

    override fun onPause() {
        // FirestoreAdapter.stopListening removes only the listener and keeps the loaded rows.
        adapter.stopListening()
        super.onPause()
    }

}
