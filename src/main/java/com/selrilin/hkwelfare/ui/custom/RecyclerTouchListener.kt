package com.selrilin.hkwelfare.ui.custom

import android.content.Context
import android.view.GestureDetector
import android.view.MotionEvent

import androidx.recyclerview.widget.RecyclerView

/**
 * Reports a single tap on a child of the RecyclerView it is added to. Touches are never consumed,
 * so scrolling works as usual.
 */
class RecyclerTouchListener(
    context: Context, private val clickListener: ClickListener
) : RecyclerView.OnItemTouchListener {

    private val gestureDetector =
        GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
            override fun onSingleTapUp(e: MotionEvent): Boolean {
                return true
            }
        })

    override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
        val child = rv.findChildViewUnder(e.x, e.y)
        // The detector sees every event, so it can tell a tap from a scroll.
        if (gestureDetector.onTouchEvent(e) && child != null) {
            clickListener.onClick(child, rv.getChildAdapterPosition(child))
        }
        return false
    }

    override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {}

    override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {}
}
