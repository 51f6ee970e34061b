/*
 * Robolectric tests of ActivityProductDetail from both the buyer's and the owner's side: liking,
 * questions and replies, sharing, opening a chat, editing, publishing and privacy, offers through
 * to a deal and a rating, AI and manual invitations from the wait list, and the guards against
 * empty or restricted text, repeated reports and bans. Each test seeds the listing document at
 * LISTING with listing(...), whose pairs override fields, and opens the screen as BUYER or OWNER.
 * It then clicks buttons, menu items and dialog views, and checks Firestore under LISTING and the
 * users' private lists. In these tests an offer's dealstatus is -1 when invited, 0 when offered, 1
 * when accepted and 2 after the deal.
 */
package com.selrilin.hkwelfare.activity

import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.Timestamp
import com.selrilin.hkwelfare.R
import com.selrilin.hkwelfare.ui.main.productdetail.pdTab2
import com.selrilin.hkwelfare.ui.main.productdetail.pdTab3
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Product detail (pdTab1), offers and deals (pdTab2), matching (pdTab3, AI offer). */
class JobsProductTest : ProductTestBase() {
    /**
     * Gives the drawable resource the like icon was created from, which tells the filled heart
     * apart from the outline one.
     */
    fun heart(pd: ActivityProductDetail) = shadowOf(pd.findViewById<android.widget.ImageView>(R.id.imgFeeling1).drawable).createdFromResId

    @Test
    fun buyerViewsLikesAsksAndOpensChat() {
        listing()
        val pd = openAs(BUYER)
        val shown = texts(screen(pd))
        // On failure the message prints every text on screen. The title comes from the listing's
        // text field.
        assertTrue(shown.toString(), "Old chair" in pd.title.toString() && "Owner1" in shown && "wood" in shown && "排隊" in shown)

        // The first tap sets the feeling1 counter to 1 and adds a favproduct entry p1 with
        // productCat "3".
        pd.findViewById<View>(R.id.imgFeeling1).performClick()
        idle(500)
        assertEquals(1L, doc(LISTING).getLong("feeling1"))
        assertEquals("3", doc("Users/uid$BUYER/private/customlist/favproduct/p1").getString("productCat"))
        assertEquals(R.drawable.ic_aheart_fill, heart(pd))
        // The second tap undoes the like: the counter returns to 0 and the favourite entry is
        // deleted, so the heart toggles.
        pd.findViewById<View>(R.id.imgFeeling1).performClick()
        idle(500)
        assertEquals(R.drawable.ic_aheart, heart(pd))
        assertEquals(0L, doc(LISTING).getLong("feeling1"))
        assertFalse(doc("Users/uid$BUYER/private/customlist/favproduct/p1").exists())

        pd.findViewById<EditText>(R.id.edTxtDiscussionMesg).setText("Still there?")
        pd.findViewById<View>(R.id.btnSendDiscussion).performClick()
        idle(500)
        // A buyer's question goes into the listing's pdiscuss subcollection and appears on screen.
        assertEquals(listOf("Still there?"), docs("$LISTING/pdiscuss").map { it.getString("text") })
        assertTrue(texts(screen(pd)).contains("Still there?"))

        pd.onOptionsItemSelected(pd.mMenuItem!!.findItem(R.id.menu_productdetail_action_share))
        // The started activity is a chooser whose EXTRA_INTENT carries the share intent with the
        // listing text.
        val share = shadowOf(pd).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.contains("Old chair"))

