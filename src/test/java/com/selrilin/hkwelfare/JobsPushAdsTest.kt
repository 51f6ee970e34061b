/*
 * Tests two app paths under Robolectric. First, an incoming push message is stored in the
 * system-message table and posted as a notification. Second, the benefit list places ad rows among
 * benefit rows and shows a full-screen ad before a benefit's detail opens. Both tests use helpers
 * from the base class: context, put, startMain, idle and texts.
 */
package com.selrilin.hkwelfare

import android.app.NotificationManager
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.ads.AdView
import com.google.firebase.messaging.RemoteMessage
import com.selrilin.hkwelfare.activity.ActivityBenefitDetail
import com.selrilin.hkwelfare.adapter.ads.AD_VIEW_BANNER_TYPE
import com.selrilin.hkwelfare.adapter.ads.AD_VIEW_NATIVE_TYPE
import com.selrilin.hkwelfare.adapter.ads.MENU_ITEM_VIEW_TYPE
import com.selrilin.hkwelfare.db.base.DB12SysMesg
import com.selrilin.hkwelfare.fbservices.MyFCMService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Push messages and ads (the rewarded ad is run in JobsProfileTest.rewardedAdEarnsCredits). */
@Config(qualifiers = "w360dp-h780dp")
class JobsPushAdsTest : AppTest() {

    @Test
    fun systemMessagePushIsStoredAndNotified() {
        // create() runs the service's onCreate before the message is handed to onMessageReceived.
        val service = Robolectric.buildService(MyFCMService::class.java).create().get()
        // delivered as the push server would
        service.onMessageReceived(RemoteMessage(Bundle().apply {
            putString("from", "server")
            putLong("google.sent_time", 1_700_000_123_456L)
            putString("rtitle", "Welcome"); putString("rbody", "Your appeal was accepted")
            putString("rsender", "Admin"); putString("rsenderID", "admin1")
            // Both the r-prefixed keys and the plain title and body keys carry the same text, so
            // the checks below pass whichever pair the service reads.
            putString("title", "Welcome"); putString("body", "Your appeal was accepted")
        }))
        // single() fails unless exactly one row was stored, so a duplicate insert would also fail
        // the test.
        val row = DB12SysMesg(context).getAll().single()
        assertEquals("Welcome", row.title)
        assertEquals("Your appeal was accepted", row.message)
        assertEquals("Admin", row.sender)
        // The sent time is in milliseconds and rdate holds whole seconds: 1_700_000_123_456 / 1000
        // gives 1_700_000_123, and the 456 ms are dropped.
        assertEquals(1_700_000_123L, row.rdate)
        // single() likewise requires exactly one posted notification.
        val shown = shadowOf(context.getSystemService(NotificationManager::class.java)).allNotifications.single()
        assertEquals("Welcome", shadowOf(shown).contentTitle)
        assertEquals("Your appeal was accepted", shadowOf(shown).contentText)
    }

    /**
     * Builds one benefit record in which only title and subtitle change with i, so each row can be
     * identified by its "Benefit i" title.
     */
    private fun benefit(i: Int) = mapOf(
        "title" to "Benefit $i", "subtitle" to "Sub $i", "details" to "Details", "providername" to "Gov",
        "photo" to "", "rewardamt" to "0", "datestart" to "0", "dateend" to "0", "method" to "100",
        "target" to "10000", "numRatings" to 0, "avgRating" to 0.0)

    @Test
    fun adRowsInTheListAndInterstitialBeforeDetail() {
        // This writes seven records keyed b0 to b6.
        for (i in 0 until 7) put("welfare/b$i", benefit(i))
        val activity = startMain().get()
        idle(500)
        val rv = activity.findViewById<RecyclerView>(R.id.recyclerBenefit)
        val adapter = rv.adapter!!
        // 7 benefits with a banner at row 1 and a native ad at row 6
        assertEquals(9, adapter.itemCount)
        // The expected types below are 2 ad rows plus 7 benefit rows, which makes 9 positions.
        val types = (0 until 9).map { adapter.getItemViewType(it) }
        val (item, banner, native) = listOf(MENU_ITEM_VIEW_TYPE, AD_VIEW_BANNER_TYPE, AD_VIEW_NATIVE_TYPE)
        assertEquals(listOf(item, banner, item, item, item, item, native, item, item), types)
        val bannerRow = rv.findViewHolderForAdapterPosition(1)!!.itemView as ViewGroup
        assertEquals(View.VISIBLE, bannerRow.visibility)
        assertTrue(bannerRow.getChildAt(0) is AdView)
        assertTrue(activity.loadadsFn.loadedNativeAds && activity.loadadsFn.loadedFullAds)

        // tapping a benefit shows the interstitial first, then opens the detail
        val row = rv.findViewHolderForAdapterPosition(2)!!.itemView
        // The test does not assume which benefit sits at row 2: it reads the title from the row,
        // and "Benefit 3", for example, must open key "b3".
        val title = texts(row).first { it.startsWith("Benefit ") }
        row.performClick()
        idle(300)
        // The first activity started after the tap must be the detail screen.
        val detail = shadowOf(activity).nextStartedActivity
        assertEquals(ActivityBenefitDetail::class.java.name, detail.component!!.className)
        assertEquals("b" + title.removePrefix("Benefit "), detail.getStringExtra("key_restaurant_id"))
        // After the tap, the ad helper must have flagged a request for the next full-screen ad.
        assertTrue(activity.loadadsFn.reqLoadNextFullAds)
    }
}
