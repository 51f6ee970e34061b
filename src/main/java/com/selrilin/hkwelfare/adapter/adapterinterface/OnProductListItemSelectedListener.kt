/*
 * Callbacks for a product list: picking a Firestore document with a user profile, a total and an
 * index, showing a popup for a discussion entry, and going back.
 */
package com.selrilin.hkwelfare.adapter.adapterinterface

import android.view.View
import com.google.firebase.firestore.DocumentSnapshot
import com.selrilin.hkwelfare.model.DiscussionModel
import com.selrilin.hkwelfare.model.SimpleUserProfile

interface OnProductListItemSelectedListener {
    fun onDocSelected(docSnapshot: DocumentSnapshot, sprofile: SimpleUserProfile, total: Int, index:Int)
    fun ui_showpopUp(v: View, rating: DiscussionModel, docid: String)
    fun onGoBack()
}
