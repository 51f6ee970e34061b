/*
 * Tests of the offer rows on the product screen's offer tab. ProductTestBase seeds a listing and
 * offers at chosen dealstatus values, openAs signs in as the owner or the buyer and opens the
 * listing, and tab(pd, 1) shows pdTab2. actions reads the labels of the row buttons that are
 * shown. Each test taps a row's button, answers the dialog that opens, then reads dealstatus back
 * with status and checks which buttons remain.
 */
package com.selrilin.hkwelfare.activity

import android.view.View
import android.widget.EditText
import androidx.fragment.app.DialogFragment
import com.selrilin.hkwelfare.R
import com.selrilin.hkwelfare.ui.main.productdetail.pdTab2
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog

/** The offer status steps: which actions each deal status offers (ProductOfferAdapter, pdTab2) and what they write. */
class OfferStatusTest : ProductTestBase() {

    /**
     * Presses whichever of the row's two buttons carries label; first throws if neither does,
     * which fails the test.
     */
    fun click(pd: ActivityProductDetail, name: String, label: String) {
        val b = listOf(R.id.btnOK, R.id.btnCancel).map { row(pd, name).findViewById<android.widget.TextView>(it) }.first { it.text == label }
        b.performClick()
        idle()
    }

    /**
     * Accepts the text dialog that pdTab2 opens as a child fragment tagged TextDiag.
     */
    fun okText(pd: ActivityProductDetail) {
        tab2Dialog(pd, "TextDiag").findViewById<View>(R.id.btnOK).performClick()
        idle(500)
    }

    @Test
    fun ownerRejectsAndAbortsWithReasons() {
        listing()
        offer("uidA", "Amy", 0)
        offer("uidB", "Ben", 1)
        offer("uidC", "Cat", 1)
        val pd = openAs(OWNER)
        tab(pd, 1)
        // For the owner, an offer at status 0 shows accept and reject, and one at status 1 shows
        // close deal and abort.
        assertEquals(listOf("接受", "拒絕"), actions(row(pd, "Amy")))
        assertEquals(listOf("成交", "中止交易"), actions(row(pd, "Ben")))

        click(pd, "Amy", "拒絕"); okText(pd)
        // Rejecting writes 91 and leaves Amy's row with no buttons.
        assertEquals(91L, status("uidA"))
        assertEquals(emptyList<String>(), actions(row(pd, "Amy")))

        click(pd, "Ben", "中止交易")
        val abort = tab2Dialog(pd, "RatingDialog")
        abort.findViewById<View>(R.id.restaurantFormButton).performClick(); idle()
        // Submitting the abort form with no reason picked is refused with an alert and leaves the
        // status at 1.
        assertTrue(ShadowDialog.getLatestDialog().findViewById<android.widget.TextView>(android.R.id.message).text.contains("請選擇中止交易原因"))
        assertEquals(1L, status("uidB"))
        abort.findViewById<View>(R.id.btnOpt2).performClick()
        abort.findViewById<View>(R.id.restaurantFormButton).performClick(); idle(500)
        // Reason button 2 aborts the deal with status 93.
        assertEquals(93L, status("uidB"))
        assertEquals(emptyList<String>(), actions(row(pd, "Ben")))

        click(pd, "Cat", "中止交易")
        tab2Dialog(pd, "RatingDialog").apply {
            findViewById<View>(R.id.btnOpt3).performClick()
            findViewById<View>(R.id.restaurantFormButton).performClick()
        }
        // Reason button 3 needs one more alert confirmed. It then writes 94, raises Cat's karma to
        // 1 and stores a zero-star negative rating.
        idle(); confirm()
        assertEquals(94L, status("uidC"))
        assertEquals(1L, doc("Users/uidC").getLong("karma"))
        val bad = docs("Users/uidC/ratings").single()
        assertEquals("負評：未有按時赴約", bad.getString("comment"))
        assertEquals(0.0, bad.getDouble("rating")!!, 0.0)
        assertEquals(emptyList<String>(), actions(row(pd, "Cat")))
        // Each of the three names still shows in exactly one row, so the changes update rows in
        // place rather than adding or dropping them.
        assertEquals(listOf(1, 1, 1), listOf("Amy", "Ben", "Cat").map { n -> offers(pd).count { n in texts(it) } })
    }

