/*
 * Tests DBUpdater's parsing of "|"-separated rows, its reading of the dbsetting document and its
 * batch loading, by checking the local tables through their readers afterwards. Versions is a fake
 * callback that holds a live array and a current array of seven version slots. DBUpdater reads and
 * writes these slots through the interface, and it reports a listen request or a finished batch by
 * raising a counter. The batch test calls deleteOldDB before updateBatchDoc, then waits for
 * asyncFinish, because the inserts run off the test thread.
 */
package com.selrilin.hkwelfare.fsdb

import androidx.preference.PreferenceManager
import com.selrilin.hkwelfare.AppTest
import com.selrilin.hkwelfare.DatetoNum
import com.selrilin.hkwelfare.activity.ActivityMain
import com.selrilin.hkwelfare.db.READ_Forumcat
import com.selrilin.hkwelfare.db.READ_Productcat
import com.selrilin.hkwelfare.db.READ_Swear
import com.selrilin.hkwelfare.db.base.DB04Holiday
import com.selrilin.hkwelfare.db.base.DB05ListingCatA
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric

/** DBUpdater: "|"-separated records into the local tables, dbsetting versions, marking a table live. */
class DBUpdaterTest : AppTest() {

    /** Records what DBUpdater reports back, as UpdateDBfromFireStore does with its version lists. */
    class Versions : DBUpdater.dBupdaterInterface {
        /**
         * Slot index is the table number minus one: "table03" to 4 lands in live[2] and "table07"
         * to 2 lands in live[6], as the settings test asserts.
         */
        val live = IntArray(7)
        val current = IntArray(7)
        var listenCalls = 0
        var finished = 0
        /**
         * DBUpdater is told there are seven tables, the length of live.
         */
        override fun gettableVerLiveCountInt() = live.size
        /**
         * Copies the live version into the current slot, so after the batch load current[4]
         * becomes the 3 preset in live[4].
         */
        override fun settableVerSameAsLive(pos: Int) { current[pos] = live[pos] }
        override fun settableVerLive(pos: Int, newvalue: Int) { live[pos] = newvalue }
        override fun toListenFireStore() { listenCalls++ }
        override fun gettableVer(pos: Int) = current[pos]
        override fun asyncFinish() { finished++ }
    }

    /**
     * The ActivityMain is only built, not taken through its lifecycle; each test gets a fresh
     * Versions unless it passes its own to inspect.
     */
    private fun updater(v: Versions = Versions()) =
        DBUpdater(context, v, Robolectric.buildActivity(ActivityMain::class.java).get())

    @Test
    fun recordsOfEveryTableReachTheirReaders() {
        val u = updater()
        // Row 2 has a non-numeric first field and row 3 a non-numeric fourth field; the assertions
        // expect both to be dropped, leaving only code 1.
        u.UpdateDB("discussforumcatA01", listOf("1|Family|Family matters|1|fam.png", "x|Bad|rcode not a number|1|a", "2|Work|Jobs|y|b"))
        // The second field is the parent code; row 12's "z" makes it unparsable, so only Kids and
        // Teens remain under parent 1.
        u.UpdateDB("discussforumcatB02", listOf("11|1|Kids|About kids|1|k.png", "12|z|Bad parent|d|1|k", "13|1|Teens|About teens|1|t.png"))
        u.UpdateDB("swear03", listOf("1|2|badword", "q|1|skipped"))
        u.UpdateDB("holiday04", listOf("1|2024-02-10"))
        u.UpdateDB("listingcatA05", listOf("3|Books|All books|1|books.png"))
        // Here the parent is the last field; row 32's "x" drops it, leaving Novels under 3.
        u.UpdateDB("listingcatB06", listOf("31|Novels|Fiction|1|n.png|3", "32|Comics|Parent not a number|1|c.png|x"))
        u.UpdateDB("listingcatC07", listOf("311|Crime|Crime novels|1|c.png|31"))

        val forum = READ_Forumcat(context)
        assertEquals(listOf(1L to "Family"), forum.getAllCat().map { it.rcode to it.cname })
        assertEquals("fam.png", forum.getAllCat()[0].keyimage)
        assertEquals(listOf("Kids", "Teens"), forum.allSubCatWithItems(1).map { it.cname })
        assertEquals(listOf("badword"), READ_Swear(context).getAllSwear().map { it.cname })
        assertEquals(2L, READ_Swear(context).getAllSwear()[0].rank)
        // Holiday dates are stored as DatetoNum's number for the string, so the reader is compared
        // against that same conversion.
        assertEquals(listOf(DatetoNum("2024-02-10")), DB04Holiday(context).getAll().map { it.rdate })
        val products = READ_Productcat(context)
        assertEquals(listOf("Books"), products.getAllCat().map { it.cname })
        assertEquals(listOf("Novels"), products.allSubCatWithItems(3).map { it.cname })
        assertEquals(listOf("Crime"), products.allSubSubCatWithItems(31).map { it.cname })
        assertEquals("Crime", products.catNamebyID(311))
    }

    @Test
    fun settingsDocumentSetsLiveVersionsOnly() {
        val v = Versions()
        val u = updater(v)
        // The "note" key is not a tableNN entry and must leave every slot untouched; the "other"
        // document must be ignored entirely, so listenCalls stays 0.
        put("hkwelfaresdata/dbsetting", mapOf("table03" to 4, "table07" to 2, "note" to 9))
        put("hkwelfaresdata/other", mapOf("table01" to 5))
        u.updateADocument(await(db.document("hkwelfaresdata/other").get()))
        assertEquals(0, v.listenCalls)
        u.updateADocument(await(db.document("hkwelfaresdata/dbsetting").get()))
        assertEquals(listOf(0, 0, 4, 0, 0, 0, 2), v.live.toList())
        assertEquals(1, v.listenCalls)
    }

    @Test
    fun batchDocumentReplacesTheTableThenMarksItLive() {
        // live[4] is the slot for listingcatA05, table05.
        val v = Versions().apply { live[4] = 3 }
        val u = updater(v)
        u.UpdateDB("listingcatA05", listOf("9|Old|Old one|1|o.png"))
        put("hkwelfaresdata/dbsetting/listingcatA05/all", mapOf("a" to "3|Books|All books|1|b.png", "b" to "4|Toys|All toys|1|t.png"))
        // The "Old" row inserted above must not survive, which the sorted name list checks.
        u.deleteOldDB("listingcatA05")
        u.updateBatchDoc(await(db.document("hkwelfaresdata/dbsetting/listingcatA05/all").get()), "listingcatA05")
        val end = System.currentTimeMillis() + 5000
        // Polls for up to 5 seconds, draining the main looper each round so the background
        // insert's callback can reach asyncFinish.
        while (v.finished == 0 && System.currentTimeMillis() < end) { Thread.sleep(20); idle() }  // inserts run on a background thread
        assertEquals(1, v.finished)
        assertEquals(listOf("Books", "Toys"), DB05ListingCatA(context).getAll().map { it.cname }.sorted())
        assertEquals(3, v.current[4])
        // The table's name is used as the preference key for its stored version.
        assertEquals(3, PreferenceManager.getDefaultSharedPreferences(context).getInt("listingcatA05", 0))
    }
}
