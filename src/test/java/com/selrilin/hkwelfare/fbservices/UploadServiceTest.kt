/*
 * Runs MyUploadNewService on real photo files and checks the Firestore documents it writes, the
 * upload records it leaves in tempphoto and the local broadcasts it sends. The intent helper
 * carries the fsDocParcel list describing the writes, one uriParcel per photo named
 * user/post_index, and the user id. A receiver registered before each test collects every
 * broadcast matching the service's intentFilter, and urls reads the download URLs back out of one.
 */
package com.selrilin.hkwelfare.fbservices

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.selrilin.hkwelfare.AppTest
import com.selrilin.hkwelfare.activity.base.fsDocParcel
import com.selrilin.hkwelfare.activity.base.uriParcel
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import java.io.File

/** The documents MyUploadNewService writes after uploading the photos (fsDocParcel rules). */
class UploadServiceTest : AppTest() {
    /**
     * Filled by the receiver in listen; assertions read its size, its last entry or the order of
     * entries.
     */
    val broadcasts = ArrayList<Intent>()

    @Before
    fun listen() = LocalBroadcastManager.getInstance(context).registerReceiver(object : BroadcastReceiver() {
        override fun onReceive(c: Context, i: Intent) { broadcasts.add(i) }
    }, MyUploadNewService.intentFilter)

    fun photo(name: String): Uri {
        val f = File(context.cacheDir, name)
        // Writes a 20x20 JPEG so the service has a readable image file to upload.
        f.outputStream().use { Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 50, it) }
        return Uri.fromFile(f)
    }

    /** The intent PhotoUploadNewActivity.uploadFromUri builds. */
    fun intent(photos: List<Uri>, docs: List<fsDocParcel>, user: String = "u1") = Intent(context, MyUploadNewService::class.java)
        .putParcelableArrayListExtra("extra_function", ArrayList(docs))
        .putParcelableArrayListExtra("extra_file_uri_and_filename_array",
            ArrayList(photos.mapIndexed { i, uri -> uriParcel(uri, "$user/post_$i", i) }))
        .putExtra("extra_user_id", user).setAction("action_upload")

    /** Starts the service with the intent PhotoUploadNewActivity.uploadFromUri builds. */
    fun upload(photos: List<Uri>, docs: List<fsDocParcel>) {
        // The controller's startCommand runs the job, and idle lets the upload and document writes
        // finish before any assertion.
        Robolectric.buildService(MyUploadNewService::class.java, intent(photos, docs)).create().startCommand(0, 1)
        idle(500)
    }

    /**
     * Defaults to the latest broadcast; each entry's downloadUrl is the URL expected in the
     * written documents.
     */
    fun urls(broadcast: Intent = broadcasts.last()): List<String> = (broadcast.getParcelableArrayListExtra<uriParcel>(
        MyUploadNewService.EXTRA_FILE_URI_AND_FILENAME_ARRAY)!!).map { it.downloadUrl.toString() }

    @Test
    fun oneUrlIsTextUnlessForcedIntoTheArrayWhichKeepsItOnce() {
        put("Users/u1", mapOf("userName" to "Ann"))
        put("productlisting/product_3/listing/L1", mapOf("photos" to listOf("old")))
        // The user parcel expects its lone URL in photoURL as text, while the listing parcel's
        // other arguments put it into the existing photos array after old.
        val docs = listOf(
            fsDocParcel("/Users/u1", null, "photoURL", true, null, 0, null, false, null, -1),
            fsDocParcel("/productlisting/product_3/listing/L1", null, "photos", true, null, 0, arrayOf("timestamp"), true, null, -1))
        upload(listOf(photo("a.jpg")), docs)
        assertEquals(urls().single(), await(db.document("Users/u1").get()).getString("photoURL"))
        assertEquals(listOf("old", urls().single()), await(db.document("productlisting/product_3/listing/L1").get()).get("photos"))
        // the same file name again gives the same URL, which the array holds once
        upload(listOf(photo("a.jpg")), docs)
        assertEquals(listOf("old", urls().last()), await(db.document("productlisting/product_3/listing/L1").get()).get("photos"))
    }

    @Test
    fun aSecondUploadWhileTheFirstRunsLeavesEachJobItsOwnDocumentPhotoAndRecord() {
        put("Users/u1", mapOf("userName" to "Ann"))
        put("Users/u2", mapOf("userName" to "Ben"))
        // called directly: the controller's startCommand would run the first job to its end
        val service = Robolectric.buildService(MyUploadNewService::class.java).create().get()
        // Two jobs for different users start before either finishes; each broadcast and each
        // user's photoURL must carry only that job's URL, and no tempphoto record is left behind.
        service.onStartCommand(intent(listOf(photo("a.jpg")),
            listOf(fsDocParcel("/Users/u1", null, "photoURL", true, null, 0, null, false, null, -1))), 0, 1)
        service.onStartCommand(intent(listOf(photo("b.jpg")),
            listOf(fsDocParcel("/Users/u2", null, "photoURL", true, null, 0, null, false, null, -1)), "u2"), 0, 2)
        idle(500)
        assertEquals(2, broadcasts.size)
        assertEquals(urls(broadcasts[0]).single(), await(db.document("Users/u1").get()).getString("photoURL"))
        assertEquals(urls(broadcasts[1]).single(), await(db.document("Users/u2").get()).getString("photoURL"))
        assertEquals(0, await(db.collection("tempphoto").get()).size())
    }

    @Test
    fun aFailedStepWritesNoDocumentAndKeepsTheUploadRecord() {
        // updating a document that is gone fails the whole transaction
        upload(listOf(photo("a.jpg")), listOf(
            fsDocParcel("/forum/forum_11/fdiscuss/t1/fdiscuss", mapOf("text" to "reply"), "photos", false, null, 0, arrayOf("timestamp"), true, null, -1),
            fsDocParcel("/forum/forum_11/fdiscuss/t1", mapOf<String, Any?>(), "", true, null, 0, arrayOf("lastupdate"), true, arrayOf("replyCount"), -1)))
        assertEquals(0, await(db.collection("forum/forum_11/fdiscuss/t1/fdiscuss").get()).size())
        // The record keeps the uploading user and each photo's file name under filename_index, and
        // no broadcast is sent.
        val record = await(db.collection("tempphoto").get()).documents.single()
        assertEquals("u1", record.getString("userId"))
        assertEquals("u1/post_0", record.getString("filename_0"))
        assertEquals(0, broadcasts.size)
        // a photo that cannot be read stops before any document: the screen hears of the error
        upload(listOf(Uri.fromFile(File(context.cacheDir, "gone.jpg"))), listOf(
            fsDocParcel("/forum/forum_11/fdiscuss", mapOf("text" to "t"), "photos", false, null, 0, null, true, null, -1)))
        assertEquals(MyUploadNewService.UPLOAD_ERROR, broadcasts.single().action)
        assertEquals(0, await(db.collection("forum/forum_11/fdiscuss").get()).size())
        // The second failed job also leaves its record, giving two.
        assertEquals(2, await(db.collection("tempphoto").get()).size())
    }
}
