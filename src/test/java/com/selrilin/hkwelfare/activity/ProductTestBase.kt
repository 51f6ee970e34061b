package com.selrilin.hkwelfare.activity

import android.content.DialogInterface
import android.content.Intent
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.Timestamp
import com.selrilin.hkwelfare.AppTest
import com.selrilin.hkwelfare.R
import com.selrilin.hkwelfare.ui.main.productdetail.pdTab2
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowDialog

/** Shared steps of the product detail tests: the listing as the server holds it, the screen as the app opens it. */
abstract class ProductTestBase : AppTest() {
    companion object {
        const val OWNER = "90000001"
        const val BUYER = "91234567"
        const val LISTING = "productlisting/product_3/listing/p1"
    }

    /** A listing of category 3 by the owner, as the server holds it, and both users' profiles. */
    fun listing(vararg extra: Pair<String, Any?>) {
        put("Users/uid$OWNER", mapOf("userName" to "Owner1", "joinAt" to Timestamp.now()))
        put("Users/uid$BUYER", mapOf("userName" to "Buyer1", "joinAt" to Timestamp.now()))
        put(LISTING, mapOf("userId" to "uid$OWNER", "userName" to "Owner1", "text" to "Old chair",
            "timestamp" to Timestamp.now(), "published" to true, "isPrivate" to false, "price" to 0.0, "isFree" to true,
            "feeling0" to 0, "feeling1" to 0, "desc1" to "wood", "address1" to "Mong Kok",
            "photos" to listOf("file:///p/a.jpg", "file:///p/b.jpg")) + extra)
    }

    /** Signs [phone] in from the app's start, then opens the listing with the extras the app sends
     *  (loadProductDetail from tsTab1/tsTab3 rows: the listing id and its parent document "product_N"). */
    /** The last product screen opened, to move it through its life cycle. */
    lateinit var screenCtl: org.robolectric.android.controller.ActivityController<ActivityProductDetail>

    fun openAs(phone: String): ActivityProductDetail {
        com.google.firebase.auth.FirebaseAuth.getInstance().signOut() // the other side of the deal leaves first
        signIn(startMain().get(), phone)
        val intent = Intent(context, ActivityProductDetail::class.java)
            .putExtra("key_product_id", "p1").putExtra("key_joblistcat_id", "product_3")
        screenCtl = Robolectric.buildActivity(ActivityProductDetail::class.java, intent).setup()
        return screenCtl.get().also { idle(500) }
    }

    fun doc(path: String) = await(db.document(path).get())
    fun docs(path: String) = await(db.collection(path).get()).documents

    /** Clicks the positive button of the alert on top. */
    fun confirm() {
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle(500)
    }

    fun dialogView(activity: androidx.fragment.app.FragmentActivity, tag: String): View =
        (activity.supportFragmentManager.findFragmentByTag(tag) as DialogFragment).requireView()

    fun tab(pd: ActivityProductDetail, i: Int) {
        pd.findViewById<com.google.android.material.tabs.TabLayout>(R.id.tabs).getTabAt(i)!!.select()
        idle(500)
    }

    /** The offer rows (or wait-list rows) of a tab's list. */
    fun rows(list: RecyclerView): List<View> {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 4000)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    fun offers(pd: ActivityProductDetail) = rows(pd.supportFragmentManager.fragments.filterIsInstance<pdTab2>().single().binding.recyclerRatings)

    /** The pdTab2 child dialog shown by an offer row's button. */
    fun tab2Dialog(pd: ActivityProductDetail, tag: String): View =
        (pd.supportFragmentManager.fragments.filterIsInstance<pdTab2>().single().childFragmentManager.findFragmentByTag(tag) as DialogFragment).requireView()

    fun offerButton(pd: ActivityProductDetail, id: Int): android.widget.TextView = offers(pd).single().findViewById(id)

    /** A wait-list request for category 3, as tsTab2 writes it (document id = the requester's uid). */
    fun waiting(uid: String, startSeconds: Long) = put("productlisting/product_3/waitlist/$uid", mapOf("userId" to uid,
        "isActive" to true, "startat" to Timestamp(startSeconds, 0), "timestamp" to Timestamp(startSeconds, 0),
        "remark" to "need a chair", "productcode" to "3", "location" to ""))


    /** An offer on the listing by [uid] at [status], with the ask record the app links to it. */
    fun offer(uid: String, name: String, status: Int, invited: Boolean = false) {
        val now = Timestamp.now()
        put("Users/$uid", mapOf("userName" to name, "joinAt" to now))
        put("Users/$uid/private/customlist/askproduct/ask_$uid", mapOf("productId" to "p1", "productCat" to "3",
            "userId" to "uid$OWNER", "askcount" to 1, "dealstatus" to status, "timestamp" to now))
        put("$LISTING/joboffer/of_$uid", mapOf("userId" to uid, "remark" to "", "price" to 0.0, "dealstatus" to status,
            "buyerreview" to 0, "sellerreview" to 0, "invited" to invited, "userAskDocID" to "ask_$uid",
            "offertimestamp" to now, "accepttimestamp" to now, "dealtimestamp" to now, "invitetimestamp" to now, "update" to now))
    }

    fun row(pd: ActivityProductDetail, name: String) = offers(pd).first { name in texts(it) }

    /** The labels of the row's action buttons that are shown. */
    fun actions(row: View) = listOf(R.id.btnOK, R.id.btnCancel).map { row.findViewById<android.widget.TextView>(it) }
        .filter { it.isShown }.map { it.text.toString() }

    fun status(uid: String) = doc("$LISTING/joboffer/of_$uid").getLong("dealstatus")
}
