package com.selrilin.hkwelfare.ui.main.treasure

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.selrilin.hkwelfare.adapter.base.FirestorePAdapter

/**
 * myllm is read on each idle scroll.
 */
class WaitlistScrollListener( private val myllm : LinearLayoutManager,
                            private val tab : tsTab2):RecyclerView.OnScrollListener() {

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)
        if(newState == RecyclerView.SCROLL_STATE_IDLE) {
            // load older items when the list is scrolled near its end
            if (myllm.findLastCompletelyVisibleItemPosition() >= tab.adapterAll!!.itemCount -
                5
            ) {
                tab.adapterAll!!.startListenNewOrOld(FirestorePAdapter.LoadingDirection.oldSide)
            }
        }
    }
}
