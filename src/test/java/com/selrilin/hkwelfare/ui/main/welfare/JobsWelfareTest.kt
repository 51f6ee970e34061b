/*
 * Robolectric tests for the welfare screens. Each test seeds Firestore documents, starts the main
 * screen or a benefit's detail screen, and clicks through views. It then checks the texts shown,
 * the intents started and the documents written back. A click that starts an activity only records
 * an intent, so a test reads nextStartedActivity and, where it goes on, builds the next activity
 * from that intent, as openBenefit does. frag and row find the fragments and list rows to act on,
 * dialogView reaches a dialog fragment's views, and pager pages are chosen by setting currentItem
 * and idling.
 */
package com.selrilin.hkwelfare.ui.main.welfare

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.SearchView
import android.widget.Spinner
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.firebase.messaging.RemoteMessage
import com.selrilin.hkwelfare.AppTest
import com.selrilin.hkwelfare.R
import com.selrilin.hkwelfare.activity.ActivityBenefitDetail
import com.selrilin.hkwelfare.activity.ActivityProductDetail
import com.selrilin.hkwelfare.db.DM
import com.selrilin.hkwelfare.db.READ_SysMesg
import com.selrilin.hkwelfare.db.base.DB03Swear
import com.selrilin.hkwelfare.fbservices.MyFCMService
import com.selrilin.hkwelfare.ui.diagfrag.DiagFragPersonalData
import com.selrilin.hkwelfare.ui.diagfrag.DiagFragReport
import com.selrilin.hkwelfare.ui.diagfrag.DiagFragStar
import com.selrilin.hkwelfare.ui.main.benefitdetail.bfTab2
import com.selrilin.hkwelfare.ui.main.notice.noticeTab2
import me.zhanghai.android.materialratingbar.MaterialRatingBar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowPopupMenu

/** Benefits list and detail, eligibility check, news, notices, system messages. */
class JobsWelfareTest : AppTest() {

    /**
     * A complete welfare document: by default type "1", target "10000", no ratings yet, and an
     * appinfo link whose host appears on the detail screen.
     */
    private fun benefit(title: String, start: String, end: String, type: String = "1", target: String = "10000") = mapOf(
        "title" to title, "subtitle" to "sub $title", "details" to "about $title", "providername" to "gov",
        "datestart" to start, "dateend" to end, "method" to "123", "rewardamt" to "0", "type" to type,
        "target" to target, "provider" to "1", "avgRating" to 0.0, "numRatings" to 0,
        "appinfo" to "https://www.gov.hk/info/page", "applink" to "none", "photo" to "")

    /**
     * Depth-first: each fragment is tested before its children, so the first match in that order
     * wins; null when there is none.
     */
    private fun <T : Fragment> frag(fm: FragmentManager, type: Class<T>): T? {
        for (f in fm.fragments) {
            if (type.isInstance(f)) return type.cast(f)
            frag(f.childFragmentManager, type)?.let { return it }
        }
        return null
    }

    /**
     * Fails the test with a null-pointer error when no fragment of that type is attached.
     */
    private fun <T : Fragment> frag(activity: FragmentActivity, type: Class<T>): T = frag(activity.supportFragmentManager, type)!!

    /**
     * A dialog fragment's views are in its own window, not in the activity's view tree, so lookups
     * start from that window's decor view.
     */
    private fun dialogView(d: DialogFragment): View = d.dialog!!.window!!.decorView

    /** The row (direct child of [rv]) that shows [text]. */
    private fun row(rv: RecyclerView, text: String): View {
        // Takes the first TextView with exactly this text, then climbs its parents until the view
        // sits directly under rv, so the click goes to the whole row.
        var v: View = views(rv).first { it is android.widget.TextView && it.text.toString() == text }
        while (v.parent !== rv) v = v.parent as View
        return v
    }

    /**
     * Keeps screen order and drops any text not listed, such as status labels and ad rows.
     */
    private fun titles(rv: RecyclerView, vararg all: String) = texts(rv).filter { it in all }

