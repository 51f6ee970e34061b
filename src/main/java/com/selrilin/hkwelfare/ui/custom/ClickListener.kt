package com.selrilin.hkwelfare.ui.custom

import android.view.View

/**
 * Tap on a RecyclerView row, reported by RecyclerTouchListener with the row's adapter position.
 */
interface ClickListener {
    fun onClick(view: View, position: Int)
}
