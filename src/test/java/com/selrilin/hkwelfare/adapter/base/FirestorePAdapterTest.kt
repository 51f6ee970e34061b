/*
 * Drives the paging of a Firestore-backed product grid adapter against seeded listings and checks
 * the resulting row order and per-row data. Each test seeds documents with put, builds an adapter
 * over a query limited to two (or five) documents, then alternates startListenNewOrOld(oldSide)
 * with idle so each page's snapshot arrives before the next request. The assertions read
 * snapshots, snapshotUserProfile and snapshotMyFeelings, which are expected to stay index-aligned,
 * and myListenStatus, which should reach Stage4ListentoNewOnly once no older page remains. Later
 * writes then exercise the new-side listening.
 */
package com.selrilin.hkwelfare.adapter.base

import android.view.View
import android.widget.FrameLayout
import com.google.firebase.Timestamp
import com.google.firebase.firestore.DocumentSnapshot
import com.selrilin.hkwelfare.AppTest
import com.selrilin.hkwelfare.adapter.ProductListDoubleAdapter
import com.selrilin.hkwelfare.adapter.ProductListSingleAdapter
import com.selrilin.hkwelfare.adapter.adapterinterface.OnProductListItemSelectedListener
import com.selrilin.hkwelfare.model.DiscussionModel
import com.selrilin.hkwelfare.model.SimpleUserProfile
import org.junit.Assert.assertEquals
import org.junit.Test

/** FirestorePAdapter's paging (through the treasure grid's adapter): pages, cursors, new documents, profiles. */
class FirestorePAdapterTest : AppTest() {

    /**
     * A listener whose callbacks do nothing, used where no click is checked; the custom-list test
     * delegates to it and overrides only onDocSelected.
     */
    private val noClicks = object : OnProductListItemSelectedListener {
        override fun onDocSelected(docSnapshot: DocumentSnapshot, sprofile: SimpleUserProfile, total: Int, index: Int) {}
        override fun ui_showpopUp(v: View, rating: DiscussionModel, docid: String) {}
        override fun onGoBack() {}
    }

    /**
     * Seeds one published, public listing under product 111 whose text equals its id and whose
     * timestamp is secs seconds after the epoch, so a larger secs means a newer row; user picks
     * which Users document supplies the poster's profile.
     */
    private fun putListing(id: String, secs: Long, user: String = "uidDonor") =
        put("productlisting/product_111/listing/$id", mapOf("userId" to user, "text" to id, "published" to true,
            "isPrivate" to false, "timestamp" to Timestamp(secs, 0)))

    /** A grid adapter over product 111's listings, two per page, newest first. */
    private fun adapter() = ProductListSingleAdapter(
        db.collection("productlisting/product_111/listing").whereEqualTo("published", true).limit(2),
        ArrayList(), ArrayList(), noClicks)

    /**
     * Row ids in display order, read from the adapter's snapshot list.
     */
    private fun ids(a: FirestorePAdapter<*>) = a.snapshots.map { it.id }

    /**
     * Five listings at 100 to 500 seconds with pages of two: the first call gives t5,t4, the
     * second appends t3,t2, the next calls bring only t1, and after the fourth call the adapter is
     * expected to be listening for new documents only.
     */
    @Test
    fun pagesOlderDocumentsAfterTheLastRowAndPutsNewOnesOnTop() {
        put("Users/uidDonor", mapOf("userName" to "Donor"))
        for (i in 1..5) putListing("t$i", i * 100L)
        val a = adapter()
        a.startListenNewOrOld(FirestorePAdapter.LoadingDirection.oldSide)
        idle(500)
        assertEquals(listOf("t5", "t4"), ids(a))
        a.startListenNewOrOld(FirestorePAdapter.LoadingDirection.oldSide)
        idle(500)
        assertEquals(listOf("t5", "t4", "t3", "t2"), ids(a))
        a.startListenNewOrOld(FirestorePAdapter.LoadingDirection.oldSide)
        idle(500)
        a.startListenNewOrOld(FirestorePAdapter.LoadingDirection.oldSide)
        idle(500)
        assertEquals(listOf("t5", "t4", "t3", "t2", "t1"), ids(a))
        assertEquals(FirestorePAdapter.ListenStatus.Stage4ListentoNewOnly, a.myListenStatus)

        // Once the old side is exhausted only newer documents are listened for.
        putListing("t6", 600)
        // t6 at 600 seconds is newer than t5, so it is expected at index 0 rather than appended at
        // the end.
        idle(500)
        assertEquals(listOf("t6", "t5", "t4", "t3", "t2", "t1"), ids(a))
        // An older document that arrives later is not pulled into the top of the list.
        putListing("t0", 50)
        // t0 at 50 seconds is older than every row, and the list stays unchanged, so it is neither
        // inserted at the top nor appended.
        idle(500)
        assertEquals(listOf("t6", "t5", "t4", "t3", "t2", "t1"), ids(a))
        // Every row keeps its own profile and feeling entry.
        assertEquals(6, a.snapshotUserProfile.size)
        assertEquals(6, a.snapshotMyFeelings.size)
    }

