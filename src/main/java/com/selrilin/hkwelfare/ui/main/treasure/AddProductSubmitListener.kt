package com.selrilin.hkwelfare.ui.main.treasure

import android.util.Log
import com.selrilin.hkwelfare.activity.ActivityMain
import com.selrilin.hkwelfare.activity.base.FirestoreActivity
import com.selrilin.hkwelfare.extension.NewaddNewProduct
import com.selrilin.hkwelfare.model.JobListModel
import com.selrilin.hkwelfare.ui.diagfrag.DiagFragAddProduct

/**
 * The host activity of tab must be an ActivityMain, or the casts throw when the dialog calls back.
 */
class AddProductSubmitListener(private val tab : tsTab3): DiagFragAddProduct.SubmitListener {
    override fun onSubmit(productcode: Long, thejm: JobListModel) {
        Log.e(tsTab3.TAG, "try to add a new product " + productcode + ", text = ${thejm.text} ")
        // A new listing is offered to nobody in particular.
        NewaddNewProduct(productcode, thejm, tab.activity as FirestoreActivity, null)
    }

    override fun onPickPhoto() {
        (tab.activity as ActivityMain).startPhotoPicker(true)
    }

    override fun onCamera() {
        (tab.activity as ActivityMain).startCamera()
    }

    // The product dialog registers its photo callback here. tab.photoCallback then forwards picks
    // from the activity to it.
    override fun setupphotocallback(a: FragTreasure.photoCallBack2) {
        tab.photoListener2 = a
    }
}
