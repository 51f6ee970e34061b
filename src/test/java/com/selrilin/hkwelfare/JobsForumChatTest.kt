/*
 * Drives the forum, the chat list, the chatroom and the photo flows through real screens that
 * Robolectric builds on top of AppTest's fresh database. Helpers write the catalogue, threads and
 * rooms with put, poll until ActivityMain's sync has filled the local tables, navigate by bottom
 * navigation, menu items and row clicks, and run the upload service by hand with the intent the
 * screen recorded. Each test then reads back Firestore documents, shared preferences and the
 * DB13MyChatroom and DB14MyChatMesg tables. Sign-in comes after the tables are loaded, and photo
 * tests run the upload service before reading the uploaded documents.
 */
package com.selrilin.hkwelfare

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.graphics.Bitmap
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.DialogFragment
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.Timestamp
import com.lyrebirdstudio.croppylib.main.CroppyActivity
import com.selrilin.hkwelfare.activity.ActivityChatroom
import com.selrilin.hkwelfare.activity.ActivityMain
import com.selrilin.hkwelfare.db.base.DB13MyChatroom
import com.selrilin.hkwelfare.db.base.DB14MyChatMesg
import com.selrilin.hkwelfare.extension.LoadChatroomU
import com.selrilin.hkwelfare.fbservices.MyUploadNewService
import com.selrilin.hkwelfare.ui.main.FragForum
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPopupMenu

/** The forum, the chat list, the chatroom and photo upload, run from ActivityMain. */
class JobsForumChatTest : AppTest() {

    fun tapRow(rv: RecyclerView, pos: Int) {
        // Idling first lets pending layout run, so the holder for pos exists.
        idle(100)
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, and the !!
        // then throws.
        val row = rv.findViewHolderForAdapterPosition(pos)!!.itemView
        row.performClick()
        // A click usually posts its work, such as a list swap or a started activity, so 300 ms of
        // looper time runs it before the caller checks.
        idle(300)
    }

    /** Lets the catalogue sync of ActivityMain fill the local tables (its inserts run on a thread). */
    fun waitForTables(vararg tables: Pair<String, Int>) {
        // The sync records each table's loaded version in the default shared preferences, keyed by
        // table name.
        val prefs = PreferenceManager.getDefaultSharedPreferences(context)
        val end = System.currentTimeMillis() + 5000
        // Polls until every named preference holds its expected number, for example swear03 at 1,
        // or until 5 s pass. A timeout does not fail here, so a stalled sync only shows up in
        // later asserts.
        while (tables.any { prefs.getInt(it.first, 0) != it.second } && System.currentTimeMillis() < end) {
            // The sleep gives the insert thread real time, because that thread is not on the
            // looper. idle then runs whatever it posted back to the main thread.
            Thread.sleep(20); idle()
        }
        idle(300)
    }

    /** Forum category 1 "Life" with subcategory 11 "Housing", and the swear word "badword". */
    fun putForumCatalogue() {
        // All three table versions are 1, the same numbers that openThreadList passes to
        // waitForTables.
        put("hkwelfaresdata/dbsetting", mapOf("table01" to 1, "table02" to 1, "table03" to 1))
        put("hkwelfaresdata/dbsetting/discussforumcatA01/all", mapOf("a" to "1|Life|About life|1|"))
        put("hkwelfaresdata/dbsetting/discussforumcatB02/all", mapOf("a" to "11|1|Housing|Rent and flats|1|"))
        put("hkwelfaresdata/dbsetting/swear03/all", mapOf("a" to "1|1|badword"))
    }

    /** Runs the upload service the screen started, as the system would. */
    fun runUploadService(): Intent {
        // nextStartedService returns the recorded start intent, or null if nothing was started, in
        // which case reading action throws.
        val intent = shadowOf(context as android.app.Application).nextStartedService
        assertEquals(MyUploadNewService.ACTION_UPLOAD, intent.action)
        // Robolectric only records a service start, so here the service is created and
        // onStartCommand is run with that same intent.
        Robolectric.buildService(MyUploadNewService::class.java, intent).create().startCommand(0, 1)
        // The service's database tasks complete on the main looper, as await relies on, so 500 ms
        // of idling lets the writes and the broadcast land before the caller reads.
        idle(500)
        return intent
    }

    /** Signs in as Ann and opens the forum's subcategory "Housing" (thread list). */
    fun openThreadList(app: () -> ActivityController<ActivityMain> = { startMain() }): Pair<ActivityMain, FragForum> {
        putForumCatalogue()
        put("Users/uid91234567", mapOf("userName" to "Ann"))
        // app defaults to startMain. A caller may pass its own launcher to keep hold of the
        // controller, as the stopped-app test does.
        val activity = app().get()
        // The forum is opened only after all three tables have reached version 1, so the category
        // rows checked below come from full tables.
        waitForTables("discussforumcatA01" to 1, "discussforumcatB02" to 1, "swear03" to 1)
        signIn(activity)
        // Setting selectedItemId fires the bottom navigation's selection listener as a tap would,
        // and the forum fragment then sits in activity_main_content_id, where the cast below
        // expects it.
        activity.findViewById<BottomNavigationView>(R.id.bottomNav).selectedItemId = R.id.menu_forum
        idle(300)
        val forum = activity.supportFragmentManager.findFragmentById(R.id.activity_main_content_id) as FragForum
        val rvCat = forum.requireView().findViewById<RecyclerView>(R.id.rvCat)
        assertEquals(listOf("Life", "About life"), texts(rvCat))
        // The first tap opens category Life, whose subcategories replace the rows in the same
        // rvCat list. The second tap opens Housing's thread list.
        tapRow(rvCat, 0)
        assertEquals(listOf("Housing", "Rent and flats"), texts(rvCat))
        tapRow(rvCat, 0)
        // The extra idle lets the thread query deliver its rows to rvForumMainThread.
        idle(500)
        return activity to forum
    }

