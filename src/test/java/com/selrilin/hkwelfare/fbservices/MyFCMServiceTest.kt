package com.selrilin.hkwelfare.fbservices

import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.os.Bundle
import androidx.preference.PreferenceManager
import com.google.firebase.messaging.RemoteMessage
import com.selrilin.hkwelfare.AppTest
import com.selrilin.hkwelfare.activity.ActivityBenefitDetail
import com.selrilin.hkwelfare.activity.ActivityChatroom
import com.selrilin.hkwelfare.activity.ActivityMain
import com.selrilin.hkwelfare.activity.ActivityProductDetail
import com.selrilin.hkwelfare.db.base.DB12SysMesg
import com.selrilin.hkwelfare.db.base.DB13MyChatroom
import com.selrilin.hkwelfare.extension.checkIfIamBan
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** Push message types: priority order, which ones write SQLite, notification only when the preference is on. */
class MyFCMServiceTest : AppTest() {
    private val sent = 1_700_000_123_456L

    /** Delivers a message to a new service instance, as the push server would. */
    private fun push(vararg data: Pair<String, String>, title: String? = null, body: String? = null) {
        val bundle = Bundle().apply {
            putString("from", "server")
            putLong("google.sent_time", sent)
            data.forEach { putString(it.first, it.second) }
            if (title != null) putString("gcm.notification.title", title)
            if (body != null) putString("gcm.notification.body", body)
        }
        Robolectric.buildService(MyFCMService::class.java).create().get().onMessageReceived(RemoteMessage(bundle))
    }

    private fun notifications(): List<Notification> =
        shadowOf(context.getSystemService(NotificationManager::class.java)).allNotifications

    /** The screen that the notification titled [title] opens. */
    private fun opens(title: String): Intent =
        shadowOf(notifications().single { shadowOf(it).contentTitle == title }.contentIntent).savedIntent

    private val rFields = arrayOf("rtitle" to "T", "rbody" to "B", "rsender" to "S", "rsenderID" to "s1")

    @Test
    fun firstMatchingTypeWinsAndOnlyItsTableIsWritten() {
        DB13MyChatroom(context).add("room123", "Chat", 1L, listOf("a"), listOf("A"))
        // docID beats every other key: no system message, no chat update, no ban saved
        push("docID" to "benefit9", "chatroomID" to "room123", "productID" to "p1", "productCat" to "5", *rFields,
            "bantimeInLongMillSecond" to "${System.currentTimeMillis() + 3_600_000}", "body" to "hello",
            title = "New benefit", body = "Apply now")
        assertEquals(0, DB12SysMesg(context).count)
        assertEquals(0L, DB13MyChatroom(context).getAll().single().unreadnos)
        assertTrue(checkIfIamBan(context) > 0)
        assertEquals(1, notifications().size)
        val benefit = opens("New benefit")
        assertEquals(ActivityBenefitDetail::class.java.name, benefit.component!!.className)
        assertEquals("benefit9", benefit.getStringExtra("key_restaurant_id"))

        // a chatroom beats the system-message fields: Chatroom13 is updated, SysMesg12 is not
        push("chatroomID" to "room123", *rFields, "title" to "Bob", "body" to "See you")
        assertEquals(0, DB12SysMesg(context).count)
        val room = DB13MyChatroom(context).getAll().single()
        assertEquals("See you", room.lastmesg)
        assertEquals(1L, room.unreadnos)
        assertEquals(sent / 1000 * 1_000_000_000L, room.lastdate)   // stored in nanoseconds, as the chat list reads it
        val chat = opens("Bob")
        assertEquals(ActivityChatroom::class.java.name, chat.component!!.className)
        assertEquals("room123", chat.getStringExtra("key_chatroom_id"))

        // a product needs both its id and its category; the screen needs the "product_" prefix
        push("productID" to "p1", "productCat" to "5", title = "Offer", body = "New offer")
        val product = opens("Offer")
        assertEquals(ActivityProductDetail::class.java.name, product.component!!.className)
        assertEquals("p1", product.getStringExtra("key_product_id"))
        assertEquals("product_5", product.getStringExtra("key_joblistcat_id"))
        push("productID" to "p2", title = "Offer2", body = "Without category")
        assertEquals(ActivityMain::class.java.name, opens("Offer2").component!!.className)
    }

    @Test
    fun systemMessageAndBanExpiry() {
        // type 4 without a title/body pair: stored, no notification
        push(*rFields)
        val row = DB12SysMesg(context).getAll().single()
        assertEquals(listOf("T", "B", "S", "s1"), listOf(row.title, row.message, row.sender, row.senderID))
        assertEquals(sent / 1000, row.rdate)
        assertTrue(notifications().isEmpty())
        // one r-field missing: not a system message
        push("rtitle" to "T", "rbody" to "B", "rsender" to "S")
        assertEquals(1, DB12SysMesg(context).count)

        // type 5 stores the ban expiry (milliseconds); a value that is no number keeps the old one
        val until = System.currentTimeMillis() + 90 * 60_000L
        push("bantimeInLongMillSecond" to until.toString())
        assertEquals(until, PreferenceManager.getDefaultSharedPreferences(context).getLong("myBanExpiryAt", 0))
        assertTrue(checkIfIamBan(context) in -90L..-89L)
        push("bantimeInLongMillSecond" to "soon")
        assertEquals(until, PreferenceManager.getDefaultSharedPreferences(context).getLong("myBanExpiryAt", 0))
    }

    @Test
    fun notificationOnlyWhenThePreferenceIsOn() {
        DB13MyChatroom(context).add("room123", "Chat", 1L, listOf("a"), listOf("A"))
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("pref_notification", false).commit()
        push("chatroomID" to "room123", "title" to "Bob", "body" to "Hi")
        push(*rFields, "title" to "T", "body" to "B")
        push("docID" to "benefit9", title = "New benefit", body = "Apply now")
        // the tables are still written, but nothing is shown
        assertEquals(1L, DB13MyChatroom(context).getAll().single().unreadnos)
        assertEquals(1, DB12SysMesg(context).count)
        assertTrue(notifications().isEmpty())

        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("pref_notification", true).commit()
        push("chatroomID" to "room123", "title" to "Bob", "body" to "Hi again")
        assertEquals("Hi again", shadowOf(notifications().single()).contentText)
    }

    @Test
    fun notificationWithABodyButNoTitleIsShown() {
        push("docID" to "benefit9", body = "Apply now")
        assertEquals("Apply now", shadowOf(notifications().single()).contentText)
        assertEquals("benefit9", shadowOf(notifications().single().contentIntent).savedIntent.getStringExtra("key_restaurant_id"))
    }
}
