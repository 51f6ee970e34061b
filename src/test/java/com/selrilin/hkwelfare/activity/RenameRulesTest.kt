package com.selrilin.hkwelfare.activity

import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.robolectric.shadows.ShadowDialog

/** ActivityProfile's rename checks: swear words, symbols, length 5-10, and a name nobody holds (userNamelc). */
class RenameRulesTest : JobsProfileTestBase() {

    @Test
    fun checksRunInOrderAndOnlyAFreeNameIsSaved() {
        // the swear list reaches SQLite through the app's catalogue sync
        put("hkwelfaresdata/dbsetting", mapOf("table03" to 1))
        put("hkwelfaresdata/dbsetting/swear03/all", mapOf("a" to "1|1|badword"))
        put("Users/uidTaken", mapOf("userName" to "TakenName", "userNamelc" to "takenname"))
        val pf = openMyProfile()
        for ((name, message) in listOf("badword#1" to "文字內有不恰當字詞", "ab#cde" to "文字不可含有符號",
                "abcd" to "最少5個字", "abcdefghijk" to "最多10個字", "TAKENNAME" to "名稱已被使用，請重新改名")) {
            rename(pf, name)
            assertEquals(name, message, ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message).text)
            ShadowDialog.getLatestDialog().dismiss()
            assertFalse(name, doc("Users/uid$ME").exists())
        }
        rename(pf, "Free name")
        assertEquals("free name", doc("Users/uid$ME").getString("userNamelc"))
    }
}