    /**
     * Threads of subcategory 11 are stored under forum/forum_11/fdiscuss. Both timestamps start at
     * now, so a later reply can move lastupdate past timestamp.
     */
    fun putThread(id: String, title: String, uid: String = "uid1") = put("forum/forum_11/fdiscuss/$id", mapOf(
        "title" to title, "text" to "Where?", "userId" to uid, "userName" to "Ben", "visibility" to 1,
        "replyCount" to 0, "lastupdate" to Timestamp.now(), "timestamp" to Timestamp.now()))

    /** Opens the add-thread dialog from the toolbar's add button. */
    fun sendReply(forum: FragForum, text: String) {
        // Types into the quick send bar and presses send. Callers idle afterwards, because the
        // write is not awaited here.
        forum.requireView().findViewById<EditText>(R.id.edTxtDiscussionMesg).setText(text)
        forum.requireView().findViewById<View>(R.id.btnSendDiscussion).performClick()
    }

    fun openAddDialog(activity: ActivityMain, forum: FragForum): DialogFragment {
        // mMenuItem must already hold the toolbar menu, or the !! throws. The add item is used
        // both on the thread list and inside a thread.
        val add = activity.mMenuItem!!.findItem(R.id.menu_add)
        assertTrue(add.isVisible)
        // Calling onOptionsItemSelected with the item runs the same handler that a toolbar tap
        // reaches.
        activity.onOptionsItemSelected(add)
        idle(300)
        // The dialog is looked up by its tag on the forum's child fragment manager, so the cast
        // throws if it was shown elsewhere or under another tag.
        return forum.childFragmentManager.findFragmentByTag("DiagAddForum") as DialogFragment
    }

    @Test
    fun forumBrowseReplyAndNewThread() {
        // A profile for uid1, the author of the thread below.
        put("Users/uid1", mapOf("userName" to "Ben"))
        putThread("t1", "Cheap flats?")
        val (activity, forum) = openThreadList()
        val rvThreads = forum.requireView().findViewById<RecyclerView>(R.id.rvForumMainThread)
        assertTrue(texts(rvThreads).toString(), texts(rvThreads).contains("Cheap flats?"))

        // open the thread and reply through the quick send bar
        tapRow(rvThreads, 0)
        // The tap above opened thread t1, so this reply belongs to t1's own fdiscuss
        // subcollection.
        sendReply(forum, "Try the east side")
        idle(500)
        // Exactly one reply is written. contains is used, so the stored text only has to include
        // the typed words, and its author is the signed-in uid.
        val replies = await(db.collection("forum/forum_11/fdiscuss/t1/fdiscuss").get()).documents
        assertEquals(1, replies.size)
        assertTrue(replies[0].getString("text")!!.contains("Try the east side"))
        assertEquals("uid91234567", replies[0].getString("userId"))
        // The thread's replyCount goes from 0 to 1 with the reply.
        assertEquals(1L, await(db.document("forum/forum_11/fdiscuss/t1").get()).getLong("replyCount"))
        // The reply shows in the same RecyclerView that listed the threads.
        assertTrue(texts(rvThreads).toString(), texts(rvThreads).any { it.contains("Try the east side") })

        // back to the thread list, then a new thread through the add button and its dialog
        row(rvThreads, 0).findViewById<View>(R.id.btnGoBack).performClick()
        // The list is back on threads before the add button is used, so the dialog creates a
        // thread rather than a reply.
        idle(500)
        val dialog = openAddDialog(activity, forum)
        dialog.requireView().findViewById<EditText>(R.id.edtxtTitle).setText("New rules")
        dialog.requireView().findViewById<EditText>(R.id.edtxtText).setText("From next month")
        // OK does not write the thread itself. It starts the upload service, which
        // runUploadService then runs.
        dialog.requireView().findViewById<View>(R.id.btnOK).performClick()
        idle(300)
        runUploadService()
        val threads = await(db.collection("forum/forum_11/fdiscuss").get()).documents
        // single throws unless exactly one thread other than t1 exists.
        val added = threads.single { it.id != "t1" }
        assertEquals("New rules", added.getString("title"))
        assertEquals("uid91234567", added.getString("userId"))
        // userName comes from Users/uid91234567, which openThreadList wrote.
        assertEquals("Ann", added.getString("userName"))
        assertTrue(added.get("lastupdate") is Timestamp)
        idle(500)
        // After the upload the thread list refreshes and shows the new title.
        assertTrue(texts(rvThreads).toString(), texts(rvThreads).contains("New rules"))
    }