    /**
     * Three listings, one posted by a user with no Users document, fetched over two pages to check
     * the profile built for each row.
     */
    @Test
    fun eachRowGetsItsPostersProfileWithPurchaseCountsPerCategory() {
        // buyProduct_111 and buyProduct_112 are per-category purchase counts; the last assertion
        // expects them collected as the pairs (111,2) and (112,1) in productCatWithNos.
        put("Users/uidDonor", mapOf("userName" to "Donor", "photoURL" to "file:///p.jpg", "buyProductNos" to 3,
            "buyProduct_111" to 2, "buyProduct_112" to 1, "productPostNos" to 4))
        putListing("t1", 100)
        // uidGone has no Users document, so its row is expected to show Anonymous with updated
        // false.
        putListing("t2", 200, user = "uidGone")
        putListing("t3", 300)
        val a = adapter()
        a.startListenNewOrOld(FirestorePAdapter.LoadingDirection.oldSide)
        idle(500)
        a.startListenNewOrOld(FirestorePAdapter.LoadingDirection.oldSide)
        idle(500)
        assertEquals(listOf("t3", "t2", "t1"), ids(a))
        val p = a.snapshotUserProfile
        // Profiles follow row order t3, t2, t1, so the middle entry belongs to uidGone.
        assertEquals(listOf("Donor", "Anonymous", "Donor"), p.map { it.userDisplayName })
        assertEquals(listOf(true, false, true), p.map { it.updated })
        assertEquals(3, p[0].BuyProductNos)
        assertEquals(4, p[2].productPostNos)
        assertEquals(mapOf(111 to 2, 112 to 1), p[2].productCatWithNos.associate { it.Cat to it.Nos })
    }

    /**
     * Two listings fill the first page and the second call finds nothing older, so the adapter is
     * listening for new documents only before the transaction runs.
     */
    @Test
    fun newerDocumentsArrivingTogetherGoOnTopNewestFirst() {
        put("Users/uidDonor", mapOf("userName" to "Donor"))
        for (i in 1..2) putListing("t$i", i * 100L)
        val a = adapter()
        repeat(2) { a.startListenNewOrOld(FirestorePAdapter.LoadingDirection.oldSide); idle(500) }
        assertEquals(FirestorePAdapter.ListenStatus.Stage4ListentoNewOnly, a.myListenStatus)

        // One snapshot brings both newer listings to the new-side page.
        await(db.runTransaction { t ->
            t.set(db.document("productlisting/product_111/listing/t3"), mapOf("userId" to "uidDonor", "published" to true, "timestamp" to Timestamp(300, 0)))
            // t4 is posted by uidOther, which has no Users document; the uid check below shows the
            // profile list still follows the row order.
            t.set(db.document("productlisting/product_111/listing/t4"), mapOf("userId" to "uidOther", "published" to true, "timestamp" to Timestamp(400, 0)))
            null })
        idle(500)
        // Both listings arrive in one snapshot yet end up newest first, t4 above t3, ahead of the
        // older rows.
        assertEquals(listOf("t4", "t3", "t2", "t1"), ids(a))
        assertEquals(listOf("uidOther", "uidDonor", "uidDonor", "uidDonor"), a.snapshotUserProfile.map { it.uid })
    }

    /**
     * The custom list holds references to listings; a click is expected to report the referenced
     * listing's own poster, so row 0 is L2 with Bea and row 1 is L3 with Cal.
     */
    @Test
    fun aCustomListRowOpensWithItsOwnListingsPoster() {
        put("Users/uidB", mapOf("userName" to "Bea"))
        put("Users/uidC", mapOf("userName" to "Cal"))
        putListing("L2", 20, user = "uidB")
        putListing("L3", 10, user = "uidC")
        // The newest entry names a listing that no longer exists, so it gets no row.
        for ((id, secs, user) in listOf(Triple("L1", 300L, "uidA"), Triple("L2", 200L, "uidB"), Triple("L3", 100L, "uidC")))
            put("Users/uidMe/private/customlist/productlist/$id", mapOf("productId" to id, "productCat" to "111",
                "userId" to user, "timestamp" to Timestamp(secs, 0)))
        val picked = ArrayList<String>()
        // The double adapter reads up to five custom-list entries, and the listener records each
        // clicked row as its id plus the poster's display name.
        val a = ProductListDoubleAdapter(db.collection("Users/uidMe/private/customlist/productlist").limit(5), ArrayList(), ArrayList(),
            object : OnProductListItemSelectedListener by noClicks {
                override fun onDocSelected(docSnapshot: DocumentSnapshot, sprofile: SimpleUserProfile, total: Int, index: Int) {
                    picked.add("${docSnapshot.id} ${sprofile.userDisplayName}")
                }
            })
        a.startListenNewOrOld(FirestorePAdapter.LoadingDirection.oldSide)
        idle(500)
        // Rows 0 and 1 are created, bound and clicked by hand since no RecyclerView lays them out
        // here; row 0 being L2 shows the L1 entry produced no row.
        for (p in 0..1) {
            val holder = a.onCreateViewHolder(FrameLayout(context), a.getItemViewType(p))
            a.onBindViewHolder(holder, p)
            holder.itemView.performClick()
        }
        assertEquals(listOf("L2 Bea", "L3 Cal"), picked)
    }
}
