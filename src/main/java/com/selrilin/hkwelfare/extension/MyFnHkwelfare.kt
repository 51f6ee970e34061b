/*
 * Launches this app's screens and the system share sheet, passing ids through intent extras and
 * sliding new screens in from the right.
 */
package com.selrilin.hkwelfare.extension

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.selrilin.hkwelfare.R
import com.selrilin.hkwelfare.activity.ActivityChatroom
import com.selrilin.hkwelfare.activity.ActivityProductDetail
import com.selrilin.hkwelfare.activity.ActivityProfile

fun loadProductDetail(theID: String, catID: String, activity: Activity) {
    val myIntent = Intent(activity, ActivityProductDetail::class.java)
    myIntent.putExtra("key_product_id", theID)
    myIntent.putExtra("key_joblistcat_id", catID)
    activity.startActivity(myIntent)
    activity.overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left)
}

fun shareText(theText: String, context: Context) {
    val sendIntent: Intent = Intent().apply {
        action = Intent.ACTION_SEND
        putExtra(Intent.EXTRA_TEXT, theText)
        type = "text/plain"
    }
    // A null chooser title leaves the system share sheet on its default heading.
    val shareIntent = Intent.createChooser(sendIntent, null)
    context.startActivity(shareIntent)
}

/**
 * An existing chatroom is opened by its id alone; otherwise the contact and product extras let the
 * chat screen start a conversation.
 */
fun LoadChatroomU(chatroomID : String?,chatUserID: String?,chatUserName : String?, activity: Activity, productcat: String, docid: String) {
    val intent = Intent(activity, ActivityChatroom::class.java)
    if (chatroomID != null) {
        intent.putExtra("key_chatroom_id",chatroomID)
    }else {
        intent.putExtra("key_contact_userid",chatUserID)
        intent.putExtra("key_contact_username",chatUserName)
        intent.putExtra("key_product_cat",productcat)
        intent.putExtra("key_product_id",docid)
    }
    activity.startActivity(intent)
    activity.overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left)
}

fun loadUserProfile(userId: String, activity: Activity) {
    val intent = Intent(activity, ActivityProfile::class.java)
    intent.putExtra("key_other_uid",userId)
    // Request code 123 identifies this profile screen's result in the caller's onActivityResult.
    activity.startActivityForResult(intent, 123)
}