    @Test
    fun forumRefusesSwearWordsAndEmptyReplies() {
        // No profile for uid1 is written here, so the thread's author has none.
        putThread("t1", "Cheap flats?")
        val (activity, forum) = openThreadList()
        tapRow(forum.requireView().findViewById(R.id.rvForumMainThread), 0)
        val input = forum.requireView().findViewById<EditText>(R.id.edTxtDiscussionMesg)
        val send = forum.requireView().findViewById<View>(R.id.btnSendDiscussion)
        // A send with an empty input shows no dialog at all, unlike the swear word below.
        send.performClick()   // empty: nothing happens
        idle(300)
        assertEquals(null, ShadowDialog.getLatestDialog())
        input.setText("what a badword")
        send.performClick()
        idle(300)
        // The refusal text from the app's resources is compared exactly. The check runs before any
        // write, so the subcollection stays empty.
        assertEquals("內容不能含有限制字詞", ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message).text.toString())
        assertEquals(0, await(db.collection("forum/forum_11/fdiscuss/t1/fdiscuss").get()).size())
        // The rejected text stays in the input so it can be edited.
        assertEquals("what a badword", input.text.toString())
        // a new thread is checked on its title too, before anything is uploaded
        row(forum.requireView().findViewById(R.id.rvForumMainThread), 0).findViewById<View>(R.id.btnGoBack).performClick()
        idle(300)
        val dialog = openAddDialog(activity, forum)
        dialog.requireView().findViewById<EditText>(R.id.edtxtTitle).setText("badword sale")
        dialog.requireView().findViewById<EditText>(R.id.edtxtText).setText("fine text")
        dialog.requireView().findViewById<View>(R.id.btnOK).performClick()
        idle(300)
        // No service start was recorded, so the rejected title never reached the upload service.
        assertEquals(null, shadowOf(context as android.app.Application).nextStartedService)
        // Only t1 is in the collection.
        assertEquals(1, await(db.collection("forum/forum_11/fdiscuss").get()).size())
    }

    /**
     * Unlike tapRow, this neither idles nor clicks. The row must already be laid out, or the !!
     * throws.
     */
    fun row(rv: RecyclerView, pos: Int): View = rv.findViewHolderForAdapterPosition(pos)!!.itemView

    @Test
    fun replySentAsTheAppIsStoppedDoesNotBlockLaterReplies() {
        putThread("t1", "Cheap flats?")
        lateinit var app: ActivityController<ActivityMain>
        // The launcher lambda stores the controller in app, so the test can pause and stop
        // ActivityMain later.
        val (_, forum) = openThreadList { startMain().also { app = it } }
        tapRow(forum.requireView().findViewById(R.id.rvForumMainThread), 0)
        sendReply(forum, "First reply")
        app.pause().stop()   // to the background before the write is done
        // The looper keeps running while the app is stopped, so the first write can finish in the
        // background.
        idle(500)
        // start and resume bring the screen back before the second send.
        app.start().resume()
        idle(300)
        sendReply(forum, "Second reply")
        idle(500)
        // Both replies exist, so the send path still worked after the interrupted first send.
        assertEquals(2, await(db.collection("forum/forum_11/fdiscuss/t1/fdiscuss").get()).size())
    }

    @Test
    fun forumFeelingCopyAndReport() {
        put("Users/uid1", mapOf("userName" to "Ben"))
        putThread("t1", "Cheap flats?")
        val (activity, forum) = openThreadList()
        val rv = forum.requireView().findViewById<RecyclerView>(R.id.rvForumMainThread)
        // like, then take the like back
        row(rv, 0).findViewById<View>(R.id.tvFeeling1).performClick()
        idle(500)
        val thread = db.document("forum/forum_11/fdiscuss/t1")
        // A like writes a feelings document keyed by the liker's uid with myfeeling 1 and raises
        // the thread's feeling1 counter. The row's counter text follows.
        assertEquals(1L, await(thread.collection("feelings").document("uid91234567").get()).getLong("myfeeling"))
        assertEquals(1L, await(thread.get()).getLong("feeling1"))
        assertEquals("1", row(rv, 0).findViewById<TextView>(R.id.tvFeeling1).text.toString())
        // A second tap on the same feeling undoes it: the feelings document is deleted, feeling1
        // drops back to 0, and the row shows 0.
        row(rv, 0).findViewById<View>(R.id.tvFeeling1).performClick()
        idle(500)
        assertEquals(false, await(thread.collection("feelings").document("uid91234567").get()).exists())
        assertEquals(0L, await(thread.get()).getLong("feeling1"))
        assertEquals("0", row(rv, 0).findViewById<TextView>(R.id.tvFeeling1).text.toString())

        // copy from the row's menu
        row(rv, 0).findViewById<View>(R.id.txtOption).performClick()
        // The popup's listener is called directly with the menu item, as a tap on that item would
        // call it.
        var popup = ShadowPopupMenu.getLatestPopupMenu()
        shadowOf(popup).onMenuItemClickListener.onMenuItemClick(popup.menu.findItem(R.id.msg_copy))
        val clip = activity.getSystemService(ClipboardManager::class.java).primaryClip!!
        // Copy puts the thread's text on the clipboard, not its title.
        assertEquals("Where?", clip.getItemAt(0).text.toString())
        // report from the row's menu
        row(rv, 0).findViewById<View>(R.id.txtOption).performClick()
        popup = ShadowPopupMenu.getLatestPopupMenu()
        shadowOf(popup).onMenuItemClickListener.onMenuItemClick(popup.menu.findItem(R.id.msg_report))
        idle(300)
        // The report dialog is found by its RatingDialog tag on the forum's child fragment
        // manager.
        val report = forum.childFragmentManager.findFragmentByTag("RatingDialog") as DialogFragment
        report.requireView().findViewById<RadioButton>(R.id.radioButton2).isChecked = true
        report.requireView().findViewById<EditText>(R.id.reportFormText).setText("spam")
        report.requireView().findViewById<View>(R.id.restaurantFormButton).performClick()
        idle(300)
        // Exactly one report is written. parentpostid is the subcategory path, postUserId is the
        // thread's author, userId is the reporter, and reporttext is the typed text.
        val sent = await(db.collection("hkwelfaresdata/data/report").get()).documents.single()
        assertEquals("forum/forum_11", sent.getString("parentpostid"))
        assertEquals("uid1", sent.getString("postUserId"))
        assertEquals("uid91234567", sent.getString("userId"))
        assertEquals("spam", sent.getString("reporttext"))
    }

    @Test
    fun likeLandsOnTheTappedReplyAfterANewerReply() {
        put("Users/uid1", mapOf("userName" to "Ben"))
        putThread("t1", "Cheap flats?")
        // Reply r1 exists before the screen opens. The reply sent below is newer, so the rows move
        // under r1.
        put("forum/forum_11/fdiscuss/t1/fdiscuss/r1", mapOf("title" to "", "text" to "Try Tai Po", "userId" to "uid1",
            "visibility" to 1, "replyCount" to 0, "lastupdate" to Timestamp.now(), "timestamp" to Timestamp.now()))
        val (_, forum) = openThreadList()
        val rv = forum.requireView().findViewById<RecyclerView>(R.id.rvForumMainThread)
        tapRow(rv, 0)
        sendReply(forum, "Or Sha Tin")
        idle(500)
        fun reply(text: String): View {
            // Lays the list out 4000 px tall so both replies are attached children. The child
            // whose visible texts include the given text is then picked, and single throws if none
            // or both match.
            rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
            rv.layout(0, 0, 1080, 4000)
            return (0 until rv.childCount).map { rv.getChildAt(it) }.single { v -> texts(v).any { text in it } }
        }
        // The like is aimed at the row found by its text, not by its adapter position.
        reply("Try Tai Po").findViewById<View>(R.id.tvFeeling1).performClick()
        idle(500)
        // The server count rises on r1's document, so the like was written to the tapped reply.
        assertEquals(1L, await(db.document("forum/forum_11/fdiscuss/t1/fdiscuss/r1").get()).getLong("feeling1"))
        assertEquals("1", reply("Try Tai Po").findViewById<TextView>(R.id.tvFeeling1).text.toString())
        // The newer reply stays at 0, so the like did not go to whichever row took r1's old
        // position.
        assertEquals("0", reply("Or Sha Tin").findViewById<TextView>(R.id.tvFeeling1).text.toString())
    }

    @Test
    fun replyWithAnUnclosedImgTagIsShown() {
        putThread("t1", "Cheap flats?")
        val (_, forum) = openThreadList()
        val rv = forum.requireView().findViewById<RecyclerView>(R.id.rvForumMainThread)
        tapRow(rv, 0)
        // The text ends in an img tag that is never closed.
        sendReply(forum, "Look here <img")
        idle(500)
        // The reply still renders its plain words in the list.
        assertTrue(texts(rv).toString(), texts(rv).any { it.contains("Look here") })
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the dialog shows the photo through ImageDecoder, which legacy graphics lacks
    fun photoPickCropResizeUploadAndBroadcast() {
        putThread("t1", "Cheap flats?")
        val (activity, forum) = openThreadList()
        tapRow(forum.requireView().findViewById(R.id.rvForumMainThread), 0)
        // a reply with a photo, from the add button inside the thread
        val dialog = openAddDialog(activity, forum)
        // Inside a thread the add dialog hides its title field.
        assertEquals(View.GONE, dialog.requireView().findViewById<View>(R.id.edtxtTitle).visibility)
        dialog.requireView().findViewById<View>(R.id.btnAddPhoto).performClick()
        // pick: the system picker answers with one photo
        val pick = shadowOf(activity).nextStartedActivityForResult
        // The photo button leads to the system document picker.
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick.intent.action)
        val photo = java.io.File(context.cacheDir, "picked.jpg")
        // A 1600 by 1200 JPEG is written into the cache and returned as the picked file's URI.
        val bmp = Bitmap.createBitmap(1600, 1200, Bitmap.Config.ARGB_8888)
        photo.outputStream().use { bmp.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        // The picker's result makes the activity start the crop step, whose intent is read next.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        idle()
        // crop: the stand-in crop screen returns its copy
        val crop = shadowOf(activity).nextStartedActivityForResult
        // The crop screen is built from the app's own crop intent, and its recorded result code
        // and intent are handed back unchanged.
        val cropScreen = Robolectric.buildActivity(CroppyActivity::class.java, crop.intent).setup().get()
        shadowOf(activity).receiveResult(crop.intent, shadowOf(cropScreen).resultCode, shadowOf(cropScreen).resultIntent)
        idle(300)
        // resized into the cache, shown as a thumbnail in the dialog
        assertEquals(1, activity.imgSourceResizedToUploadArray.size)
        // Exactly one resized file is queued, and it is non-empty on disk.
        assertTrue(java.io.File(activity.imgSourceResizedToUploadArray[0]!!.path!!).length() > 0)
        // The dialog's llphoto row holds one thumbnail for the one photo.
        assertEquals(1, dialog.requireView().findViewById<ViewGroup>(R.id.llphoto).childCount)

        dialog.requireView().findViewById<EditText>(R.id.edtxtText).setText("Look")
        dialog.requireView().findViewById<View>(R.id.btnOK).performClick()
        idle(300)
        // one credit spent per photo
        assertEquals(9, PreferenceManager.getDefaultSharedPreferences(context).getInt("credits", 10))
        runUploadService()
        val reply = await(db.collection("forum/forum_11/fdiscuss/t1/fdiscuss").get()).documents.single()
        assertTrue(reply.getString("text")!!.contains("Look"))
        val photos = reply.get("photos") as List<*>
        assertEquals(1, photos.size)
        // The stored photo entry parses as a file URI whose file exists.
        assertTrue(java.io.File(Uri.parse(photos[0] as String).path!!).isFile)
        // the thread counts the reply, and the upload record is deleted, in the same transaction
        val thread = await(db.document("forum/forum_11/fdiscuss/t1").get())
        assertEquals(1L, thread.getLong("replyCount"))
        // lastupdate moves past the thread's creation timestamp.
        assertTrue(thread.getTimestamp("lastupdate")!! > thread.getTimestamp("timestamp")!!)
        // tempphoto is empty again after the upload.
        assertEquals(0, await(db.collection("tempphoto").get()).size())
        // the download URL is broadcast back to the screen
        assertEquals(listOf(photos[0]), activity.downloadUrl.map { it.toString() })
        // leaving the app afterwards saves the photo lists
        val saved = android.os.Bundle().also { activity.onSaveInstanceState(it) }
        // Photo URIs are saved under key_download_url followed by their index, 0 for the first.
        assertEquals(photos[0], saved.getParcelable<Uri>("key_download_url0").toString())
    }

    /** Ann (signed in) and Ben (uid1) with profiles; returns the main screen. */
    fun startSignedIn(): ActivityController<ActivityMain> {
        // Both profiles are written before the app starts, so names can be read from Users.
        put("Users/uid91234567", mapOf("userName" to "Ann"))
        put("Users/uid1", mapOf("userName" to "Ben"))
        val controller = startMain()
        signIn(controller.get())
        return controller
    }

    /**
     * members and usernames list the same users in the same order, each usernames entry being
     * uid!name. createdAt defaults to now, so a room given an older time sorts below rooms added
     * later.
     */
    fun putRoom(id: String, members: List<String>, names: List<String>, createdAt: Timestamp = Timestamp.now()) =
        put("chatroom/$id", mapOf("title" to "", "members" to members, "usernames" to names, "createdAt" to createdAt))

    @Test
    fun chatListShowsMyRoomsAndOpensOne() {
        val me = "uid91234567"
        // r1 includes the signed-in user and gets an older fixed createdAt. r2 leaves them out and
        // must not appear.
        putRoom("r1", listOf("uid1", me), listOf("uid1!Ben", "$me!Ann"), Timestamp(1_700_000_000, 0))
        putRoom("r2", listOf("uid1", "uid2"), listOf("uid1!Ben", "uid2!Cat"))
        val main = startSignedIn()
        val activity = main.get()
        activity.findViewById<BottomNavigationView>(R.id.bottomNav).selectedItemId = R.id.menu_chatroom
        idle(500)
        val rv = activity.findViewById<RecyclerView>(R.id.rvChatroomList)
        // only the room I am a member of, titled by the other member
        assertEquals(listOf("Ben"), all<TextView>(rv).filter { it.id == R.id.tvCRtitle }.map { it.text.toString() })
        // The list is also stored in the DB13MyChatroom table, again with r1 only.
        assertEquals(listOf("r1"), DB13MyChatroom(context).getAll().map { it.docid })
        // a room created later comes in at the top
        putRoom("r3", listOf("uid2", me), listOf("uid2!Cat", "$me!Ann"))
        idle(500)
        // r3 is newer, so it is listed first, and tapping index 1 opens r1.
        assertEquals(listOf("Cat", "Ben"), all<TextView>(rv).filter { it.id == R.id.tvCRtitle }.map { it.text.toString() })
        tapRow(rv, 1)
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(ActivityChatroom::class.java.name, opened.component!!.className)
        // The room id travels in the KEY_CHATROOM_ID extra.
        assertEquals("r1", opened.getStringExtra(ActivityChatroom.KEY_CHATROOM_ID))
        val chat = Robolectric.buildActivity(ActivityChatroom::class.java, opened).setup().get()
        idle(300)
        // The chatroom header shows the other member's name.
        assertEquals("Ben", chat.findViewById<TextView>(R.id.textView5).text.toString())
        // a chat started from a product page: its first message creates the room (stored locally too)
        LoadChatroomU(null, "uid3", "Dan", activity, "3", "p1")
        // The chatroom is built from the intent that LoadChatroomU started, and one message is
        // sent in it.
        send(Robolectric.buildActivity(ActivityChatroom::class.java, shadowOf(activity).nextStartedActivity).setup().get(), "Hi")
        // back on the list: it is refilled from the local table, each room once
        main.pause().resume()
        idle(500)
        // Names are sorted because only membership is checked. Each name appears once, so the
        // refill adds no duplicates.
        assertEquals(listOf("Ben", "Cat", "Dan"), all<TextView>(rv).filter { it.id == R.id.tvCRtitle }.map { it.text.toString() }.sorted())
    }

    /** Opens the chat with Ben about product 3/p1 the way the product screen does (LoadChatroomU). */
    fun openChatWithBen(main: ActivityMain): ActivityChatroom {
        LoadChatroomU(null, "uid1", "Ben", main, "3", "p1")
        // nextStartedActivity is the intent LoadChatroomU started, and building it runs the
        // chatroom's setup.
        val chat = Robolectric.buildActivity(ActivityChatroom::class.java, shadowOf(main).nextStartedActivity).setup().get()
        idle(300)
        return chat
    }

    fun send(chat: ActivityChatroom, text: String) {
        chat.findViewById<EditText>(R.id.edTxtEnterMesg).setText(text)
        // Pressing send and idling 500 ms lets the writes and the listener's echo reach the
        // screen.
        chat.findViewById<View>(R.id.btnSend).performClick()
        idle(500)
    }

    @Test
    fun chatroomCreatedOnFirstMessageWithProductCard() {
        val chat = openChatWithBen(startSignedIn().get())
        assertEquals("Ben", chat.findViewById<TextView>(R.id.textView5).text.toString())
        // Opening the chat writes nothing. The room appears only with the first send.
        assertEquals(0, await(db.collection("chatroom").get()).size())
        send(chat, "Is it still for sale?")
        val room = await(db.collection("chatroom").get()).documents.single()
        // The asserts compare whole lists, so the order of members and usernames is checked as
        // well.
        assertEquals(listOf("uid1", "uid91234567"), room.get("members"))
        assertEquals(listOf("uid1!Ben", "uid91234567!Ann"), room.get("usernames"))
        // Sorting by mesgtype fixes the order the asserts rely on, since the query order is not
        // used.
        val msgs = await(room.reference.collection("chatmessage").get()).documents.sortedBy { it.getLong("mesgtype") }
        // The first send writes two messages: the typed text with mesgtype 0 and a product card
        // with mesgtype 2, whose text is the category and product id joined by !, here 3!p1.
        assertEquals(listOf(0L, 2L), msgs.map { it.getLong("mesgtype") })
        assertTrue(msgs[0].getString("mesgtxt")!!.contains("Is it still for sale?"))
        assertEquals("3!p1", msgs[1].getString("mesgtxt"))
        // The input is cleared after sending.
        assertEquals("", chat.findViewById<EditText>(R.id.edTxtEnterMesg).text.toString())
        // the messages come back through the listener into the local table and the list
        assertEquals(2, DB14MyChatMesg(context).allChatMesg(room.id).size)
        val rv = chat.findViewById<RecyclerView>(R.id.rvMesg)
        assertTrue(texts(rv).toString(), texts(rv).any { it.contains("Is it still for sale?") })
        // the short list fits on screen, so the screen has asked for older messages; Ben's reply still comes in
        put("chatroom/${room.id}/chatmessage/reply", mapOf("id" to "uid1", "mesgtxt" to "Yes", "mesgtype" to 0, "createdAt" to Timestamp.now()))
        idle(500)
        assertTrue(texts(rv).toString(), texts(rv).contains("Yes"))
    }

    @Test
    fun chatWithSomeoneReusesOurRoomFromTheServer() {
        val main = startSignedIn().get()
        // r1 is written after sign-in and just before the chat opens.
        putRoom("r1", listOf("uid1", "uid91234567"), listOf("uid1!Ben", "uid91234567!Ann"))
        val chat = openChatWithBen(main)
        send(chat, "Me again")
        // Still only r1, so the send went into the existing room instead of creating a second one.
        assertEquals(listOf("r1"), await(db.collection("chatroom").get()).documents.map { it.id })
        val texts = await(db.collection("chatroom/r1/chatmessage").get()).documents.map { it.getString("mesgtxt")!! }
        // The product card 3!p1 is added to the reused room too, next to the typed text.
        assertTrue(texts.toString(), texts.contains("3!p1") && texts.any { it.contains("Me again") })
        // After the send, r1 is stored in the local room table.
        assertEquals(listOf("r1"), DB13MyChatroom(context).getAll().map { it.docid })
    }

    /** Room r1 of Ann and Ben, opened the way the chat list opens it. */
    fun openRoom(vararg messages: Pair<String, Long>): ActivityController<ActivityChatroom> {
        val main = startSignedIn().get()
        putRoom("r1", listOf("uid1", "uid91234567"), listOf("uid1!Ben", "uid91234567!Ann"), Timestamp(1_700_000_000, 0))
        // Each pair is a text and createdAt in seconds. Its document id is m followed by those
        // seconds, for example m1700000100.
        for ((text, sec) in messages) put("chatroom/r1/chatmessage/m$sec", mapOf("id" to "uid1", "mesgtxt" to text,
            "mesgtype" to 0, "createdAt" to Timestamp(sec, 0)))
        // The intent carries the room id under the literal key key_chatroom_id.
        val chat = Robolectric.buildActivity(ActivityChatroom::class.java,
            Intent(main, ActivityChatroom::class.java).putExtra("key_chatroom_id", "r1")).setup()
        // The controller is returned so callers can drive the lifecycle.
        idle(500)
        return chat
    }

    fun writeJpeg(name: String): Uri {
        val photo = java.io.File(context.cacheDir, name)
        // An 800 by 600 JPEG is written into the cache under name, replacing any earlier file, and
        // its file URI is returned.
        photo.outputStream().use { Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        return Uri.fromFile(photo)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the preview shows the photo through ImageDecoder, which legacy graphics lacks
    fun chatPhotoSpendsCreditAndIsSent() {
        val chat = openRoom().get()
        chat.findViewById<View>(R.id.btnAddPhoto).performClick()
        val popup = ShadowPopupMenu.getLatestPopupMenu()
        // The add_photo item is chosen from the popup the photo button opened.
        shadowOf(popup).onMenuItemClickListener.onMenuItemClick(popup.menu.findItem(R.id.add_photo))
        val pick = shadowOf(chat).nextStartedActivityForResult
        // several photos may be picked: they come back as clip data and skip the crop
        val result = Intent().apply { clipData = ClipData.newRawUri("", writeJpeg("a.jpg")) }
        // The result carries only clipData and no data URI.
        shadowOf(chat).receiveResult(pick.intent, Activity.RESULT_OK, result)
        idle(300)
        // The picked photo shows in the imgToupload preview until it is sent.
        assertEquals(View.VISIBLE, chat.findViewById<View>(R.id.imgToupload).visibility)
        chat.findViewById<View>(R.id.btnSend).performClick()
        idle(300)
        // One credit is spent when send is pressed, before the upload service runs, and the
        // preview closes at once.
        assertEquals(9, PreferenceManager.getDefaultSharedPreferences(context).getInt("credits", 10))
        assertEquals(View.GONE, chat.findViewById<View>(R.id.imgToupload).visibility)
        // The recorded service start is run here as runUploadService does, but without checking
        // its action.
        val intent = shadowOf(context as android.app.Application).nextStartedService
        Robolectric.buildService(MyUploadNewService::class.java, intent).create().startCommand(0, 1)
        idle(500)
        val msg = await(db.collection("chatroom/r1/chatmessage").get()).documents.single()
        // One photo message arrives, with mesgtype 1, the signed-in uid, and one photo entry.
        assertEquals(1L, msg.getLong("mesgtype"))
        assertEquals("uid91234567", msg.getString("id"))
        assertEquals(1, (msg.get("photos") as List<*>).size)
        // the URL came back to the screen, which drops the sent photo
        assertEquals(0, chat.imgSourceToUploadArray.size)
        // The local table holds exactly that one message, of type 1.
        assertEquals(listOf(1), DB14MyChatMesg(context).allChatMesg("r1").map { it.mesgtype })
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the preview shows the photo through ImageDecoder, which legacy graphics lacks
    fun takenPhotoIsCroppedIntoThePreview() {
        val chat = openRoom().get()
        val camera = ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "cam"; name = "Cam" } }
        // Registers a package that answers ACTION_IMAGE_CAPTURE queries, so the capture intent
        // resolves on the package manager.
        shadowOf(context.packageManager).addResolveInfoForIntent(Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera)
        chat.findViewById<View>(R.id.btnAddPhoto).performClick()
        val popup = ShadowPopupMenu.getLatestPopupMenu()
        shadowOf(popup).onMenuItemClickListener.onMenuItemClick(popup.menu.findItem(R.id.take_photo))
        val take = shadowOf(chat).nextStartedActivityForResult
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, take.intent.action)
        // The output URI handed to the camera uses the app's FileProvider authority.
        assertEquals("com.selrilin.hkwelfare.fileprovider", take.intent.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!.authority)
        // the camera writes the file the app named
        writeJpeg("x.jpg").path!!.let { java.io.File(it).copyTo(java.io.File(chat.currentPhotoPath), true) }
        // The result has no data intent, so the photo can only be found at currentPhotoPath.
        shadowOf(chat).receiveResult(take.intent, Activity.RESULT_OK, null)
        idle()
        val crop = shadowOf(chat).nextStartedActivityForResult
        val cropScreen = Robolectric.buildActivity(CroppyActivity::class.java, crop.intent).setup().get()
        shadowOf(chat).receiveResult(crop.intent, shadowOf(cropScreen).resultCode, shadowOf(cropScreen).resultIntent)
        idle(300)
        // Unlike the clip-data pick, a taken photo goes through crop and resize before the preview
        // shows.
        assertEquals(1, chat.imgSourceResizedToUploadArray.size)
        assertEquals(View.VISIBLE, chat.findViewById<View>(R.id.imgToupload).visibility)
    }

    @Test
    fun noCreditsNoPhoto() {
        val chat = openRoom().get()
        // commit writes synchronously, so the balance is 0 before the tap.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("credits", 0).commit()
        chat.findViewById<View>(R.id.btnAddPhoto).performClick()
        val popup = ShadowPopupMenu.getLatestPopupMenu()
        shadowOf(popup).onMenuItemClickListener.onMenuItemClick(popup.menu.findItem(R.id.add_photo))
        idle()
        // With zero credits no picker is started, and a dialog shows the message from the app's
        // resources instead.
        assertEquals(null, shadowOf(chat).nextStartedActivityForResult)
        assertEquals("沒有足夠積分，不能發送照片，要看廣告充值嗎？",
            ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message).text.toString())
    }

    @Test
    fun chatInfoPanelReportBlockDeleteHistoryAndLeave() {
        // One message from uid1 at 1700000100 s is stored, and the assert below shows it reached
        // the local table.
        val chat = openRoom("Hi" to 1_700_000_100L).get()
        // The profile name differs from the room's usernames entry, so the name shown in the panel
        // comes from Users/uid1.
        put("Users/uid1", mapOf("userName" to "Benny"))
        assertEquals(listOf("Hi"), DB14MyChatMesg(context).allChatMesg("r1").map { it.mesgtxt })
        // room info: the other member, with the name from the profile
        chat.onOptionsItemSelected(chat.findViewById<Toolbar>(R.id.activity_main_toolbar).menu.findItem(R.id.menu_chatroom_action_details))
        idle(500)
        assertEquals(View.VISIBLE, chat.findViewById<View>(R.id.chatroomInfo).visibility)
        val names = all<TextView>(chat.findViewById(R.id.llUsername)).filter { it.id == R.id.tvUserName }.map { it.text.toString() }
        assertEquals(listOf("Benny"), names)
        // Back closes the info panel and shows the main chat container again.
        chat.onBackPressed()
        assertEquals(View.VISIBLE, chat.findViewById<View>(R.id.chatroomMainContainer).visibility)
        // report the other member
        chat.onOptionsItemSelected(chat.findViewById<Toolbar>(R.id.activity_main_toolbar).menu.findItem(R.id.menu_chatroom_action_report))
        idle(300)
        val report = chat.supportFragmentManager.findFragmentByTag("RatingDialog") as DialogFragment
        // The report is sent with the dialog's defaults. postid is the room id and postUserId the
        // other member.
        report.requireView().findViewById<View>(R.id.restaurantFormButton).performClick()
        idle(300)
        val sent = await(db.collection("hkwelfaresdata/data/report").get()).documents.single()
        assertEquals("r1", sent.getString("postid"))
        assertEquals("uid1", sent.getString("postUserId"))
        // block, after confirming
        chat.onOptionsItemSelected(chat.findViewById<Toolbar>(R.id.activity_main_toolbar).menu.findItem(R.id.menu_chatroom_action_block))
        // Block asks for confirmation in an AlertDialog, and the positive button confirms it.
        clickDialogButton(DialogInterface.BUTTON_POSITIVE)
        // Blocking sets blocked to true on the room document.
        assertEquals(true, await(db.document("chatroom/r1").get()).getBoolean("blocked"))
        // delete the local history
        chat.onOptionsItemSelected(chat.findViewById<Toolbar>(R.id.activity_main_toolbar).menu.findItem(R.id.menu_chatroom_action_delHistory))
        clickDialogButton(DialogInterface.BUTTON_POSITIVE)
        // Deleting history empties the room's messages in the local table.
        assertEquals(0, DB14MyChatMesg(context).allChatMesg("r1").size)
        // leave: I am taken out of the room and the local room is gone
        chat.onOptionsItemSelected(chat.findViewById<Toolbar>(R.id.activity_main_toolbar).menu.findItem(R.id.menu_chatroom_action_leave))
        clickDialogButton(DialogInterface.BUTTON_POSITIVE)
        val room = await(db.document("chatroom/r1").get())
        // Leaving removes the signed-in uid from members and its entry from usernames and keeps
        // uid1's. It also drops r1 from the local room table and finishes the activity.
        assertEquals(listOf("uid1"), room.get("members"))
        assertEquals(listOf("uid1!Ben"), room.get("usernames"))
        assertEquals(emptyList<String>(), DB13MyChatroom(context).getAll().map { it.docid })
        assertTrue(chat.isFinishing)
    }

    @Test
    fun chatOlderPagesOnScrollThenNewMessages() {
        // Eight messages, msg1 to msg8, are written at 1700000001 to 1700000008 s.
        val controller = openRoom(*(1..8).map { "msg$it" to 1_700_000_000L + it }.toTypedArray())
        val chat = controller.get()
        val rv = chat.findViewById<RecyclerView>(R.id.rvMesg)
        // Only the newest five load first, with the newest at index 0, the same page size
        // FShelperTest shows.
        assertEquals((8 downTo 4).map { "msg$it" }, chat.items.map { it.mesgtxt })
        rv.scrollBy(0, -2000) // the finger drags up to the oldest message (the list is laid out bottom up)
        idle(500)
        // After the drag all eight are in items and in the local table.
        assertEquals((8 downTo 1).map { "msg$it" }, chat.items.map { it.mesgtxt })
        assertEquals(8, DB14MyChatMesg(context).allChatMesg("r1").size)
        // away and back, then a new message from Ben comes in at the bottom (index 0), once
        controller.pause().stop().restart().start().resume()
        idle(300)
        put("chatroom/r1/chatmessage/m9", mapOf("id" to "uid1", "mesgtxt" to "msg9", "mesgtype" to 0, "createdAt" to Timestamp(1_700_000_009L, 0)))
        idle(500)
        // msg9 lands at index 0 exactly once. A duplicate would make the list longer than nine.
        assertEquals((9 downTo 1).map { "msg$it" }, chat.items.map { it.mesgtxt })
    }

    fun clickDialogButton(which: Int) {
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(which).performClick()
        // The click runs the button's listener, and 500 ms lets the writes it starts finish before
        // the caller reads.
        idle(500)
    }
}
