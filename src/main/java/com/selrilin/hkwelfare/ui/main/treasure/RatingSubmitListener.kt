/*
 * Passes the two texts from a text-input dialog to the tab's updateAWaiting, keyed by its last
 * clicked rating.
 */
package com.selrilin.hkwelfare.ui.main.treasure

import com.selrilin.hkwelfare.ui.diagfrag.DiagText2Input

class RatingSubmitListener(private val tab : tsTab2) : DiagText2Input.SubmitTextListener{
    override fun onSubmitText(first: String, second: String) {
        // lastClickRating must be set before the dialog submits, or the !! throws.
        tab.updateAWaiting(tab.lastClickRating!!.productcode,first,second)

    }
}