        pd.findViewById<View>(R.id.btnPM).performClick()
        // The chat is started with the owner's uid and the product id as extras.
        val chat = shadowOf(pd).nextStartedActivity
        assertEquals(ActivityChatroom::class.java.name, chat.component!!.className)
        assertEquals("uid$OWNER", chat.getStringExtra("key_contact_userid"))
        assertEquals("p1", chat.getStringExtra("key_product_id"))
        // Moves the screen through stop and restart, then changes text in Firestore. The title
        // still updates, so the screen keeps following the listing after it comes back.
        screenCtl.pause().stop(); idle()   // the chat covers the screen, then the user comes back
        screenCtl.restart().start().resume(); idle(500)
        await(db.runTransaction { it.update(db.document(LISTING), "text", "Old chair, still free"); null })
        idle(500)
        assertEquals("Old chair, still free", pd.title.toString())
    }

    @Test
    fun ownerOpensFromMyListingsEditsPublishesAndDeletes() {
        listing("published" to false, "isPrivate" to true)
        // The owner's productlist entry is what the my-listings tab shows; its productCat "3"
        // becomes the key_joblistcat_id "product_3" checked below.
        put("Users/uid$OWNER/private/customlist/productlist/p1", mapOf("productId" to "p1", "productCat" to "3", "userId" to "uid$OWNER", "timestamp" to Timestamp.now()))
        val main = startMain().get()
        signIn(main, OWNER)
        main.findViewById<com.google.android.material.bottomnavigation.BottomNavigationView>(R.id.bottomNav).selectedItemId = R.id.menu_treasure
        idle(500)
        main.findViewById<com.google.android.material.tabs.TabLayout>(R.id.tabs).getTabAt(2)!!.select()
        idle(500)
        // Takes the first shown list with this id, since other tabs can hold lists with the same
        // id.
        val grid = all<RecyclerView>(screen(main)).first { it.id == R.id.rvForumMainThread && it.isShown }
        rows(grid).first().performClick()
        val intent = shadowOf(main).nextStartedActivity
        assertEquals("product_3", intent.getStringExtra("key_joblistcat_id"))
        // The captured intent is launched by hand, because Robolectric only records started
        // activities.
        val pd = Robolectric.buildActivity(ActivityProductDetail::class.java, intent).setup().get()
        idle(500)
        assertTrue(pd.isMyProduct)
        // For the owner, an unpublished listing shows the publish label on btnOffer.
        assertEquals("立即發佈", pd.findViewById<Button>(R.id.btnOffer).text)

        pd.onOptionsItemSelected(pd.mMenuItem!!.findItem(R.id.menu_productdetail_action_edit))
        idle(500)
        val edit = dialogView(pd, "DiagEditProduct")
        edit.findViewById<EditText>(R.id.edText).setText("Old oak chair")
        // Tapping the first existing photo and confirming removes it, which leaves only b.jpg in
        // photos after saving.
        edit.findViewById<android.view.ViewGroup>(R.id.llphotoexisting).getChildAt(0).performClick()
        idle(); confirm()
        edit.findViewById<View>(R.id.btnOK).performClick()
        idle(500)
        assertEquals("Old oak chair", doc(LISTING).getString("text"))
        assertEquals(listOf("file:///p/b.jpg"), doc(LISTING).get("photos"))

        // Publishing keeps isPrivate true, and btnPM then shows the private label; clicking btnPM
        // and confirming makes the listing public.
        pd.findViewById<View>(R.id.btnOffer).performClick(); idle(); confirm()
        assertEquals(true, doc(LISTING).getBoolean("published"))
        assertEquals("已發佈(私密)", pd.findViewById<Button>(R.id.btnPM).text)
        pd.findViewById<View>(R.id.btnPM).performClick(); idle(); confirm()
        assertEquals(false, doc(LISTING).getBoolean("isPrivate"))
        assertEquals("已發佈(公開)", pd.findViewById<Button>(R.id.btnPM).text)

        val unpublish = pd.mMenuItem!!.findItem(R.id.menu_productdetail_action_unpublish)
        // The first unpublish clears published. The second, on an already unpublished listing,
        // deletes both the listing and the owner's productlist entry.
        pd.onOptionsItemSelected(unpublish); idle(); confirm()
        assertEquals(false, doc(LISTING).getBoolean("published"))
        pd.onOptionsItemSelected(unpublish); idle(); confirm()
        assertFalse(doc(LISTING).exists())
        assertFalse(doc("Users/uid$OWNER/private/customlist/productlist/p1").exists())
    }

    @Test
    fun ownerPublishesAListingSavedAsNotPublishedInPrivateMode() {
        // Starts unpublished and not private; publishing sets isPrivate to true.
        listing("published" to false, "isPrivate" to false) // as DiagFragAddProduct saves "not published"
        val pd = openAs(OWNER)
        pd.findViewById<View>(R.id.btnOffer).performClick(); idle(); confirm()
        assertEquals(true, doc(LISTING).getBoolean("published"))
        assertEquals(true, doc(LISTING).getBoolean("isPrivate"))
        assertEquals("已發佈(私密)", pd.findViewById<Button>(R.id.btnPM).text)
    }

    @Test
    fun ownerEditsASecondHandListingToNew() {
        listing("isNew" to false, "conditionStats" to 1)
        val pd = openAs(OWNER)
        pd.onOptionsItemSelected(pd.mMenuItem!!.findItem(R.id.menu_productdetail_action_edit)); idle()
        val edit = dialogView(pd, "DiagEditProduct")
        // Choosing rb2a and saving turns a second-hand listing (isNew false) into a new one.
        edit.findViewById<View>(R.id.rb2a).performClick()
        edit.findViewById<View>(R.id.btnOK).performClick(); idle(500)
        assertEquals(true, doc(LISTING).getBoolean("isNew"))
    }

    @Test
    fun buyerClearsThePriceAndSubmits() {
        // The buyer empties the price of a priced listing; the submission is refused and no
        // joboffer is written.
        listing("price" to 50.0, "isFree" to false)
        val buyer = openAs(BUYER)
        buyer.findViewById<View>(R.id.btnOffer).performClick(); idle(500)
        dialogView(buyer, "ReplyDialog").apply {
            findViewById<EditText>(R.id.edPrice).setText("")
            findViewById<View>(R.id.restaurantFormButton).performClick()
        }
        idle(500)
        assertTrue(docs("$LISTING/joboffer").isEmpty())
    }

    @Test
    fun offerAcceptDealAndRate() {
        listing()
        val buyer = openAs(BUYER)
        buyer.findViewById<View>(R.id.btnOffer).performClick()
        idle(500)
        dialogView(buyer, "ReplyDialog").apply {
            findViewById<EditText>(R.id.edRemark).setText("I can pick it up today")
            findViewById<View>(R.id.restaurantFormButton).performClick()
        }
        idle(500)
        val offer = docs("$LISTING/joboffer").single()
        assertEquals("uid$BUYER", offer.getString("userId"))
        // A new offer starts at dealstatus 0, and userAskDocID points to the buyer's askproduct
        // entry for it.
        assertEquals(0L, offer.getLong("dealstatus"))
        val ask = doc("Users/uid$BUYER/private/customlist/askproduct/" + offer.getString("userAskDocID"))
        assertEquals("3", ask.getString("productCat"))

        val pd = openAs(OWNER)
        // Tab 1 holds the offers (pdTab2), where the row's btnOK label follows the offer's state.
        tab(pd, 1)
        assertEquals("接受", offerButton(pd, R.id.btnOK).text)
        offerButton(pd, R.id.btnOK).performClick(); idle()
        tab2Dialog(pd, "TextDiag").findViewById<View>(R.id.btnOK).performClick()
        idle(500)
        // Accepting moves dealstatus from 0 to 1, and the second confirm moves it from 1 to 2. The
        // deal adds 1 to the buyer's buyProduct_3 counter and sets the buyer's ask entry to 2 as
        // well.
        assertEquals(1L, doc(offer.reference.path).getLong("dealstatus"))
        assertEquals("成交", offerButton(pd, R.id.btnOK).text)
        offerButton(pd, R.id.btnOK).performClick(); idle()
        tab2Dialog(pd, "TextDiag").findViewById<View>(R.id.btnOK).performClick()
        idle(500)
        assertEquals(2L, doc(offer.reference.path).getLong("dealstatus"))
        assertEquals(1L, doc("Users/uid$BUYER").getLong("buyProduct_3"))
        assertEquals(2L, doc(ask.reference.path).getLong("dealstatus"))
        pd.onOptionsItemSelected(pd.mMenuItem!!.findItem(R.id.menu_productdetail_action_unpublish)); idle()
        // Unpublishing a listing that has a deal leaves published true.
        assertEquals(true, doc(LISTING).getBoolean("published")) // a listing with a deal stays
        assertEquals(1, pd.findViewById<androidx.viewpager2.widget.ViewPager2>(R.id.view_pager).currentItem) // the listing's update keeps the tab

        assertEquals("評分", offerButton(pd, R.id.btnOK).text)
        offerButton(pd, R.id.btnOK).performClick(); idle()
        tab2Dialog(pd, "RatingDialog").apply {
            // This is the buyer's first rating, so the count becomes 1 and the overall score
            // equals the single 4 stars, 4.0.
            findViewById<android.widget.RatingBar>(R.id.restaurantFormRating).rating = 4f
            findViewById<EditText>(R.id.restaurantFormText).setText("Kind")
            findViewById<View>(R.id.restaurantFormButton).performClick()
        }
        idle(500)
        val rated = doc("Users/uid$BUYER")
        assertEquals(1L, rated.getLong("productRatingNosOverall"))
        assertEquals(4.0, rated.getDouble("productRatingOverall")!!, 1e-9)
        assertEquals(listOf("Kind"), docs("Users/uid$BUYER/ratings").map { it.getString("comment") })
        // sellerreview 1 marks the offer as rated; the row then shows no actions and displays the
        // rated label.
        assertEquals(1L, doc(offer.reference.path).getLong("sellerreview"))
        assertEquals(emptyList<String>(), actions(offers(pd).single())) // the row hears the rating
        assertTrue(texts(offers(pd).single()).contains("舊物主已評分"))
    }

    @Test
    fun ownerInvitesWaitListedUsersByAiMatch() {
        listing("isPrivate" to true)
        // waiting seeds a wait-list entry whose start time is in seconds. The owner's own entry is
        // seeded too, so the test can show it is skipped.
        waiting("uid$BUYER", 1_700_000_000)
        waiting("uid$OWNER", 1_700_000_100)
        val pd = openAs(OWNER)
        assertEquals("AI 尋人", pd.findViewById<Button>(R.id.btnOffer).text)
        // The first confirm starts the search, the resulting dialog asks whether to send, and the
        // second confirm sends the invitations.
        pd.findViewById<View>(R.id.btnOffer).performClick(); idle(); confirm()
        assertTrue((ShadowDialog.getLatestDialog() as AlertDialog).isShowing)
        confirm()
        val invite = docs("$LISTING/joboffer").single()
        // Only BUYER is invited, and the offer document's id is the invitee's uid.
        assertEquals("uid$BUYER", invite.id)
        assertEquals(-1L, invite.getLong("dealstatus"))
        assertEquals(true, invite.getBoolean("invited"))
        val ask = doc("Users/uid$BUYER/private/customlist/askproduct/" + invite.getString("userAskDocID"))
        // The invitee's askproduct entry records the owner as userId.
        assertEquals("uid$OWNER", ask.getString("userId"))
        // The last record time is the latest invited start, 1_700_000_000; the owner's later entry
        // is not counted.
        assertEquals(Timestamp(1_700_000_000, 0), doc(LISTING).getTimestamp("lastAIOfferLastRecordTS"))
    }

    @Test
    fun aiRerunSearchesOutsideTheLastIntervalOnly() {
        // The previous run covered starts 1_000 to 2_000.
        listing("lastAIOfferTS" to Timestamp(5_000, 0), "lastAIOfferFirstRecordTS" to Timestamp(1_000, 0),
            "lastAIOfferLastRecordTS" to Timestamp(2_000, 0))
        for ((uid, start) in listOf("uidA" to 500L, "uidB" to 1_500L, "uidC" to 2_500L, "uidD" to 3_000L, "uidE" to 3_500L)) {
            put("Users/$uid", mapOf("userName" to uid)); waiting(uid, start)
        }
        val pd = openAs(OWNER)
        pd.findViewById<View>(R.id.btnOffer).performClick(); idle(); confirm()
        assertEquals("找到 3 個徵求者，要發送邀請嗎？", ShadowDialog.getLatestDialog().findViewById<android.widget.TextView>(android.R.id.message).text)
        confirm()
        // uidB (1_500) lies inside the previous interval and is not invited; uidE (3_500) is not
        // invited either. The three found are A, C and D.
        assertEquals(listOf("uidA", "uidC", "uidD"), docs("$LISTING/joboffer").map { it.id }.sorted())
        // The interval becomes 500 to 3_000, the earliest and latest starts among the new
        // invitees.
        assertEquals(Timestamp(500, 0), doc(LISTING).getTimestamp("lastAIOfferFirstRecordTS"))
        assertEquals(Timestamp(3_000, 0), doc(LISTING).getTimestamp("lastAIOfferLastRecordTS"))
    }

    @Test
    fun ownerInvitesOneRequesterFromTheWaitListTab() {
        listing()
        put("Users/uidA", mapOf("userName" to "Amy"))
        waiting("uidA", 1_700_000_000)
        waiting("uid$OWNER", 1_700_000_100)
        val pd = openAs(OWNER)
        tab(pd, 2)
        val list = pd.supportFragmentManager.fragments.filterIsInstance<pdTab3>().single().requireView().findViewById<RecyclerView>(R.id.recyclerRatings)
        // The owner's own wait-list row has no visible invite button.
        assertFalse(rows(list).first { "Owner1" in texts(it) }.findViewById<View>(R.id.btnOK).isShown)
        val amy = rows(list).first { "Amy" in texts(it) }
        amy.findViewById<View>(R.id.btnOK).performClick(); idle(); confirm()
        val invite = doc("$LISTING/joboffer/uidA")
        assertEquals(-1L, invite.getLong("dealstatus"))
        assertEquals(true, invite.getBoolean("invited"))
        // A manual invite does not set lastAIOfferTS.
        assertEquals(null, doc(LISTING).get("lastAIOfferTS"))
        // Inviting the same user again still leaves one joboffer document and one askproduct
        // entry.
        amy.findViewById<View>(R.id.btnOK).performClick(); idle(); confirm() // asked again: one invitation stays
        assertEquals(1, docs("$LISTING/joboffer").size)
        assertEquals(1, docs("Users/uidA/private/customlist/askproduct").size)
    }

    @Test
    fun buyerGuards_emptyOrSwearQuestionOneReportAndBan() {
        // Seeds the restricted-word table with badword for the question check.
        put("hkwelfaresdata/dbsetting", mapOf("table03" to 1))
        put("hkwelfaresdata/dbsetting/swear03/all", mapOf("a" to "1|1|badword"))
        listing()
        val pd = openAs(BUYER)
        val ask = pd.findViewById<EditText>(R.id.edTxtDiscussionMesg)
        // The first send has an empty question, the second contains badword; pdiscuss stays empty
        // after both.
        pd.findViewById<View>(R.id.btnSendDiscussion).performClick(); idle(300)
        ask.setText("is it badword?")
        pd.findViewById<View>(R.id.btnSendDiscussion).performClick(); idle(300)
        assertEquals("內容不能含有限制字詞", ShadowDialog.getLatestDialog().findViewById<android.widget.TextView>(android.R.id.message).text)
        assertTrue(docs("$LISTING/pdiscuss").isEmpty())

        val report = pd.mMenuItem!!.findItem(R.id.menu_productdetail_action_report)
        pd.onOptionsItemSelected(report); idle()
        dialogView(pd, "RatingDialog").apply {
            findViewById<EditText>(R.id.reportFormText).setText("spam")
            findViewById<View>(R.id.restaurantFormButton).performClick()
        }
        idle(500)
        // A second report from the same screen opens no dialog, and only one report document
        // exists.
        pd.onOptionsItemSelected(report); idle(500)
        assertEquals(null, pd.supportFragmentManager.findFragmentByTag("RatingDialog"))
        val sent = docs("hkwelfaresdata/data/report").single()
        assertEquals(LISTING, sent.getString("parentpostid"))
        assertEquals("spam", sent.getString("reporttext"))

        // The buyer is re-seeded with a ban ending in one hour. A new screen opened as that buyer
        // refuses to open the offer dialog and shows the suspension message instead.
        put("Users/uid$BUYER", mapOf("userName" to "Buyer1", "bantime" to Timestamp(Timestamp.now().seconds + 3600, 0)))
        val banned = openAs(BUYER)
        banned.findViewById<View>(R.id.btnOffer).performClick(); idle()
        assertTrue(ShadowDialog.getLatestDialog().findViewById<android.widget.TextView>(android.R.id.message).text.startsWith("操作暫時停止"))
        assertEquals(null, banned.supportFragmentManager.findFragmentByTag("ReplyDialog"))
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE) // setImageURI decodes through ImageDecoder, which legacy graphics lacks
    fun ownerAddsPhotosWhileEditing() {
        listing()
        val pd = openAs(OWNER)
        pd.onOptionsItemSelected(pd.mMenuItem!!.findItem(R.id.menu_productdetail_action_edit)); idle()
        val edit = dialogView(pd, "DiagEditProduct")
        edit.findViewById<View>(R.id.btnAddPhoto).performClick()
        // Add photo starts a picker for a result, captured here so a result can be fed back to it.
        val pick = shadowOf(pd).nextStartedActivityForResult
        val uris = (1..2).map { i ->
            val f = java.io.File(context.cacheDir, "new$i.jpg")
            f.outputStream().use { android.graphics.Bitmap.createBitmap(800, 600, android.graphics.Bitmap.Config.ARGB_8888)
                .compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, it) }
            android.net.Uri.fromFile(f)
        }
        // Two 800x600 JPEGs come back as one ClipData with two items, and both appear in llphoto.
        val picked = android.content.ClipData.newRawUri("photos", uris[0]).apply { addItem(android.content.ClipData.Item(uris[1])) }
        shadowOf(pd).receiveResult(pick.intent, android.app.Activity.RESULT_OK, Intent().apply { clipData = picked })
        idle(300)
        assertEquals(2, edit.findViewById<android.view.ViewGroup>(R.id.llphoto).childCount)
        edit.findViewById<View>(R.id.btnOK).performClick(); idle(300)
        // Saving starts the upload service, which the test builds and runs itself. Afterwards the
        // listing's photos hold four entries, the existing ones plus the two uploads.
        val upload = shadowOf(context as android.app.Application).nextStartedService
        Robolectric.buildService(com.selrilin.hkwelfare.fbservices.MyUploadNewService::class.java, upload).create().startCommand(0, 1)
        idle(500)
        assertEquals(4, (doc(LISTING).get("photos") as List<*>).size)
    }

    @Test
    fun ownerAnswersAQuestionInItsThread() {
        listing()
        // A seeded question q1 with no replies yet.
        put("$LISTING/pdiscuss/q1", mapOf("userId" to "uid$BUYER", "userName" to "Buyer1", "text" to "Still there?",
            "timestamp" to Timestamp.now(), "lastupdate" to Timestamp.now(), "replyCount" to 0, "visibility" to 1))
        val pd = openAs(OWNER)
        val list = pd.supportFragmentManager.fragments.filterIsInstance<com.selrilin.hkwelfare.ui.main.productdetail.pdTab1>().single()
            .requireView().findViewById<RecyclerView>(R.id.recyclerRatings)
        // Tapping the question opens its thread. The owner's message then goes to q1's own
        // pdiscuss and raises replyCount to 1.
        rows(list).first { "Still there?" in texts(it) }.performClick()
        idle(500)
        pd.findViewById<EditText>(R.id.edTxtDiscussionMesg).setText("Yes, come today")
        pd.findViewById<View>(R.id.btnSendDiscussion).performClick()
        idle(500)
        assertEquals(listOf("Yes, come today"), docs("$LISTING/pdiscuss/q1/pdiscuss").map { it.getString("text") })
        assertEquals(1L, doc("$LISTING/pdiscuss/q1").getLong("replyCount"))
        assertTrue(texts(list).containsAll(listOf("Still there?", "Yes, come today")))
        // Back leaves the thread rather than the screen: replyDocReference points at the listing
        // again and the activity stays open.
        pd.onBackPressed(); idle(500) // back to the listing's questions: a new one goes there again
        assertEquals(LISTING, pd.replyDocReference.path)
        assertFalse(pd.isFinishing)
    }
}
