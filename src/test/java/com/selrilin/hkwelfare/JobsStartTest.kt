/*
 * Robolectric tests that drive ActivityMain through its real views: opening on the welfare screen,
 * signing in and out, copying the catalogue from Firestore into local tables, sending feedback and
 * using the settings screen. Each test seeds Firestore documents with put, launches with
 * startMain, and acts through taps, clicks and dialog buttons. It then reads the results back from
 * Firestore, the default SharedPreferences or the local DB tables. The three helpers repeat the
 * gestures the tests share. The Config qualifier makes the screen tall enough that every drawer
 * row exists as a laid-out view.
 */
package com.selrilin.hkwelfare

import android.content.DialogInterface
import android.content.Intent
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.Timestamp
import com.google.firebase.auth.FirebaseAuth
import com.selrilin.hkwelfare.activity.ActivityMain
import com.selrilin.hkwelfare.activity.base.FirestoreActivity
import com.selrilin.hkwelfare.db.base.DB03Swear
import com.selrilin.hkwelfare.db.base.DB05ListingCatA
import com.selrilin.hkwelfare.db.base.DB13MyChatroom
import com.selrilin.hkwelfare.ui.main.welfare.FragWelfare
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** The start screen, sign-in / sign-out, the catalogue sync, feedback and settings. */
// A phone-sized screen: on Robolectric's default 470dp-high screen the drawer list shows only two rows.
@Config(qualifiers = "w360dp-h780dp")
class JobsStartTest : AppTest() {

