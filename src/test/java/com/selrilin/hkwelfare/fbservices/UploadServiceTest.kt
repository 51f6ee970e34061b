package com.selrilin.hkwelfare.fbservices

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.firebase.Timestamp
import com.selrilin.hkwelfare.AppTest
import com.selrilin.hkwelfare.activity.base.fsDocParcel
import com.selrilin.hkwelfare.activity.base.uriParcel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.io.File

/** The documents MyUploadNewService writes after uploading the photos (fsDocParcel rules). */
class UploadServiceTest : AppTest() {
    val broadcasts = ArrayList<Intent>()

    @Before
    fun listen() = LocalBroadcastManager.getInstance(context).registerReceiver(object : BroadcastReceiver() {
        override fun onReceive(c: Context, i: Intent) { broadcasts.add(i) }
    }, MyUploadNewService.intentFilter)

    fun photo(name: String): Uri {
        val f = File(context.cacheDir, name)
        f.outputStream().use { Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 50, it) }
        return Uri.fromFile(f)
    }

    /** Starts the service with the intent PhotoUploadNewActivity.uploadFromUri builds. */
    fun upload(photos: List<Uri>, docs: List<fsDocParcel>): MyUploadNewService {
        val intent = Intent(context, MyUploadNewService::class.java)
            .putParcelableArrayListExtra("extra_function", ArrayList(docs))
            .putParcelableArrayListExtra("extra_file_uri_and_filename_array",
                ArrayList(photos.mapIndexed { i, uri -> uriParcel(uri, "u1/post_$i", i) }))
            .putExtra("extra_user_id", "u1").setAction("action_upload")
        val service = Robolectric.buildService(MyUploadNewService::class.java, intent).create().startCommand(0, 1).get()
        idle(500)
        return service
    }

    fun urls(): List<String> = (broadcasts.last().getParcelableArrayListExtra<uriParcel>(
        MyUploadNewService.EXTRA_FILE_URI_AND_FILENAME_ARRAY)!!).map { it.downloadUrl.toString() }

    @Test
    fun newListingWithItsLinkedDocumentsInOneTransaction() {
        put("Users/u1", mapOf("productPostNos" to 2L))
        val service = upload(listOf(photo("a.jpg"), photo("b.jpg")), listOf(
            fsDocParcel("/productlisting/product_3/listing", mapOf("text" to "Lamp"), "photos", false, null, 0, arrayOf("timestamp"), true, null, -1),
            // same id as document 0, and its id in productId
            fsDocParcel("/Users/u1/private/customlist/productlist", mapOf("cat" to "3"), "", false, "productId", 0, arrayOf("timestamp"), false, null, 0),
            fsDocParcel("/Users/u1", null, "", true, null, 0, null, true, arrayOf("productPostNos"), -1),
            // [DocID-0] in a path is document 0's id
            fsDocParcel("/productlisting/product_3/listing/[DocID-0]/joboffer", mapOf("x" to 1), "", false, "listingId", 0, null, false, null, -1)))

        assertEquals(MyUploadNewService.UPLOAD_COMPLETED, broadcasts.single().action)
        assertEquals(2, urls().size)
        assertTrue(urls().all { File(Uri.parse(it).path!!).isFile && it.contains("photos") })
        val listing = await(db.collection("productlisting/product_3/listing").get()).documents.single()
        assertEquals("Lamp", listing.getString("text"))
        assertEquals(urls(), listing.get("photos"))
        assertTrue(listing.get("timestamp") is Timestamp)
        val mine = await(db.document("Users/u1/private/customlist/productlist/${listing.id}").get())
        assertEquals(listing.id, mine.getString("productId"))
        assertEquals(null, mine.get("photos"))   // no field name, no URLs
        assertEquals(3L, await(db.document("Users/u1").get()).getLong("productPostNos"))
        val offer = await(listing.reference.collection("joboffer").get()).documents.single()
        assertEquals(listing.id, offer.getString("listingId"))
        assertEquals(0, await(db.collection("tempphoto").get()).size())   // the upload record goes
        assertTrue(shadowOf(service).isStoppedBySelf)
    }

    @Test
    fun oneUrlIsTextUnlessForcedIntoTheArrayWhichKeepsItOnce() {
        put("Users/u1", mapOf("userName" to "Ann"))
        put("productlisting/product_3/listing/L1", mapOf("photos" to listOf("old")))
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
    fun aFailedStepWritesNoDocumentAndKeepsTheUploadRecord() {
        // updating a document that is gone fails the whole transaction
        upload(listOf(photo("a.jpg")), listOf(
            fsDocParcel("/forum/forum_11/fdiscuss/t1/fdiscuss", mapOf("text" to "reply"), "photos", false, null, 0, arrayOf("timestamp"), true, null, -1),
            fsDocParcel("/forum/forum_11/fdiscuss/t1", mapOf<String, Any?>(), "", true, null, 0, arrayOf("lastupdate"), true, arrayOf("replyCount"), -1)))
        assertEquals(0, await(db.collection("forum/forum_11/fdiscuss/t1/fdiscuss").get()).size())
        val record = await(db.collection("tempphoto").get()).documents.single()
        assertEquals("u1", record.getString("userId"))
        assertEquals("u1/post_0", record.getString("filename_0"))
        assertEquals(0, broadcasts.size)
        // a photo that cannot be read stops before any document: the screen hears of the error
        upload(listOf(Uri.fromFile(File(context.cacheDir, "gone.jpg"))), listOf(
            fsDocParcel("/forum/forum_11/fdiscuss", mapOf("text" to "t"), "photos", false, null, 0, null, true, null, -1)))
        assertEquals(MyUploadNewService.UPLOAD_ERROR, broadcasts.single().action)
        assertEquals(0, await(db.collection("forum/forum_11/fdiscuss").get()).size())
        assertEquals(2, await(db.collection("tempphoto").get()).size())
    }
}