    private fun openBenefit(id: String, title: String): ActivityBenefitDetail {
        val main = startMain().get()
        row(main.findViewById(R.id.recyclerBenefit), title).performClick()
        idle(500)
        // Reading nextStartedActivity takes the recorded intent off the shadow's queue.
        val started = shadowOf(main).nextStartedActivity
        assertEquals(ActivityBenefitDetail::class.java.name, started.component!!.className)
        // key_restaurant_id carries the welfare document id, not the title.
        assertEquals(id, started.getStringExtra("key_restaurant_id"))
        // setup() runs the new activity through create, start and resume with the clicked row's
        // intent.
        val detail = Robolectric.buildActivity(ActivityBenefitDetail::class.java, started).setup().get()
        idle(500)
        return detail
    }

    @Test
    @Config(qualifiers = "h2000dp") // room for every row with its ad row
    fun browseSearchFilterAndOpenBenefits() {
        put("welfare/past", benefit("old fund", "2000-01-01", "2000-12-31"))
        put("welfare/soon", benefit("school grant", "2999-01-01", "2999-12-31", target = "02000"))
        put("welfare/open", benefit("rent aid", "2000-01-01", "2999-01-01", type = "2"))
        val main = startMain().get()
        val rv = main.findViewById<RecyclerView>(R.id.recyclerBenefit)
        // open first, then upcoming, then closed, each with its status
        assertEquals(listOf("rent aid", "school grant", "old fund"), titles(rv, "rent aid", "school grant", "old fund"))
        assertTrue(texts(row(rv, "rent aid")).contains("現正接受申請"))
        assertTrue(texts(row(rv, "school grant")).contains("即將接受申請"))
        assertTrue(texts(row(rv, "old fund")).contains("已截止申請"))

        main.findViewById<SearchView>(R.id.searchView).setQuery("grant", false)
        idle()
        assertEquals(listOf("school grant"), titles(rv, "rent aid", "school grant", "old fund"))
        main.findViewById<SearchView>(R.id.searchView).setQuery("", false)
        idle()

        main.findViewById<View>(R.id.filterBar).performClick()
        idle()
        // This dialog instance is reused in the loop below, which works only because opening the
        // filter bar again shows the same fragment.
        val dialog = frag(main, com.selrilin.hkwelfare.FragmentFilterDialog::class.java)
        dialogView(dialog).findViewById<Spinner>(R.id.spinnerCity).setSelection(2) // type "2" 現金
        dialogView(dialog).findViewById<View>(R.id.buttonSearch).performClick()
        idle(500)
        assertEquals(listOf("rent aid"), titles(rv, "rent aid", "school grant", "old fund"))
        // The banner above the list names the chosen type.
        assertTrue(texts(main.findViewById(R.id.textCurrentSearch)).contains("現金"))

        main.findViewById<View>(R.id.buttonClearFilter).performClick()
        idle(500)
        assertEquals(3, titles(rv, "rent aid", "school grant", "old fund").size)
        // target 2 (家庭), then 不限 (item 0) as target again: no target filter is left
        for ((target, shown) in listOf(2 to 1, 0 to 3)) {
            main.findViewById<View>(R.id.filterBar).performClick()
            idle()
            dialogView(dialog).findViewById<Spinner>(R.id.spinnerCategory).setSelection(target)
            dialogView(dialog).findViewById<View>(R.id.buttonSearch).performClick()
            idle(500)
            assertEquals(shown, titles(rv, "rent aid", "school grant", "old fund").size)
        }

        row(rv, "rent aid").performClick()
        idle(500)
        val started = shadowOf(main).nextStartedActivity
        assertEquals(ActivityBenefitDetail::class.java.name, started.component!!.className)
        assertEquals("open", started.getStringExtra("key_restaurant_id"))
    }

    @Test
    fun benefitDetailRatingAndShare() {
        put("welfare/b1", benefit("rent aid", "2000-01-01", "2999-01-01") +
            mapOf("subphotos" to "p1.png|p2.png", "subphotostext" to "first photo|second photo"))
        put("Users/uid91234567", mapOf("userName" to "amy"))
        val detail = openBenefit("b1", "rent aid")
        val shown = texts(screen(detail))
        assertTrue(shown.containsAll(listOf("rent aid", "sub rent aid", "about rent aid", "詳細資料：https://www.gov.hk", "first photo", "現正接受申請")))

        detail.onOptionsItemSelected(RoboMenuItem(R.id.menu_share))
        // The share goes through a chooser, so the share intent itself is the chooser's
        // EXTRA_INTENT.
        val share = shadowOf(detail).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.contains("rent aid\nsub rent aid"))

