package com.selrilin.hkwelfare.ui.custom

import android.util.Log

import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView

/**
 * A LinearSnapHelper that moves one item per fling, whatever the fling speed.
 */
class SnapHelperOneByOne : LinearSnapHelper() {

    override fun findTargetSnapPosition(
        layoutManager: RecyclerView.LayoutManager?, velocityX: Int, velocityY: Int
    ): Int {
        Log.e(TAG, "findTargetSnapPosition Offset is called")
        // The super result is used only to tell whether snapping applies. When it does, the
        // target is always one item away from the currently snapped view.
        val superRet = super.findTargetSnapPosition(layoutManager, velocityX, velocityY)
        val currentView = findSnapView(layoutManager)

        if (superRet != RecyclerView.NO_POSITION && currentView != null) {

            val currentPostion = layoutManager!!.getPosition(currentView)

            // A positive velocityX steps forward one item. Zero or negative velocityX steps
            // back one item.
            if (velocityX > 0) {
                return currentPostion + 1
            } else {
                return currentPostion - 1
            }
        } else {
            // NO_POSITION, or no snapped view, falls back to LinearSnapHelper's own result.
            return superRet
        }
    }

    companion object {
        const val TAG = "SnapHelperOneByOne"
    }
}
