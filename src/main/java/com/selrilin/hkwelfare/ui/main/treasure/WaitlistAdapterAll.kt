/*
 * Extends ProductWaitingAdapter for the waitlist tab. It hands the tab to the base class as its
 * offer-click handler, and the activity cast to ActivityMain. On each data change it swaps the
 * tab's binding between the recycler view and one of two empty views, picked by the category code.
 */
package com.selrilin.hkwelfare.ui.main.treasure

import android.content.Context
import android.util.Log
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.Query
import com.selrilin.hkwelfare.activity.ActivityMain
import com.selrilin.hkwelfare.adapter.ProductWaitingAdapter

class WaitlistAdapterAll(
    private val ratingsQuery: Query,
    private val tab : tsTab2,
    private val catCode : Long,
    items: List<Any>, otherItems : List<Any>,
    activity : FragmentActivity?, context: Context
) : ProductWaitingAdapter(ratingsQuery, items, otherItems, tab as ProductWaitingAdapter.onOfferClickIF, activity as ActivityMain,context) {

    /**
     * The empty check uses the adapter's itemCount, not snapshots.size. The two sizes are only
     * logged side by side.
     */
    override fun onDataChanged(snapshots: ArrayList<DocumentSnapshot>) {

        Log.e("pOfferAda", "offer, onDataChanged is called. itemCount = $itemCount , a.size = ${snapshots.size}")

        // Show/hide content if the query returns empty.
        if (itemCount == 0) {
            Log.e("pOfferAda", "hide the recycerler view, and show the empty view")
            tab.binding.rvForumMainThread.visibility = View.GONE

            // A negative catCode shows llisempty; zero or above shows llisempty2. For example,
            // catCode -1 shows llisempty and catCode 3 shows llisempty2.
            if(catCode <0) { tab.binding.llisempty.visibility = View.VISIBLE
            } else {
                tab.binding.llisempty2.visibility = View.VISIBLE
            }

        } else {
            Log.e("pOfferAda","offer, hide the empty view, and show the recycler view")
            // Both empty views are hidden because either one may have been shown by an earlier
            // empty result.
            tab.binding.llisempty.visibility = View.GONE
            tab.binding.llisempty2.visibility = View.GONE
            tab.binding.rvForumMainThread.visibility = View.VISIBLE
        }
    }
}