    @Test
    fun buyerAnswersInviteThenAbortsAndDeclines() {
        listing()
        // An invited offer at status -1, seen from the invited buyer's side.
        offer("uid$BUYER", "Buyer1", -1, invited = true)
        val pd = openAs(BUYER)
        tab(pd, 1)
        assertEquals(listOf("有興趣", "沒興趣"), actions(row(pd, "Buyer1")))
        click(pd, "Buyer1", "有興趣"); okText(pd)
        // Accepting the invite through its text dialog moves the offer to 1, leaving only the
        // abort button.
        assertEquals(1L, status("uid$BUYER"))
        assertEquals(listOf("中止交易"), actions(row(pd, "Buyer1")))
        click(pd, "Buyer1", "中止交易")
        tab2Dialog(pd, "RatingDialog").apply {
            findViewById<EditText>(R.id.restaurantFormText).setText("no reply")
            findViewById<View>(R.id.btnOpt2).performClick()
            findViewById<View>(R.id.restaurantFormButton).performClick()
        }
        idle(500)
        // The buyer's abort with reason 2 writes 83, not the 93 written for the owner's.
        assertEquals(83L, status("uid$BUYER"))
        assertEquals(emptyList<String>(), actions(row(pd, "Buyer1")))
    }

    @Test
    fun buyerHasNoActionsOnOthersOffers() {
        listing()
        offer("uidA", "Amy", 0)
        offer("uidB", "Ben", -1, invited = true)
        offer("uid$BUYER", "Buyer1", 0)
        val pd = openAs(BUYER)
        tab(pd, 1)
        // The buyer sees no buttons on other people's offers, whether invited or not.
        assertEquals(emptyList<String>(), actions(row(pd, "Amy")))
        assertEquals(emptyList<String>(), actions(row(pd, "Ben")))
        assertEquals(listOf("取消請求"), actions(row(pd, "Buyer1")))
    }

    @Test
    fun buyerDeclinesInvite() {
        listing()
        offer("uid$BUYER", "Buyer1", -1, invited = true)
        val pd = openAs(BUYER)
        tab(pd, 1)
        click(pd, "Buyer1", "沒興趣"); okText(pd)
        // Declining an invite writes 81.
        assertEquals(81L, status("uid$BUYER"))
        assertEquals(emptyList<String>(), actions(row(pd, "Buyer1")))
    }

    @Test
    fun buyerCancelsRequestAndOffersAgain() {
        listing()
        val pd = openAs(BUYER)
        // Opens the activity's ReplyDialog from the offer button, enters remark and submits it.
        fun offerNow(remark: String) {
            pd.findViewById<View>(R.id.btnOffer).performClick(); idle(500)
            dialogView(pd, "ReplyDialog").apply {
                findViewById<EditText>(R.id.edRemark).setText(remark)
                findViewById<View>(R.id.restaurantFormButton).performClick()
            }
            idle(500)
        }
        offerNow("first")
        val first = docs("$LISTING/joboffer").single()
        assertEquals(listOf("取消請求"), actions(offers(pd).single()))
        click(pd, "Buyer1", "取消請求"); okText(pd)
        assertTrue(docs("$LISTING/joboffer").isEmpty())
        // Cancelling deletes both the offer and the ask record named by its userAskDocID.
        assertFalse(doc("Users/uid$BUYER/private/customlist/askproduct/" + first.getString("userAskDocID")).exists())

        offerNow("second")
        val again = docs("$LISTING/joboffer").single()
        assertEquals("second", again.getString("remark"))
        // The new offer starts again at status 0, with its own ask record.
        assertEquals(0L, again.getLong("dealstatus"))
        assertTrue(doc("Users/uid$BUYER/private/customlist/askproduct/" + again.getString("userAskDocID")).exists())
    }
}
