/*
 * Drives the app's wait-list functions renewMyWaiting, stopmyWaiting, delAwaitingRecord and
 * addNewWaiting on the test database, and then the treasure tab's ask form. Each test seeds one
 * wait document for product 111 and the same user's customlist document. That document's
 * activewaitinglist holds strings made of a code, "!" and an end time in nanoseconds. The test
 * then calls a function, lets queued work run with idle(), and reads both documents back. Times
 * come from the clock in whole seconds, so checks against computed times allow 5 seconds of slack.
 */
package com.selrilin.hkwelfare.ui.main.treasure

import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.google.firebase.Timestamp
import com.selrilin.hkwelfare.AppTest
import com.selrilin.hkwelfare.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog
import java.util.Date

/** The wait-list rules (TsFnAddFS, tsTab2): at most 5 active waits, 30-day renewals, stop, delete, one request per item. */
class WaitlistRulesTest : AppTest() {
    private val uid = "uidAmy"
    private val wait = "productlisting/product_111/waitlist/$uid"
    private val listDoc = "Users/$uid/private/customlist"
    private val day = 86400L
    /**
     * A getter, so each read takes the clock again; two reads can fall a second apart, which is
     * why the time checks use a delta.
     */
    private val now get() = System.currentTimeMillis() / 1000

    /** A list entry as the app writes it: code + "!" + end time in nanoseconds. */
    private fun entry(code: String, endSecs: Long) = "$code!${endSecs * 1_000_000_000}"

    /**
     * startat and timestamp both get startSecs; giving the same start and end with active false
     * stores a wait that never started.
     */
    private fun putWait(startSecs: Long, endSecs: Long, active: Boolean) = put(wait, mapOf(
        "userId" to uid, "startat" to Timestamp(startSecs, 0), "timestamp" to Timestamp(startSecs, 0),
        "endat" to Timestamp(endSecs, 0), "isActive" to active, "remark" to "r", "productcode" to "111", "location" to ""))

    private fun activeList() = await(db.document(listDoc).get()).get("activewaitinglist") as List<*>

    /**
     * The Task is handed back only after idle(), so callers can read isSuccessful and the stored
     * documents straight away.
     */
    private fun renew() = renewMyWaiting(db.document(wait), db, uid).also { idle() }

    @Test
    fun renewIsRefusedWithFiveOtherActiveWaitsAndCountsOnlyActiveOthers() {
        // The wait is inactive and the five other entries all end 10 days ahead, so all five count
        // and this one would be a sixth.
        putWait(now, now, false)
        val five = (1..5).map { entry("20$it", now + 10 * day) }
        put(listDoc, mapOf("activewaitinglist" to five))
        val refused = renew()
        assertFalse(refused.isSuccessful)
        assertTrue(refused.exception.toString().contains("等候物品總數已達上限"))
        // A refused renewal writes nothing: the wait stays inactive and the list is unchanged.
        assertEquals(false, await(db.document(wait).get()).getBoolean("isActive"))
        assertEquals(five, activeList())

        // One of them has expired and this item's own old entry does not count: the renewal passes,
        // both are dropped and the new entry ends 30 days from now.
        val list = five.take(4) + entry("205", now - day) + entry("111", now + day)
        put(listDoc, mapOf("activewaitinglist" to list))
        assertTrue(renew().isSuccessful)
        // Example: of the six entries, the expired 205 and the old 111 are dropped, leaving four;
        // the new 111 entry is appended as the fifth, and its nanoseconds divided by 1e9 come to
        // now plus 2,592,000 seconds.
        val after = activeList().map { it.toString() }
        assertEquals(five.take(4), after.take(4))
        assertEquals(5, after.size)
        assertTrue(after[4].startsWith("111!"))
        assertEquals((now + 30 * day).toDouble(), after[4].substringAfter("!").toLong() / 1e9, 5.0)
    }

