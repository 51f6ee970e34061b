/*
 * Drives the treasure screens of ActivityMain end to end under Robolectric, reading and writing
 * the same documents the app uses through AppTest's put, await and db. putCatalogue seeds version
 * numbers and batch documents so the app's start-up sync builds the three-level category tree Home
 * > Kitchen > items 111 and 112. settle then waits for that sync, which inserts on a plain thread.
 * openTreasureTab, the dialog, row and menu helpers let a test click through a tab the way a user
 * would. pickPhoto answers the system photo picker, and runUploadService runs the upload service
 * by hand, because Robolectric only records the start of a service. The tests cover browsing, wait
 * lists, offering an item and adding a listing.
 */
package com.selrilin.hkwelfare.ui.main.treasure

import android.app.Activity
import android.content.ClipData
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.PopupMenu
import android.widget.RadioButton
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.tabs.TabLayout
import com.google.firebase.Timestamp
import com.selrilin.hkwelfare.AppTest
import com.selrilin.hkwelfare.R
import com.selrilin.hkwelfare.activity.ActivityMain
import com.selrilin.hkwelfare.activity.ActivityProductDetail
import com.selrilin.hkwelfare.fbservices.MyUploadNewService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPopupMenu
import java.io.File

// Native graphics: under the legacy graphics shadows ImageView.setImageURI (the listing form's photo
// thumbnails) cannot decode a picked file (ImageDecoder gives null).
/** The treasure tabs (browse, wait lists, my listings and adding a listing). */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class JobsTreasureTest : AppTest() {

    /** The catalogue as the server holds it: Home > Kitchen > {Rice cooker 111, Kettle 112}. */
    fun putCatalogue() {
        // Version 1 for tables 05 to 07, the listing category tables, makes the start-up sync
        // fetch the three batch documents below.
        put("hkwelfaresdata/dbsetting", mapOf("table05" to 1, "table06" to 1, "table07" to 1))
        put("hkwelfaresdata/dbsetting/listingcatA05/a", mapOf("r1" to "1|Home|home things|1|img"))
        put("hkwelfaresdata/dbsetting/listingcatB06/b", mapOf("r1" to "11|Kitchen|kitchen|1|img|1"))
        // The last field is the parent code, so 111 and 112 hang under Kitchen (11), which hangs
        // under Home (1).
        put("hkwelfaresdata/dbsetting/listingcatC07/c", mapOf("r1" to "111|Rice cooker|rc|1|img|11", "r2" to "112|Kettle|k|1|img|11"))
    }

    /** Lets the catalogue sync's background inserts (a plain Thread) finish and post back. */
    fun settle() {
        // Each round drains pending main-thread work, then sleeps 20 ms, giving the insert thread
        // about 600 ms to finish and post its result back.
        repeat(30) { idle(); Thread.sleep(20) }
        idle(500)
    }

    /**
     * Browsing shows a listing only when published is true and isPrivate is false; secs orders the
     * listings, and the newer one comes first in the grid.
     */
    fun listing(text: String, published: Boolean, private: Boolean, secs: Long) = mapOf(
        "userId" to "uidDonor", "userName" to "Donor", "text" to text, "published" to published,
        "isPrivate" to private, "timestamp" to Timestamp(secs, 0)
    )

    /** The app started with the catalogue synced, signed in as a user with a profile. */
    lateinit var app: org.robolectric.android.controller.ActivityController<ActivityMain>

    /**
     * The catalogue must exist before startMain so the start-up sync finds it. settle comes before
     * signIn, so the categories are in place before any signed-in screen opens.
     */
    fun startSignedIn(): ActivityMain {
        putCatalogue()
        put("Users/uid91234567", mapOf("userName" to "Amy"))
        app = startMain()
        val activity = app.get()
        settle()
        signIn(activity)
        return activity
    }

    /**
     * The bottom bar is switched first so FragTreasure exists. The tab fragment is then looked up
     * by the "f" + position tag that ViewPager2's fragment adapter assigns.
     */
    fun openTreasureTab(activity: ActivityMain, pos: Int): Fragment {
        activity.findViewById<BottomNavigationView>(R.id.bottomNav).selectedItemId = R.id.menu_treasure
        idle(500)
        val treasure = activity.supportFragmentManager.fragments.first { it is FragTreasure }
        treasure.requireView().findViewById<TabLayout>(R.id.tabs).getTabAt(pos)!!.select()
        idle(500)
        return treasure.childFragmentManager.findFragmentByTag("f$pos")!!
    }

    /**
     * Sends the item straight to onOptionsItemSelected, without going through a toolbar view.
     */
    fun menu(activity: ActivityMain, id: Int) {
        activity.onOptionsItemSelected(RoboMenuItem(id))
        idle(500)
    }

    /**
     * The tab shows its dialogs on its own child fragment manager under a fixed tag. The cast
     * throws if nothing with that tag is a DialogFragment.
     */
    fun dialogView(host: Fragment, tag: String): View =
        (host.childFragmentManager.findFragmentByTag(tag) as DialogFragment).requireView()

    /**
     * Only rows currently laid out are searched; first() throws if no visible row carries the
     * text.
     */
    fun clickRow(rv: RecyclerView, text: String) {
        idle()
        val row = (0 until rv.childCount).map { rv.getChildAt(it) }.first { texts(it).contains(text) }
        row.performClick()
        idle(500)
    }

    /**
     * Flattens the texts of the attached rows only, so rows scrolled out of view are missing from
     * the result.
     */
    fun rowTexts(rv: RecyclerView): List<String> {
        idle(500)
        return (0 until rv.childCount).flatMap { texts(rv.getChildAt(it)) }
    }

    /** Picks a category through a dialog's three-level list (Home > Kitchen > [name]). */
    /** Asks for an item from the wait-list tab's add button and its dialog. */
    fun addWaitRequest(activity: ActivityMain, t2: Fragment, name: String, remark: String) {
        // On the wait-list tab, the add menu item opens the "TextDiag" dialog.
        menu(activity, R.id.menu_add)
        val dialog = dialogView(t2, "TextDiag")
        pickCategory(dialog, name)
        dialog.findViewById<EditText>(R.id.edRemark).setText(remark)
        dialog.findViewById<View>(R.id.btnOK).performClick()
        idle(1000)
    }

    fun pickCategory(dialog: View, name: String) {
        // The category list is hidden until the selected-category label is tapped, so it is only
        // tapped when llCat is not already visible.
        if (dialog.findViewById<View>(R.id.llCat).visibility != View.VISIBLE) dialog.findViewById<View>(R.id.tvSelectedCat).performClick()
        idle()
        val rv = dialog.findViewById<RecyclerView>(R.id.rvCat)
        clickRow(rv, "Home")
        clickRow(rv, "Kitchen")
        clickRow(rv, name)
    }

    /** Answers the system's photo picker with one photo (several-photo form: no crop step). */
    fun pickPhoto(activity: Activity) {
        // Writes a real 40x30 JPEG, because the form shows a thumbnail of the picked file.
        val file = File(context.cacheDir, "picked.jpg")
        file.outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        // The form must have asked for ACTION_OPEN_DOCUMENT. The answer carries the photo as
        // clipData, the several-photo form of a result.
        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, started.intent.action)
        val result = Intent().apply { clipData = ClipData.newRawUri("photo", Uri.fromFile(file)) }
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, result)
        idle(500)
    }

    /** Runs the upload service the app started (Robolectric records startService without running it). */
    fun runUploadService() {
        // Takes the service start the app recorded, checks it targets MyUploadNewService, and runs
        // onStartCommand with that same intent.
        val intent = shadowOf(context as android.app.Application).nextStartedService
        assertEquals(MyUploadNewService::class.java.name, intent.component!!.className)
        Robolectric.buildService(MyUploadNewService::class.java, intent).create().startCommand(0, 1)
        repeat(5) { idle(300) }
    }

    /**
     * Presses the positive button of the most recent AlertDialog.
     */
    fun confirmLatestDialog() {
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle(500)
    }

    @Test
    fun browseCategoriesAndOpenAListing() {
        putCatalogue()
        put("Users/uidDonor", mapOf("userName" to "Donor"))
        // p1 is published and public, p2 is private and p3 is unpublished, so only p1 may appear
        // in the grid.
        put("productlisting/product_111/listing/p1", listing("Blue cooker", true, false, 100))
        put("productlisting/product_111/listing/p2", listing("Secret cooker", true, true, 200))
        put("productlisting/product_111/listing/p3", listing("Draft cooker", false, false, 300))
        val activity = startMain().get()
        settle()
        val t1 = openTreasureTab(activity, 0)
        val rvCat = t1.requireView().findViewById<RecyclerView>(R.id.rvCat)
        clickRow(rvCat, "Home")
        clickRow(rvCat, "Kitchen")
        clickRow(rvCat, "Rice cooker")
        val grid = t1.requireView().findViewById<RecyclerView>(R.id.rvForumMainThread)
        // Other texts in the grid cells are ignored by keeping only names ending in "cooker".
        assertEquals(listOf("Blue cooker"), rowTexts(grid).filter { it.endsWith("cooker") })
        clickRow(grid, "Blue cooker")
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(ActivityProductDetail::class.java.name, started.component!!.className)
        // The detail screen receives the listing id and the category as "product_" plus the item
        // code.
        assertEquals("p1", started.getStringExtra("key_product_id"))
        assertEquals("product_111", started.getStringExtra("key_joblistcat_id"))
    }

    @Test
    fun emptyCategoryAsksForTheItem() {
        val activity = startSignedIn()
        val t1 = openTreasureTab(activity, 0)
        val rvCat = t1.requireView().findViewById<RecyclerView>(R.id.rvCat)
        clickRow(rvCat, "Home")
        clickRow(rvCat, "Kitchen")
        clickRow(rvCat, "Kettle")
        val ask = t1.requireView().findViewById<android.widget.TextView>(R.id.tvAddWait)
        assertTrue(ask.isShown)
        // Kettle (112) has no listings, so the tab offers to ask for it and shows the item name in
        // the prompt.
        assertEquals("立即徵求物品 - Kettle", ask.text.toString())
        ask.performClick()
        idle(500)
        val dialog = dialogView(t1, "TextDiag")
        dialog.findViewById<EditText>(R.id.edRemark).setText("any working kettle")
        dialog.findViewById<EditText>(R.id.edLocation).setText("Tai Po")
        dialog.findViewById<View>(R.id.btnOK).performClick()
        idle(500)
        // The request document is keyed by the user's id under the item's waitlist.
        val wait = await(db.document("productlisting/product_112/waitlist/uid91234567").get())
        assertEquals("any working kettle", wait.getString("remark"))
        assertEquals("Tai Po", wait.getString("location"))
        // A new request is stored as not yet active; it needs to be started from the wait-list
        // tab.
        assertEquals(false, wait.getBoolean("isActive"))
        val mine = await(db.collection("Users/uid91234567/private/customlist/waitlist").get())
        assertEquals(listOf("112"), mine.documents.map { it.getString("productId") })
        // "Go to the wait-list board?" -> yes: the wait list shows the new request.
        confirmLatestDialog()
        val treasure = activity.supportFragmentManager.fragments.first { it is FragTreasure }
        val t2 = treasure.childFragmentManager.findFragmentByTag("f1")!!
        assertTrue(t2.isResumed)
        // Confirming switches the pager to tab f1, which must now be resumed and list the new
        // request with its remark.
        assertTrue(rowTexts(t2.requireView().findViewById(R.id.rvChatroomList)).containsAll(listOf("Kettle", "any working kettle")))
    }

    @Test
    fun myWaitListStartStopEditDelete() {
        val activity = startSignedIn()
        val t2 = openTreasureTab(activity, 1)
        addWaitRequest(activity, t2, "Rice cooker", "small cooker")
        val waitPath = "productlisting/product_111/waitlist/uid91234567"
        val list = t2.requireView().findViewById<RecyclerView>(R.id.rvChatroomList)
        // The first row starts in the not-started state.
        assertTrue(rowTexts(list).containsAll(listOf("Rice cooker", "small cooker", "未開始")))

        list.getChildAt(0).findViewById<View>(R.id.btnRenew).performClick()
        idle(1500)
        val started = await(db.document(waitPath).get())
        assertEquals(true, started.getBoolean("isActive"))
        // End time minus now, in days: a started request should run 30 days. The tolerance of 0.01
        // day is about 14 minutes.
        val days = (started.getTimestamp("endat")!!.seconds - System.currentTimeMillis() / 1000) / 86400.0
        assertEquals(30.0, days, 0.01)
        val custom = await(db.document("Users/uid91234567/private/customlist").get())
        // Starting adds exactly one entry to activewaitinglist; it begins with the item code
        // followed by "!".
        assertTrue((custom.get("activewaitinglist") as List<*>).single().toString().startsWith("111!"))
        assertTrue(rowTexts(list).contains("等候中"))

        list.getChildAt(0).findViewById<View>(R.id.btnStop).performClick()
        idle(1000)
        assertEquals(false, await(db.document(waitPath).get()).getBoolean("isActive"))
        // Stopping marks the request inactive and empties the user's activewaitinglist array.
        assertEquals(emptyList<Any>(), await(db.document("Users/uid91234567/private/customlist").get()).get("activewaitinglist"))
        assertTrue(rowTexts(list).contains("已結束"))

        list.getChildAt(0).findViewById<View>(R.id.txtOption).performClick()
        // The row's option popup is reached through ShadowPopupMenu, and its click listener is
        // invoked directly with the edit item.
        var popup: PopupMenu = ShadowPopupMenu.getLatestPopupMenu()
        shadowOf(popup).onMenuItemClickListener.onMenuItemClick(popup.menu.findItem(R.id.msg_edit))
        idle(500)
        val edit = dialogView(t2, "diagTextinput")
        edit.findViewById<EditText>(R.id.fromTextInput1).setText("big cooker")
        edit.findViewById<EditText>(R.id.fromTextInput2).setText("Sha Tin")
        edit.findViewById<View>(R.id.restaurantFormButton).performClick()
        idle(500)
        val edited = await(db.document(waitPath).get())
        assertEquals("big cooker", edited.getString("remark"))
        assertEquals("Sha Tin", edited.getString("location"))
        assertTrue(rowTexts(list).contains("big cooker"))

        list.getChildAt(0).findViewById<View>(R.id.txtOption).performClick()
        popup = ShadowPopupMenu.getLatestPopupMenu()
        shadowOf(popup).onMenuItemClickListener.onMenuItemClick(popup.menu.findItem(R.id.msg_delete))
        idle()
        // Deleting needs the confirm dialog. It removes the request, the user's own waitlist entry
        // and the row from the adapter.
        confirmLatestDialog()
        assertFalse(await(db.document(waitPath).get()).exists())
        assertTrue(await(db.collection("Users/uid91234567/private/customlist/waitlist").get()).isEmpty)
        assertEquals(0, list.adapter!!.itemCount)
    }

    @Test
    fun myWaitListShowsEachItemOnceAfterLeavingAndComingBack() {
        putRequest("uid91234567", "111", "small cooker", false)
        put("Users/uid91234567/private/customlist/waitlist/w1", mapOf("productId" to "111", "timestamp" to Timestamp(1000, 0)))
        val activity = startSignedIn()
        val t2 = openTreasureTab(activity, 1)
        addWaitRequest(activity, t2, "Kettle", "any kettle")
        val list = t2.requireView().findViewById<RecyclerView>(R.id.rvChatroomList)
        // The existing request for 111 plus the new Kettle request makes two rows. Pausing and
        // resuming must not add them again.
        assertEquals(2, list.adapter!!.itemCount)
        app.pause().resume()
        idle(1000)
        assertEquals(2, list.adapter!!.itemCount)
    }

    @Test
    fun myWaitListSkipsAnEntryWhoseRequestIsGone() {
        putRequest("uid91234567", "111", "small cooker", false)
        put("Users/uid91234567/private/customlist/waitlist/w1", mapOf("productId" to "111", "timestamp" to Timestamp(1000, 0)))
        // a newer entry whose request no longer exists on the server is fetched first
        put("Users/uid91234567/private/customlist/waitlist/w2", mapOf("productId" to "112", "timestamp" to Timestamp(2000, 0)))
        val t2 = openTreasureTab(startSignedIn(), 1)
        // The entry for 112 has no request document behind it. The list must skip it and still
        // show the 111 request.
        assertTrue(rowTexts(t2.requireView().findViewById(R.id.rvChatroomList)).contains("small cooker"))
    }

    /**
     * startat and timestamp are at 1000 s and endat at 4,000,000,000 s, so each request is still
     * running when the tests run.
     */
    fun putRequest(user: String, code: String, remark: String, active: Boolean) = put(
        "productlisting/product_$code/waitlist/$user", mapOf(
            "userId" to user, "startat" to Timestamp(1000, 0), "timestamp" to Timestamp(1000, 0),
            "endat" to Timestamp(4000000000, 0), "isActive" to active, "remark" to remark,
            "productcode" to code, "location" to "Mong Kok"))

    /** From an item category of the browse tab, the app bar shows the requests for that item. */
    fun openKettleRequests(activity: ActivityMain): Pair<Fragment, RecyclerView> {
        val t1 = openTreasureTab(activity, 0)
        val rvCat = t1.requireView().findViewById<RecyclerView>(R.id.rvCat)
        clickRow(rvCat, "Home")
        clickRow(rvCat, "Kitchen")
        clickRow(rvCat, "Kettle")
        // The view-all control in the activity's app bar switches to tab f1, where the chosen
        // item's requests are shown in rvForumMainThread.
        activity.findViewById<View>(R.id.tvViewAll2).performClick()
        idle(1000)
        val t2 = (activity.supportFragmentManager.fragments.first { it is FragTreasure }).childFragmentManager.findFragmentByTag("f1")!!
        val all = t2.requireView().findViewById<RecyclerView>(R.id.rvForumMainThread)
        return t2 to all
    }

    @Test
    fun browseRequestsAndOfferAnItem() {
        put("Users/uidBob", mapOf("userName" to "Bob"))
        putRequest("uidBob", "112", "need a kettle", true)
        putRequest("uidCat", "112", "stopped ask", false)
        putRequest("uidDan", "111", "need a cooker", true)
        // My own wait list arrives late, while I am browsing the others' requests.
        putRequest("uid91234567", "111", "my cooker", false)
        put("Users/uid91234567/private/customlist/waitlist/w1", mapOf("productId" to "111", "timestamp" to Timestamp(1000, 0)))
        val activity = startSignedIn()
        val (t2, all) = openKettleRequests(activity)
        val shown = rowTexts(all)
        // While browsing others' requests, the user's own list view stays hidden, even though that
        // list loads late.
        assertFalse(t2.requireView().findViewById<View>(R.id.rvChatroomList).isShown)
        assertTrue(shown.containsAll(listOf("need a kettle", "Bob", "Mong Kok")))
        // Cat's request is inactive and Dan's is for another item, so only Bob's request for 112
        // is shown.
        assertFalse(shown.contains("stopped ask") || shown.contains("need a cooker"))

        // Bob's request is the only row, so child 0 is his offer button.
        all.getChildAt(0).findViewById<View>(R.id.btnOK).performClick()
        idle(500)
        val dialog = dialogView(t2, "DiagAddProduct")
        assertEquals("Kettle", dialog.findViewById<android.widget.TextView>(R.id.tvSelectedCat).text.toString())
        // The offer form opens with the request's item as its category and its remark as the item
        // name.
        assertEquals("need a kettle", dialog.findViewById<EditText>(R.id.edText).text.toString())
        fillListing(activity, dialog, "Steel kettle")
        dialog.findViewById<View>(R.id.btnOK).performClick()
        idle(500)
        runUploadService()
        val listing = await(db.collection("productlisting/product_112/listing").get()).documents.single()
        assertEquals("Steel kettle", listing.getString("text"))
        val ask = await(db.collection("Users/uidBob/private/customlist/askproduct").get()).documents.single()
        assertEquals(listing.id, ask.getString("productId"))
        val offer = await(db.collection("productlisting/product_112/listing/${listing.id}/joboffer").get()).documents.single()
        assertEquals("uidBob", offer.getString("userId"))
        // An offer creates the listing, adds it to Bob's askproduct list and adds a joboffer for
        // Bob marked invited.
        assertEquals(true, offer.getBoolean("invited"))
    }

    @Test
    fun browsedRequestsStillUpdateAfterLeavingAndComingBack() {
        putRequest("uidBob", "112", "need a kettle", true)
        val activity = startSignedIn()
        val (_, all) = openKettleRequests(activity)
        assertTrue(rowTexts(all).contains("need a kettle"))
        app.pause().resume()
        idle(1000)
        // Eve's request starts earlier than Bob's, so the new-side listener brings it in
        put("productlisting/product_112/waitlist/uidEve", mapOf("userId" to "uidEve", "startat" to Timestamp(500, 0),
            "timestamp" to Timestamp(500, 0), "endat" to Timestamp(4000000000, 0), "isActive" to true,
            "remark" to "two kettles", "productcode" to "112", "location" to "Mong Kok"))
        idle(1000)
        // After pause and resume, a request that starts earlier (500 against 1000) must still
        // arrive while the grid is shown.
        assertTrue(rowTexts(all).contains("two kettles"))
    }

    /** Fills the add-listing form: details, condition, place and one photo. */
    fun fillListing(activity: Activity, dialog: View, name: String) {
        dialog.findViewById<EditText>(R.id.edText).setText(name)
        dialog.findViewById<EditText>(R.id.edDetail1).setText("works well")
        // The first radio choice of each group is picked, and a place is filled in, so that only
        // the photo remains.
        dialog.findViewById<RadioButton>(R.id.rb1a).isChecked = true
        dialog.findViewById<RadioButton>(R.id.rb2a).isChecked = true
        dialog.findViewById<EditText>(R.id.ed8a).setText("Sha Tin")
        dialog.findViewById<View>(R.id.btnAddPhoto).performClick()
        pickPhoto(activity)
    }

    @Test
    fun addAListingThroughTheUploadServiceAndSeeMyLists() {
        put("Users/uidDonor", mapOf("userName" to "Donor"))
        put("productlisting/product_112/listing/f1", listing("Fav kettle", true, false, 100))
        put("productlisting/product_112/listing/a1", listing("Asked kettle", true, false, 200))
        put("Users/uid91234567/private/customlist/favproduct/x", mapOf(
            "productId" to "f1", "productCat" to "112", "userId" to "uidDonor", "timestamp" to Timestamp(100, 0)))
        put("Users/uid91234567/private/customlist/askproduct/y", mapOf(
            "productId" to "a1", "productCat" to "112", "userId" to "uidDonor", "timestamp" to Timestamp(200, 0)))
        val activity = startSignedIn()
        val t3 = openTreasureTab(activity, 2)
        menu(activity, R.id.menu_add)
        val dialog = dialogView(t3, "DiagAddProduct")
        pickCategory(dialog, "Rice cooker")
        dialog.findViewById<View>(R.id.btnOK).performClick()
        idle()
        // Submitting with no item name shows the missing-name message in a dialog, and nothing is
        // uploaded.
        assertTrue(texts(ShadowDialog.getLatestDialog().window!!.decorView).contains("物品名稱未填寫"))
        fillListing(activity, dialog, "Red cooker")
        // One picked photo adds one thumbnail to llphoto.
        assertEquals(1, dialog.findViewById<android.widget.LinearLayout>(R.id.llphoto).childCount)
        dialog.findViewById<View>(R.id.btnOK).performClick()
        idle(500)
        runUploadService()
        val listing = await(db.collection("productlisting/product_111/listing").get()).documents.single()
        assertEquals("Red cooker", listing.getString("text"))
        assertEquals("uid91234567", listing.getString("userId"))
        assertEquals(true, listing.getBoolean("published"))
        assertEquals(false, listing.getBoolean("isPrivate"))
        assertEquals(1, (listing.get("photos") as List<*>).size)
        val mine = await(db.collection("Users/uid91234567/private/customlist/productlist").get()).documents.single()
        assertEquals(listing.id, mine.getString("productId"))
        assertEquals("111", mine.getString("productCat"))
        // The new listing is recorded in the user's productlist and raises productPostNos to 1.
        assertEquals(1L, await(db.document("Users/uid91234567").get()).getLong("productPostNos"))
        val grid = t3.requireView().findViewById<RecyclerView>(R.id.rvForumMainThread)
        assertTrue(rowTexts(grid).contains("Red cooker"))

        menu(activity, R.id.menu_favourite)
        // The favourites menu swaps the grid to the saved listings, so only Fav kettle remains and
        // the new Red cooker drops out.
        assertEquals(listOf("Fav kettle"), rowTexts(grid).filter { it.endsWith("kettle") || it.endsWith("cooker") })
        val asks = openTreasureTab(activity, 3).requireView().findViewById<RecyclerView>(R.id.rvForumMainThread)
        clickRow(asks, "Asked kettle")
        val started = shadowOf(activity).nextStartedActivity
        // Tab 3 lists the listings the user asked for; opening one passes its id and its
        // "product_" category to the detail screen.
        assertEquals("a1", started.getStringExtra("key_product_id"))
        assertEquals("product_112", started.getStringExtra("key_joblistcat_id"))
    }
}
