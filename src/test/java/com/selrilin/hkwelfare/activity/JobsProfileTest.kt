/*
 * Robolectric tests of the profile screen, run against Firestore data that put seeds before each
 * screen opens. openMyProfile from JobsProfileTestBase starts ActivityMain, signs in as ME,
 * selects the profile item of the bottom navigation and builds ActivityProfile from the intent the
 * main screen started. idle lets the screen's asynchronous reads and writes finish before any
 * assertion. Results are checked on screen and also in the stored data, read through doc,
 * FirebaseAuth and SharedPreferences. Dialogs are driven through ShadowDialog and fragment tags,
 * so each step relies on the dialog the previous tap opened.
 */
package com.selrilin.hkwelfare.activity

import android.content.DialogInterface
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.Timestamp
import com.google.firebase.auth.FirebaseAuth
import com.selrilin.hkwelfare.AppTest
import com.selrilin.hkwelfare.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The profile screen (ActivityProfile) and its tabs. */
class JobsProfileTest : JobsProfileTestBase() {
    @Test
    fun newUserNamesOwnProfile() {
        // the swear list reaches SQLite through the app's catalogue sync
        put("hkwelfaresdata/dbsetting", mapOf("table03" to 1))
        // The swear entry holds the word badword, which the first rename case below must trip on.
        put("hkwelfaresdata/dbsetting/swear03/all", mapOf("a" to "1|1|badword"))
        // Another user already owns TakenName, and the clash is found on the lowercase copy, so
        // TAKENNAME is refused as well.
        put("Users/uidTaken", mapOf("userName" to "TakenName", "userNamelc" to "takenname"))
        val pf = openMyProfile()
        // No Users document exists for ME yet, so the screen counts as the user's own and shows
        // the prompt for a missing name.
        assertTrue(pf.isMySelf)
        assertEquals("需設定名字", pf.findViewById<TextView>(R.id.tvDisplayName).text)
        // the rename checks run in order: swear words, symbols, length 5-10, a name nobody holds (userNamelc)
        for ((name, message) in listOf("badword#1" to "文字內有不恰當字詞", "ab#cde" to "文字不可含有符號",
                "abcd" to "最少5個字", "abcdefghijk" to "最多10個字", "TAKENNAME" to "名稱已被使用，請重新改名")) {
            // Each bad name is typed and submitted in turn: abcd has 4 characters, below the
            // minimum of 5, and abcdefghijk has 11, above the maximum of 10.
            rename(pf, name)
            assertEquals(name, message, ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message).text)
            // Dismissing the alert stops the next case's message from being read off a stale
            // dialog.
            ShadowDialog.getLatestDialog().dismiss()
            // A refused name writes nothing, so the user's document must still be absent.
            assertFalse(name, doc("Users/uid$ME").exists())
        }
        // Chicken99 has 9 letters and digits and no other user holds it, so every check passes.
        rename(pf, "Chicken99")
        val me = doc("Users/uid$ME")
        assertEquals("Chicken99", me.getString("userName"))
        assertEquals("chicken99", me.getString("userNamelc"))
        assertEquals(false, me.getBoolean("havePhoto"))   // renamed without ever uploading a photo
        // The rename also sets the signed-in account's display name, not only the Firestore
        // fields.
        assertEquals("Chicken99", FirebaseAuth.getInstance().currentUser!!.displayName)
        assertEquals("Chicken99", pf.findViewById<TextView>(R.id.tvDisplayName).text)
        // back on the main screen, the profile now counts as created
        mainScreen.pause().resume()
        // The wait gives the resumed main screen time to read the new user document before
        // profilestatus is checked.
        idle(500)
        assertEquals(com.selrilin.hkwelfare.activity.base.FirestoreActivity.ProfileStatus.Stage3ProfileCreated, mainScreen.get().profilestatus)
    }

    @Test
    fun openingOwnProfileKeepsTheNameWhenTheStoredTokenIsAnotherPhones() {
        // The profile exists before sign-in, so the name must survive whatever the profile screen
        // does with the token.
        put("Users/uid$ME", mapOf("userName" to "Chicken99", "userNamelc" to "chicken99"))
        mainScreen = startMain()
        val main = mainScreen.get()
        signIn(main, ME)
        // This is written after signIn, so the token the screen finds is this one, and it differs
        // from this phone's.
        put("Users/uid$ME/private/privateinfo", mapOf("FCMToken" to "tokenOfAnotherPhone"))
        main.findViewById<BottomNavigationView>(R.id.bottomNav).selectedItemId = R.id.menu_myprofile
        // Robolectric records the activity the navigation asked for but does not start it, so the
        // test builds it from the recorded intent.
        Robolectric.buildActivity(ActivityProfile::class.java, shadowOf(main).nextStartedActivity).setup()
        idle(500)
        // Passing means the differing token did not clear or replace the account's display name.
        assertEquals("Chicken99", FirebaseAuth.getInstance().currentUser!!.displayName)
    }

    @Test
    fun rewardedAdEarnsCredits() {
        put("Users/uid$ME", mapOf("userName" to "Chicken99", "userNamelc" to "chicken99"))
        val pf = openMyProfile()
        // With no credits stored yet, the screen shows 10, the same default that the
        // SharedPreferences read below falls back to.
        assertEquals("積分10", pf.findViewById<TextView>(R.id.tvCredits).text)
        // The first tap opens an alert that confirm accepts; only the tap after that leads to the
        // reward checked next.
        pf.findViewById<View>(R.id.imageView5).performClick(); idle(); confirm()
        pf.findViewById<View>(R.id.imageView5).performClick()
        idle(500)
        // One reward adds 1: credits go from 10 to 11 in the default preferences, and the label
        // follows.
        assertEquals(11, androidx.preference.PreferenceManager.getDefaultSharedPreferences(pf).getInt("credits", 10))
        assertEquals("積分11", pf.findViewById<TextView>(R.id.tvCredits).text)
        pf.findViewById<View>(R.id.imageView5).performClick(); idle()
        // A further tap straight after is refused, because an ad may be watched only once an hour.
        assertTrue(ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message).text.contains("廣告只能每隔一小時看一次"))
    }

    @Test
    fun ratingsTabAppealAndProductLink() {
        put("Users/uid$ME", mapOf("userName" to "Chicken99", "userNamelc" to "chicken99"))
        // A negative karma rating received from the seller side (fromBuyer 0). It links to listing
        // p1 in product_3, which the row's link opens later.
        put("Users/uid$ME/ratings/r1", mapOf("userId" to "uid90000001", "userName" to "Owner1", "fromBuyer" to 0,
            "comment" to "負評：失聯", "rating" to 0.0, "productCat" to "product_3", "productId" to "p1",
            "productDesc" to "Old chair", "tradeId" to "t1", "timestamp" to Timestamp.now(), "isKarma" to true))
        val pf = openMyProfile()
        // Tab index 2 hosts pfTab3, the list of ratings the user received.
        pf.findViewById<com.google.android.material.tabs.TabLayout>(R.id.tabs).getTabAt(2)!!.select()
        idle(500)
        val tab3 = pf.supportFragmentManager.fragments.filterIsInstance<com.selrilin.hkwelfare.ui.main.profile.pfTab3>().single()
        val list = tab3.requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rvForumMainThread)
        // A RecyclerView creates no child rows until it is measured and laid out, so it gets a
        // fixed frame of 1080 by 2000 pixels.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 2000)
        val row = list.getChildAt(0)
        assertTrue(texts(row).toString(), "負評：失聯" in texts(row))

        row.findViewById<View>(R.id.txtOption).performClick()
        val popup = org.robolectric.shadows.ShadowPopupMenu.getLatestPopupMenu()
        // ShadowPopupMenu shows nothing, so the appeal item is chosen by calling the popup's
        // listener directly.
        shadowOf(popup).onMenuItemClickListener.onMenuItemClick(popup.menu.findItem(R.id.msg_appeal))
        idle()
        // The appeal form is a child fragment of pfTab3 tagged DiagAppeal, not a fragment of the
        // activity.
        val appeal = (tab3.childFragmentManager.findFragmentByTag("DiagAppeal") as DialogFragment).requireView()
        appeal.findViewById<EditText>(R.id.reportFormText).setText("I did reply")
        appeal.findViewById<View>(R.id.restaurantFormButton).performClick()
        idle(500)
        // single fails if the appeal wrote no report, or more than one.
        val report = await(db.collection("hkwelfaresdata/data/report").get()).documents.single()
        assertEquals("I did reply", report.getString("reporttext"))
        assertEquals("上訴", report.getString("reportcase"))
        row.findViewById<View>(R.id.txtOption).performClick() // a second appeal within 30 minutes is refused
        val again = org.robolectric.shadows.ShadowPopupMenu.getLatestPopupMenu()
        shadowOf(again).onMenuItemClickListener.onMenuItemClick(again.menu.findItem(R.id.msg_appeal)); idle()
        // The refusal is an alert whose message starts with the pause notice, and no form opens.
        assertTrue(ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message).text.startsWith("操作暫時停止"))

        // Tapping the product description starts the product screen, with the rating's productCat
        // and productId as extras.
        row.findViewById<View>(R.id.ratingItemProductDesc).performClick()
        val product = shadowOf(pf).nextStartedActivity
        assertEquals("product_3", product.getStringExtra("key_joblistcat_id"))
        assertEquals("p1", product.getStringExtra("key_product_id"))
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE) // setImageURI decodes through ImageDecoder, which legacy graphics lacks
    fun avatarPickedCroppedAndUploaded() {
        // A device creates the manifest's PicassoProvider at start (Picasso.get() needs it); Robolectric installs no providers.
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider::class.java)
        put("Users/uid$ME", mapOf("userName" to "Chicken99", "userNamelc" to "chicken99", "havePhoto" to true))
        val pf = openMyProfile()
        // The tap on the photo opens an alert that confirm accepts, after which the screen starts
        // a picker for a result.
        pf.findViewById<View>(R.id.imgUserPhoto).performClick(); idle(); confirm()
        val pick = shadowOf(pf).nextStartedActivityForResult
        // A real 400 by 300 JPEG is written to the cache, so the picked URI points at an image
        // that can be decoded.
        val photo = java.io.File(context.cacheDir, "me.jpg")
        photo.outputStream().use { android.graphics.Bitmap.createBitmap(400, 300, android.graphics.Bitmap.Config.ARGB_8888)
            .compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, it) }
        // The picker's answer is delivered by hand: RESULT_OK, with the file's URI as data.
        shadowOf(pf).receiveResult(pick.intent, android.app.Activity.RESULT_OK, android.content.Intent().setData(android.net.Uri.fromFile(photo)))
        idle()
        val crop = shadowOf(pf).nextStartedActivityForResult
        // The crop screen runs with the intent the profile screen sent, and its result code and
        // intent are handed back unchanged.
        val cropScreen = Robolectric.buildActivity(com.lyrebirdstudio.croppylib.main.CroppyActivity::class.java, crop.intent).setup().get()
        shadowOf(pf).receiveResult(crop.intent, shadowOf(cropScreen).resultCode, shadowOf(cropScreen).resultIntent)
        idle(300)
        // the system runs the upload service the screen started
        val upload = shadowOf(context as android.app.Application).nextStartedService
        // Robolectric records started services without running them, so the service is created
        // from the recorded intent and given one start command (flags 0, start id 1).
        Robolectric.buildService(com.selrilin.hkwelfare.fbservices.MyUploadNewService::class.java, upload).create().startCommand(0, 1)
        idle(500)
        val url = doc("Users/uid$ME").getString("photoURL")!!
        // The stored photoURL must parse to a path that is an existing file.
        assertTrue(java.io.File(android.net.Uri.parse(url).path!!).isFile)
        // The same URL reaches the account's photo and the screen's text.
        assertEquals(url, FirebaseAuth.getInstance().currentUser!!.photoUrl.toString())
        assertEquals(url, pf.findViewById<TextView>(R.id.tvPhotoURL).text)
    }

    @Test
    fun otherUsersProfileFromTheSellerPhoto() {
        val owner = "uid90000001"
        // The overall rating is 4.37 from two ratings. The screen must show 4.3, the value cut to
        // one decimal rather than rounded to 4.4.
        put("Users/$owner", mapOf("userName" to "Owner1", "productRatingNosOverall" to 2, "productRatingOverall" to 4.37))
        put("Users/uid$ME", mapOf("userName" to "Chicken99"))
        put("productlisting/product_3/listing/p1", mapOf("userId" to owner, "userName" to "Owner1", "text" to "Old chair",
            "timestamp" to Timestamp.now(), "published" to true, "isPrivate" to false, "photos" to listOf<String>()))
        // A private listing by the same owner, which the listings tab must leave out.
        put("productlisting/product_5/listing/p2", mapOf("userId" to owner, "userName" to "Owner1", "text" to "Hidden lamp",
            "timestamp" to Timestamp.now(), "published" to true, "isPrivate" to true, "photos" to listOf<String>()))
        put("productlisting/product_4/listing/p9", mapOf("userId" to "uidX", "userName" to "X", "text" to "Wanted desk",
            "timestamp" to Timestamp.now(), "published" to true, "isPrivate" to false, "photos" to listOf<String>()))
        // The owner's ask record points at p9 in category 4, which is how Wanted desk, listed by
        // another user, appears in the owner's first tab.
        put("Users/$owner/private/customlist/askproduct/a1", mapOf("productId" to "p9", "productCat" to "4", "userId" to "uidX", "timestamp" to Timestamp.now()))
        signIn(startMain().get(), ME)
        // The product screen is opened directly, with the extras the app sends for listing p1.
        val pd = Robolectric.buildActivity(ActivityProductDetail::class.java, android.content.Intent(context, ActivityProductDetail::class.java)
            .putExtra("key_product_id", "p1").putExtra("key_joblistcat_id", "product_3")).setup().get()
        idle(500)
        pd.findViewById<View>(R.id.imgUserPhoto).performClick()
        // The tap on the seller's photo starts ActivityProfile for the owner, built here from the
        // recorded intent.
        val pf = Robolectric.buildActivity(ActivityProfile::class.java, shadowOf(pd).nextStartedActivity).setup().get()
        idle(500)
        assertEquals(false, pf.isMySelf)
        assertEquals("Owner1", pf.findViewById<TextView>(R.id.tvDisplayName).text)
        assertEquals("4.3", pf.findViewById<TextView>(R.id.textView31).text)
        // Another user's profile hides the credits area.
        assertEquals(View.GONE, pf.findViewById<View>(R.id.llCredit).visibility)

        // Selects tab i, finds the one fragment of class cls and lays out its list, so that the
        // rows exist before their texts are collected.
        fun tabTexts(i: Int, cls: Class<*>): List<String> {
            pf.findViewById<com.google.android.material.tabs.TabLayout>(R.id.tabs).getTabAt(i)!!.select()
            idle(500)
            val list = pf.supportFragmentManager.fragments.single { cls.isInstance(it) }.requireView()
                .findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rvForumMainThread)
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 1080, 2000)
            return texts(list)
        }
        assertTrue(tabTexts(0, com.selrilin.hkwelfare.ui.main.profile.pfTab1::class.java).contains("Wanted desk"))
        val listings = tabTexts(1, com.selrilin.hkwelfare.ui.main.profile.pfTab2::class.java)
        // The listings tab shows the public listing and leaves out the private one.
        assertTrue(listings.toString(), "Old chair" in listings && "Hidden lamp" !in listings)
    }
}