    @Test
    fun renewingAnActiveWaitKeepsItsStartAndAnEndedOneCarriesItsWaitedSpan() {
        put(listDoc, mapOf("activewaitinglist" to listOf<String>()))
        putWait(now - 10 * day, now + 5 * day, true)
        assertTrue(renew().isSuccessful)
        var w = await(db.document(wait).get())
        // Renewing a wait that is still running keeps its start, 10 days back, and only moves the
        // end.
        assertEquals(now - 10 * day, w.getTimestamp("startat")!!.seconds)
        assertEquals((now + 30 * day).toDouble(), w.getTimestamp("endat")!!.seconds.toDouble(), 5.0)

        // Waited 10 days before it ended 30 days ago: the new start is 10 days back from now.
        putWait(now - 40 * day, now - 30 * day, false)
        assertTrue(renew().isSuccessful)
        w = await(db.document(wait).get())
        assertEquals(true, w.getBoolean("isActive"))
        assertEquals((now - 10 * day).toDouble(), w.getTimestamp("startat")!!.seconds.toDouble(), 5.0)
        assertEquals((now + 30 * day).toDouble(), w.getTimestamp("endat")!!.seconds.toDouble(), 5.0)
    }

    @Test
    fun stopEndsTheWaitAndDeleteRemovesItsRecords() {
        putWait(now - day, now + 29 * day, true)
        put("Users/$uid/private/customlist/waitlist/w1", mapOf("productId" to "111", "timestamp" to Timestamp(Date())))
        val other = entry("112", now + day)
        // Three entries: this item's, one still running (112) and one that ended yesterday (113);
        // after stopping only 112 is left, so stop drops the expired entry as well as its own.
        put(listDoc, mapOf("activewaitinglist" to listOf(entry("111", now + 29 * day), other, entry("113", now - day))))
        assertTrue(stopmyWaiting(db.document(wait), db, uid).also { idle() }.isSuccessful)
        val w = await(db.document(wait).get())
        assertEquals(false, w.getBoolean("isActive"))
        assertEquals(now.toDouble(), w.getTimestamp("endat")!!.seconds.toDouble(), 5.0)
        assertEquals(listOf(other), activeList())

        // The 111 entry is put back because stop removed it; this checks that delete also takes it
        // out.
        put(listDoc, mapOf("activewaitinglist" to listOf(entry("111", now + 30 * day), other)))
        assertTrue(delAwaitingRecord("111", "w1", db, uid).also { idle() }.isSuccessful)
        assertEquals(listOf(other), activeList())
        assertFalse(await(db.document("Users/$uid/private/customlist/waitlist/w1").get()).exists())
        // Delete removes the product's wait document too, not only the user's record w1.
        assertFalse(await(db.document(wait).get()).exists())
    }

    @Test
    fun askingTwiceForTheSameItemKeepsTheFirstRequest() {
        // The product code goes in as the number 111 and lands at product_111; the second request
        // changes neither the remark nor the record count.
        await(addNewWaiting(111, "first", "Tai Po", db, uid))
        await(addNewWaiting(111, "second", "Sha Tin", db, uid))
        val w = await(db.document(wait).get())
        assertEquals("first", w.getString("remark"))
        assertEquals(false, w.getBoolean("isActive"))
        // Never started: the row shows it as not started (start == end).
        assertEquals(w.getTimestamp("startat"), w.getTimestamp("endat"))
        assertEquals(1, await(db.collection("Users/$uid/private/customlist/waitlist").get()).size())
    }

    @Test
    fun theAskFormRefusesAMissingCategoryOrDescription() {
        // A JobsTreasureTest instance is borrowed for its helpers; tab index 1 is the second
        // treasure tab, where this form lives.
        val jobs = JobsTreasureTest()
        val activity = jobs.startSignedIn()
        val t2 = jobs.openTreasureTab(activity, 1)
        jobs.menu(activity, R.id.menu_add)
        val dialog = jobs.dialogView(t2, "TextDiag")
        dialog.findViewById<EditText>(R.id.edRemark).setText("a kettle")
        dialog.findViewById<View>(R.id.btnOK).performClick()
        idle()
        // The first submit has a description but no category, so the latest dialog shows the
        // missing-category message.
        assertTrue(texts(ShadowDialog.getLatestDialog().window!!.decorView).contains("未選取物品種類"))
        jobs.pickCategory(dialog, "Kettle")
        assertEquals("Kettle", dialog.findViewById<TextView>(R.id.tvSelectedCat).text.toString())
        dialog.findViewById<EditText>(R.id.edRemark).setText("")
        dialog.findViewById<View>(R.id.btnOK).performClick()
        idle(500)
        assertTrue(texts(ShadowDialog.getLatestDialog().window!!.decorView).contains("未填寫物品的資料"))
        assertFalse(await(db.document("productlisting/product_112/waitlist/uid91234567").get()).exists())
    }
}
