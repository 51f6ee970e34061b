/*
 * Receives each submission from the add-waitlist dialog, logs its product code and remark, and
 * hands the work to the tsTab2 it was built with.
 */
package com.selrilin.hkwelfare.ui.main.treasure

import android.util.Log
import com.selrilin.hkwelfare.ui.diagfrag.DiagFragAddWaitlist

class WaitlistSubmitListener(private val tab : tsTab2): DiagFragAddWaitlist.SubmitListener {
    override fun onSubmit(productcode : Long, theText: String,thelocation:String) {
        Log.e("tsTab2","try to add a new waiting ${productcode}, remark = $theText. ")
        // The dialog's three values go to tab.addNew unchanged.
        tab.addNew(productcode,theText, thelocation)
    }
}