    /** Taps row [pos] of a RecyclerView as a finger would (down + up on the row). */
    fun tapRow(rv: RecyclerView, pos: Int) {
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, so the !!
        // throws when pos is off screen; the tall screen in the class's Config keeps the drawer's
        // rows on screen.
        val row = rv.findViewHolderForAdapterPosition(pos)!!.itemView
        // The touch lands at the row's centre in the RecyclerView's coordinates; for example, a
        // row with top 96 and height 48 gives y = 120.
        val x = row.left + row.width / 2f
        val y = row.top + row.height / 2f
        val t = SystemClock.uptimeMillis()
        // A down event and an up event 50 ms later at the same point read as a tap rather than a
        // drag. Both are sent to the RecyclerView, not to the row, so the list's own touch
        // handling sees them as it would a finger.
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0))
        // Lets whatever the tap starts, such as a screen change or a dialog, run before the caller
        // asserts.
        idle(300)
    }

    /** The row of the settings list that shows [title]. */
    fun prefRow(setting: FragmentSetting, title: Int): View {
        // Only rows that are currently children of the settings RecyclerView are searched, so
        // first throws NoSuchElementException if the title is scrolled off screen or missing.
        val list = setting.listView
        return (0 until list.childCount).map { list.getChildAt(it) }.first { context.getString(title) in texts(it) }
    }

    /**
     * Acts on the most recently shown dialog and casts it to AlertDialog; which is one of the
     * DialogInterface.BUTTON_* constants.
     */
    fun clickDialogButton(which: Int) {
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(which).performClick()
        idle(300)
    }

    @Test
    fun opensOnWelfareWithDrawerAndBottomNav() {
        val activity = startMain().get()
        val content = activity.supportFragmentManager.findFragmentById(R.id.activity_main_content_id)
        assertTrue(content is FragWelfare)
        assertEquals("福利", activity.title)
        val nav = activity.findViewById<BottomNavigationView>(R.id.bottomNav)
        assertEquals(View.VISIBLE, nav.visibility)
        // Counts the menu's items, whether or not each one is visible.
        assertEquals(5, nav.menu.size())
        val drawer = activity.findViewById<RecyclerView>(R.id.navigation_rv)
        // The drawer is compared by its visible row texts in order; tapRow later uses these
        // positions (0 for feedback, 2 for sign-out).
        assertEquals(listOf("提供意見", "網站", "登出"), texts(drawer))
        // The welfare screen shows its three tabs
        assertTrue(texts(content!!.requireView()).containsAll(listOf(
            activity.getString(R.string.tab_text_1), activity.getString(R.string.tab_text_5), activity.getString(R.string.tab_text_2))))
    }

    @Test
    fun signInLoadsProfileThenSignOutFromDrawerAndSettings() {
        // Timestamp takes seconds and nanoseconds, so this is a ban that ends one hour from now.
        val ban = Timestamp(System.currentTimeMillis() / 1000 + 3600, 0)
        // The profile document that signIn loads for this uid; its userName and bantime are
        // checked after sign-in.
        put("Users/uid91234567", mapOf("userName" to "Ann", "bantime" to ban))
        val activity = startMain().get()
        assertEquals(false, activity.isSigningIn)
        signIn(activity)
        assertTrue(activity.isSigningIn)
        assertEquals(FirestoreActivity.ProfileStatus.Stage3ProfileCreated, activity.profilestatus)
        // first login: the name goes to the auth profile and the token to Users/{uid}/private/privateinfo
        assertEquals("Ann", FirebaseAuth.getInstance().currentUser!!.displayName)
        val prefs = PreferenceManager.getDefaultSharedPreferences(context)
        val token = prefs.getString("FCMToken", "")!!
        assertTrue(token.isNotEmpty())
        // Gives the token write time to finish before the private document is read.
        idle(500)
        assertEquals(token, await(db.document("Users/uid91234567/private/privateinfo").get()).getString("FCMToken"))
        // The preference keeps the ban end in milliseconds: bantime 1_700_003_600 s becomes
        // 1_700_003_600_000.
        assertEquals(ban.seconds * 1000, prefs.getLong("myBanExpiryAt", 0))

        // sign out from the drawer: row 2, then confirm
        tapRow(activity.findViewById(R.id.navigation_rv), 2)
        // The positive button confirms the sign-out that the drawer row asked about.
        clickDialogButton(DialogInterface.BUTTON_POSITIVE)
        assertNull(FirebaseAuth.getInstance().currentUser)
        assertEquals(false, activity.isSigningIn)

        // sign in again, then sign out from Settings
        signIn(activity)
        assertTrue(FirebaseAuth.getInstance().currentUser != null)
        activity.findViewById<View>(R.id.drawer_setting).performClick()
        idle(300)
        val setting = activity.supportFragmentManager.findFragmentById(R.id.activity_main_content_id) as FragmentSetting
        // Right after this click, with no idle, the user is already signed out, so this path shows
        // no confirmation dialog.
        prefRow(setting, R.string.pref_sign_out).performClick()
        assertNull(FirebaseAuth.getInstance().currentUser)
        assertEquals(false, activity.isSigningIn)
    }

    @Test
    fun catalogueSyncFillsLocalTables() {
        // Each dbsetting field is the value the sync stores in the preference for that table.
        // holiday04 is stored as 1 even though no documents are seeded for it.
        put("hkwelfaresdata/dbsetting", mapOf("table03" to 2, "table04" to 1, "table05" to 1)) // holiday04 is empty
        // Rows are pipe-separated. "c" has a non-numeric first field and is skipped, so only
        // badword and other reach DB03Swear.
        put("hkwelfaresdata/dbsetting/swear03/all", mapOf("a" to "1|1|badword", "b" to "2|3|other", "c" to "x|1|skipped"))
        // Fields map in order, so "7|Books|..." becomes rcode 7 and cname "Books".
        put("hkwelfaresdata/dbsetting/listingcatA05/all", mapOf("a" to "7|Books|All books|1|img"))
        startMain()
        val prefs = PreferenceManager.getDefaultSharedPreferences(context)
        // Polls for up to 5 s of wall-clock time. The sync writes off the main thread, so idle
        // alone does not wait for it.
        val end = System.currentTimeMillis() + 5000
        while ((prefs.getInt("swear03", 0) != 2 || prefs.getInt("listingcatA05", 0) != 1) && System.currentTimeMillis() < end) {
            Thread.sleep(20); idle()   // the inserts run on a background thread
        }
        assertEquals(2, prefs.getInt("swear03", 0))
        assertEquals(1, prefs.getInt("holiday04", 0))
        assertEquals(1, prefs.getInt("listingcatA05", 0))
        // Sorted so the test does not depend on insert order.
        assertEquals(listOf("badword", "other"), DB03Swear(context).getAll().map { it.cname }.sorted())
        val cats = DB05ListingCatA(context).getAll()
        assertEquals(listOf(7L), cats.map { it.rcode })
        assertEquals("Books", cats[0].cname)
    }

    /** Signs Ann in and opens the feedback screen from the drawer. */
    fun openFeedback(): Pair<ActivityMain, View> {
        // The seeded userName is what the feedback document later records as userName.
        put("Users/uid91234567", mapOf("userName" to "Ann"))
        val activity = startMain().get()
        signIn(activity)
        // Drawer row 0 opens the feedback form.
        tapRow(activity.findViewById(R.id.navigation_rv), 0)
        val root = activity.supportFragmentManager.findFragmentById(R.id.activity_main_content_id)!!.requireView()
        return activity to root
    }

    @Test
    fun feedbackFromDrawerIsStored() {
        val (activity, root) = openFeedback()
        val feedback = db.collection("hkwelfaresdata/data/feedback")
        // an empty feedback is refused
        root.findViewById<View>(R.id.btnSubmit).performClick()
        idle(300)
        // Nothing is written for an empty submission.
        assertTrue(await(feedback.get()).isEmpty)

        root.findViewById<EditText>(R.id.edTxtFeedback).setText("More benefits for students")
        root.findViewById<EditText>(R.id.edTxtFeedbackContact).setText("ann@example.com")
        root.findViewById<View>(R.id.btnSubmit).performClick()
        idle(300)
        // single() throws unless there is exactly one document, which also proves the refused
        // attempt wrote nothing.
        val doc = await(feedback.get()).documents.single()
        assertEquals("More benefits for students", doc.getString("fbcontent"))
        assertEquals("ann@example.com", doc.getString("contact"))
        assertEquals("uid91234567", doc.getString("userId"))
        assertEquals("Ann", doc.getString("userName"))
        assertTrue(doc.get("timestamp") != null)
        // back on the welfare screen
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.activity_main_content_id) is FragWelfare)
    }

    @Test
    fun backWhileTheFeedbackIsBeingSentKeepsTheApp() {
        val (activity, root) = openFeedback()
        root.findViewById<EditText>(R.id.edTxtFeedback).setText("More benefits for students")
        root.findViewById<View>(R.id.btnSubmit).performClick()
        // Back is pressed with no idle after submit, so the write is still pending when the screen
        // is left.
        root.findViewById<View>(R.id.restaurantButtonBack2).performClick()   // back before the write is done
        idle(300)
        // The pending write still completes exactly once, and back does not close the activity.
        assertEquals(1, await(db.collection("hkwelfaresdata/data/feedback").get()).size())
        assertFalse(activity.isFinishing)
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.activity_main_content_id) is FragWelfare)
    }

    @Test
    fun settingsLinksClearTablesTopicsAndNotificationSwitch() {
        val activity = startMain().get()
        // Seeds one chatroom row so that clearing the local DB has something to remove.
        DB13MyChatroom(context).add("room1", "Chat", 1L, listOf("a", "b"), listOf("A", "B"))
        activity.findViewById<View>(R.id.drawer_setting).performClick()
        idle(300)
        val setting = activity.supportFragmentManager.findFragmentById(R.id.activity_main_content_id) as FragmentSetting
        fun row(title: Int) = prefRow(setting, title)
        // privacy policy and terms open in the browser
        row(R.string.pref_privacy_policy).performClick()
        // nextStartedActivity removes the intent it returns, so the next call sees the terms link,
        // not the privacy one.
        val privacy = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, privacy.action)
        assertTrue(privacy.dataString!!.contains("privacy"))
        row(R.string.pref_user_agreement).performClick()
        assertTrue(shadowOf(activity).nextStartedActivity.dataString!!.contains("terms"))

        // clear the local chat tables after confirming
        row(R.string.pref_clear_local_db).performClick()
        // Lets the confirmation dialog appear so clickDialogButton finds it as the latest dialog.
        idle()
        clickDialogButton(DialogInterface.BUTTON_POSITIVE)
        assertEquals(0, DB13MyChatroom(context).count)

        // notification switch off
        val prefs = PreferenceManager.getDefaultSharedPreferences(context)
        // The default true means an unset key counts as on; after the click the stored value is
        // false.
        assertTrue(prefs.getBoolean("pref_notification", true))
        row(R.string.pref_notification).performClick()
        assertFalse(prefs.getBoolean("pref_notification", true))

        // topics: the first start subscribed all five; untick the second one (students)
        val topics = context.getSharedPreferences("stub_messaging", 0)
        assertEquals(5, topics.getStringSet("topics", null)!!.size)
        row(R.string.pref_target_list).performClick()
        idle()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // Toggles item 1 of the multi-choice list; the positive button then saves the choice.
        dialog.listView.performItemClick(dialog.listView.getChildAt(1), 1, 1L)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle(300)
        // The remaining four targets must match in both places: TargetList and the subscribed
        // topics, so unticking also unsubscribes.
        val chosen = setOf("target_family", "target_personal", "target_elderly", "target_sme")
        assertEquals(chosen, prefs.getStringSet("TargetList", null))
        assertEquals(chosen, topics.getStringSet("topics", null))
    }
}
