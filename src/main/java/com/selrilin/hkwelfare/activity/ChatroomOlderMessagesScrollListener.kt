/*
 * Scroll listener that asks the chatroom to fetch older messages when scrolling stops near the end
 * of its list, unless all older ones are already loaded.
 */
package com.selrilin.hkwelfare.activity

import android.util.Log

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import kotlin.jvm.internal.Ref

internal class ChatroomOlderMessagesScrollListener() : RecyclerView.OnScrollListener() {
    private lateinit var myllm: Ref.ObjectRef<LinearLayoutManager>
    private lateinit var chatroom: ActivityChatroom

    constructor(ll: Ref.ObjectRef<LinearLayoutManager>, c: ActivityChatroom) : this() {
        myllm = ll
        chatroom = c
    }

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)
        // Triggers within five items of the end: with 20 items, position 15 or later qualifies;
        // with an empty list the bound is -5, so even -1 (nothing fully visible) passes.
        if (newState == RecyclerView.SCROLL_STATE_IDLE && myllm.element!!.findLastCompletelyVisibleItemPosition() >= chatroom.items.size - 5) {
            if (!chatroom.fshelper.allOldLoaded) {
                Log.e(ActivityChatroom.TAG, "Try load old2")
                chatroom.fshelper.loadold()
                chatroom.isLoading = true
            }
        }
    }
}