        signIn(detail)
        detail.onOptionsItemSelected(RoboMenuItem(R.id.menu_star))
        idle()
        val star = detail.supportFragmentManager.findFragmentByTag("RatingDialog") as DiagFragStar
        dialogView(star).findViewById<MaterialRatingBar>(R.id.restaurantFormRating).rating = 4f
        dialogView(star).findViewById<View>(R.id.restaurantFormButton).performClick()
        idle(500)
        // Starting from no ratings, one 4-star rating is stored under rated and gives the benefit
        // numRatings 1 and avgRating 4.0.
        assertEquals(4.0, await(db.document("welfare/b1/rated/uid91234567").get()).getDouble("rating")!!, 0.0)
        val b1 = await(db.document("welfare/b1").get())
        assertEquals(1L, b1.getLong("numRatings"))
        assertEquals(4.0, b1.getDouble("avgRating")!!, 0.0)
    }

    @Test
    fun discussionPostSwearCopyAndReport() {
        // Puts "damn" in the local swear table, so the first post, which contains it, must not be
        // stored.
        DB03Swear(context).insert(DM.Swear(0, 1, 1, "damn"))
        put("welfare/b1", benefit("rent aid", "2000-01-01", "2999-01-01"))
        put("Users/uid91234567", mapOf("userName" to "amy"))
        val detail = openBenefit("b1", "rent aid")
        signIn(detail)
        // Page 1 of the detail pager is the discussion tab.
        detail.findViewById<ViewPager2>(R.id.view_pager).currentItem = 1
        idle(500)
        val input = detail.findViewById<EditText>(R.id.edTxtDiscussionMesg)
        input.setText("damn it")
        detail.findViewById<View>(R.id.btnSendDiscussion).performClick()
        idle(500)
        assertTrue(await(db.collection("welfare/b1/discussion").get()).isEmpty)

        input.setText("how to apply?")
        detail.findViewById<View>(R.id.btnSendDiscussion).performClick()
        idle(500)
        val posts = await(db.collection("welfare/b1/discussion").get()).documents
        assertEquals(1, posts.size)
        assertTrue(posts[0].getString("text")!!.contains("how to apply?"))
        // A stored post clears the input box.
        assertEquals("", input.text.toString())

        val rv = frag(detail, bfTab2::class.java).requireView().findViewById<RecyclerView>(R.id.recyclerRatings)
        val option = views(rv).first { it.id == R.id.txtOption }
        option.performClick()
        val popup = ShadowPopupMenu.getLatestPopupMenu()
        // The popup's item listener is called directly with the copy item instead of clicking the
        // menu.
        shadowOf(popup).onMenuItemClickListener.onMenuItemClick(popup.menu.findItem(R.id.msg_copy))
        val clip = (context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!
        assertTrue(clip.getItemAt(0).text.contains("how to apply?"))

        shadowOf(popup).onMenuItemClickListener.onMenuItemClick(popup.menu.findItem(R.id.msg_report))
        idle()
        val report = frag(detail, DiagFragReport::class.java)
        dialogView(report).findViewById<EditText>(R.id.reportFormText).setText("spam")
        dialogView(report).findViewById<View>(R.id.restaurantFormButton).performClick()
        idle(500)
        val reports = await(db.collection("hkwelfaresdata/data/report").get()).documents
        assertEquals(1, reports.size)
        // The report's postid holds the full Firestore path of the reported post.
        assertEquals(posts[0].reference.path, reports[0].getString("postid"))

        var post: View = option // open the post and reply to it
        while (post.parent !== rv) post = post.parent as View
        post.performClick()
        idle(500)
        input.setText("thanks")
        detail.findViewById<View>(R.id.btnSendDiscussion).performClick()
        idle(500)
        // A reply goes into the post's own discussion subcollection, and the post's replyCount
        // reads 1 after that one reply.
        val replies = await(posts[0].reference.collection("discussion").get()).documents
        assertTrue(replies.single().getString("text")!!.contains("thanks"))
        assertEquals(1L, await(posts[0].reference.get()).getLong("replyCount"))
    }

    /**
     * Check document for w1; the tests expect its income rule to show as 0 against 8,000 while no
     * income is saved.
     */
    private val cssa = mapOf("docID" to "w1", "title" to "cssa", "providername" to "swd",
        "Cond_1" to "收入|a|<=[(8000,1)]", "Reward_1" to "1=[Cond_1]*3000|每月津貼")

    @Test
    fun eligibilityForThisBenefit() {
        put("welfare/w1", benefit("cssa", "2000-01-01", "2999-01-01"))
        put("welfareCheck/w1", cssa)
        val detail = openBenefit("w1", "cssa")
        // Page 2 of the detail pager is this benefit's eligibility tab.
        detail.findViewById<ViewPager2>(R.id.view_pager).currentItem = 2
        idle(500)
        val shown = texts(screen(detail))
        assertTrue(shown.toString(), shown.contains("✅收入:0≤8,000"))
    }

    @Test
    fun eligibilityCheckWithPersonalData() {
        put("welfareCheck/w1", cssa)
        val main = startMain().get()
        main.findViewById<ViewPager2>(R.id.view_pager).currentItem = 1
        idle(500)
        val rv = frag(main, wfTab2::class.java).requireView().findViewById<RecyclerView>(R.id.rvNews)
        // With nothing saved yet, income reads 0, which passes the 8,000 limit.
        assertTrue(texts(rv).toString(), texts(rv).contains("✅收入:0≤8,000"))

        rv.getChildAt(0).performClick() // header row opens the personal data dialog
        idle()
        val pd = frag(main, DiagFragPersonalData::class.java)
        dialogView(pd).findViewById<EditText>(R.id.edTxtIncome).setText("9000")
        dialogView(pd).findViewById<Spinner>(R.id.spinnerFamilysize).setSelection(0) // 不限
        dialogView(pd).findViewById<View>(R.id.btnSave).performClick()
        idle(500)
        // The income is saved as a float under PDincome in the default preferences.
        assertEquals(9000f, PreferenceManager.getDefaultSharedPreferences(context).getFloat("PDincome", 0f))
        // 9,000 is over the 8,000 limit, so the same rule now shows a cross.
        assertTrue(texts(rv).toString(), texts(rv).any { it.startsWith("❌收入:9,000") })
        rv.getChildAt(0).performClick() // opened again, 不限 is still picked
        idle()
        assertEquals(0, dialogView(frag(main, DiagFragPersonalData::class.java)).findViewById<Spinner>(R.id.spinnerFamilysize).selectedItemPosition)
    }

    @Test
    fun newsNewestFirstNextPageAndOpen() {
        // Fields are split on "|" with the date first, the title second and the link last; the
        // list puts the May item before the March one, newest first.
        put("welfaresB/page1", mapOf(
            "a" to "2021-03-01|older news|d1||https://news.gov.hk/a",
            "b" to "2021-05-01|newer news|d2||https://news.gov.hk/b"))
        // welfareOldNews holds the page that the header row loads next.
        put("welfareOldNews/page1", mapOf("a" to "2019-01-01|archived news|d3||https://news.gov.hk/c"))
        val controller = startMain()
        val main = controller.get()
        main.findViewById<ViewPager2>(R.id.view_pager).currentItem = 2
        idle(500)
        // turning the phone keeps the screen (its fragments can't be rebuilt without their constructor data)
        RuntimeEnvironment.setQualifiers("+land")
        controller.configurationChange(Configuration(main.resources.configuration))
        idle(500)
        // assertSame holds only if the controller kept the activity, that is, if the activity
        // handles the orientation change itself instead of being recreated.
        assertSame(main, controller.get())
        val rv = frag(main, wfTab3::class.java).requireView().findViewById<RecyclerView>(R.id.rvNews)
        assertEquals(listOf("newer news", "older news"), titles(rv, "newer news", "older news"))

        row(rv, "older news").performClick()
        val link = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, link.action)
        // A news row opens its link straight away in a view intent.
        assertEquals("https://news.gov.hk/a", link.dataString)

        rv.getChildAt(0).performClick() // header: next page
        idle(500)
        // The next page replaces the list: neither earlier item stays.
        assertEquals(listOf("archived news"), titles(rv, "newer news", "older news", "archived news"))
    }

    @Test
    fun noticesOpenLinkOrBenefit() {
        // Newest first, so n2 (Jan 3) is listed before n1; the https address opens as a view
        // intent and benefit42 opens that benefit's detail screen.
        put("welfareNotice/AllNotices", mapOf(
            "n1" to "2021-01-02|10:00|site notice|see site|https://www.gov.hk/x",
            "n2" to "2021-01-03|10:00|benefit notice|see benefit|benefit42"))
        val main = startMain().get()
        main.onOptionsItemSelected(RoboMenuItem(R.id.menu_notice))
        idle(500)
        val rv = frag(main, com.selrilin.hkwelfare.ui.main.notice.noticeTab1::class.java).requireView()
            .findViewById<RecyclerView>(R.id.rvNews)
        assertEquals(listOf("benefit notice", "site notice"), titles(rv, "benefit notice", "site notice"))

        row(rv, "site notice").performClick()
        assertEquals("https://www.gov.hk/x", shadowOf(main).nextStartedActivity.dataString)
        row(rv, "benefit notice").performClick()
        idle(500)
        val started = shadowOf(main).nextStartedActivity
        assertEquals(ActivityBenefitDetail::class.java.name, started.component!!.className)
        assertEquals("benefit42", started.getStringExtra("key_restaurant_id"))
        // the toolbar's back leads back to the welfare screen
        main.onOptionsItemSelected(RoboMenuItem(R.id.menu_back))
        idle(500)
        // Back swaps the main content fragment back to FragWelfare.
        assertTrue(main.supportFragmentManager.findFragmentById(R.id.activity_main_content_id) is FragWelfare)
    }

    @Test
    fun systemMessagesFromPushDetailLinkAndSwipe() {
        // A push payload as a bundle: sent time in milliseconds, then the title, sender, sender id
        // and a body holding two link tags.
        val push = Bundle().apply {
            putLong("google.sent_time", 1_700_000_000_000L)
            putString("rtitle", "welcome"); putString("rsender", "admin"); putString("rsenderID", "bot12345")
            putString("rbody", "see <a productCatId=7>item</a> <a productId=p9>here</a>")
        }
        // The service's handler is called directly, as on a received push; the notice tab's
        // system-message list then shows the message.
        Robolectric.buildService(MyFCMService::class.java).create().get().onMessageReceived(RemoteMessage(push))
        val main = startMain().get()
        main.onOptionsItemSelected(RoboMenuItem(R.id.menu_notice))
        idle(500)
        main.findViewById<ViewPager2>(R.id.view_pager).currentItem = 1
        idle(500)
        val tab = frag(main, noticeTab2::class.java)
        val rv = tab.requireView().findViewById<RecyclerView>(R.id.rvCat)
        // The sender id bot12345 appears masked as (**12345).
        assertTrue(texts(rv).containsAll(listOf("welcome", "admin", "(**12345)")))

        row(rv, "welcome").performClick()
        idle()
        assertEquals(View.VISIBLE, tab.requireView().findViewById<View>(R.id.llv).visibility)
        assertTrue(texts(tab.requireView().findViewById(R.id.tvTitle2)).contains("welcome"))
        // The product link carries both tags: productId p9 becomes key_product_id and productCatId
        // 7 becomes key_joblistcat_id "product_7".
        find<android.widget.TextView>(tab.requireView().findViewById(R.id.llmesg)) { it.text == "立即前往- 星星相惜" }.performClick()
        val product = shadowOf(main).nextStartedActivity
        assertEquals(ActivityProductDetail::class.java.name, product.component!!.className)
        assertEquals("p9", product.getStringExtra("key_product_id"))
        assertEquals("product_7", product.getStringExtra("key_joblistcat_id"))

        main.onOptionsItemSelected(RoboMenuItem(R.id.menu_back)) // closes the detail panel
        idle()
        assertEquals(View.GONE, tab.requireView().findViewById<View>(R.id.llv).visibility)
        // A swipe gesture can't be driven through Robolectric's touch handling: call the app's
        // swipe callback (held by the ItemTouchHelper the tab attached) with the row it would get.
        val helper = (0 until rv.itemDecorationCount).map { rv.getItemDecorationAt(it) }.first { it is ItemTouchHelper }
        // mCallback is private, so it is read by reflection under that field name.
        val callback = ItemTouchHelper::class.java.getDeclaredField("mCallback").apply { isAccessible = true }.get(helper) as ItemTouchHelper.Callback
        callback.onSwiped(rv.getChildViewHolder(row(rv, "welcome")), ItemTouchHelper.LEFT)
        idle()
        // Only the app's own welcome row is left in the local store; the swiped message is
        // deleted, not just hidden.
        assertEquals(listOf("歡迎"), READ_SysMesg(context).getAllCat().map { it.title }) // the app's own welcome row stays
        assertFalse(texts(rv).contains("welcome"))
    }
}
