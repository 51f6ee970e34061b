package com.selrilin.hkwelfare.ui.main.treasure

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.selrilin.hkwelfare.adapter.base.FirestorePAdapter

/**
 * tab.adapter is read on each idle scroll, so it follows the adapter that switchName sets.
 */
class RV0ScrollListener( private val mygm : GridLayoutManager,
                         private val tab : tsTab3):RecyclerView.OnScrollListener() {

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)
        if(newState == RecyclerView.SCROLL_STATE_IDLE) {
            // load older items when the list is scrolled near its end
            if (mygm.findLastCompletelyVisibleItemPosition() >= tab.adapter.itemCount - 5) {
                tab.adapter.startListenNewOrOld(FirestorePAdapter.LoadingDirection.oldSide)
            }
        }
    }
}
