package com.selrilin.hkwelfare.ui.main.treasure

import android.util.Log
import android.view.View
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.Query
import com.selrilin.hkwelfare.adapter.ProductListDoubleAdapter

/**
 * tsTab3's product grid; tab is also the item listener. An empty list swaps the grid for the
 * empty view.
 */
class RV0Adapter(
    query: Query,
    private val tab : tsTab3,
    items: List<Any>, otherItems : List<Any>
) : ProductListDoubleAdapter(query, items, otherItems, tab) {

    override fun onDataChanged(snapshots: ArrayList<DocumentSnapshot>) {
        Log.e(tsTab3.TAG, "onDataChanged is called, itemCount = $itemCount")
        if (itemCount == 0) {
            tab.binding.rvForumMainThread.visibility = View.GONE
            tab.binding.viewEmptyRatings.visibility = View.VISIBLE
        } else {
            tab.binding.rvForumMainThread.visibility = View.VISIBLE
            tab.binding.viewEmptyRatings.visibility = View.GONE
        }
    }
}
