/*
 * Calls toAddUserReviewRatingTask directly on a deal at status 2. It checks the running sums the
 * function keeps on each Users document and the review flags it sets on the offer. The product
 * screen is opened only to lend its firestore instance.
 */
package com.selrilin.hkwelfare.activity

import com.selrilin.hkwelfare.extension.toAddUserReviewRatingTask
import com.selrilin.hkwelfare.model.ReviewRating
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

/** Review rating sums: toAddUserReviewRatingTask (running averages on Users/{uid}). */
class ReviewRatingTest : ProductTestBase() {

    @Test
    fun runningAverageAndOneReviewPerSide() {
        listing()
        offer("uidA", "Amy", 2)
        // Amy starts with one rating of 2.0, so a rating of 4.0 gives a count of 2 and an average
        // of (2.0 + 4.0) / 2 = 3.0.
        put("Users/uidA", mapOf("userName" to "Amy", "productRatingNosOverall" to 1, "productRatingOverall" to 2.0,
            "productRatingNosfromBuyer" to 1, "productRatingfromBuyer" to 2.0))
        val pd = openAs(OWNER)
        val offerRef = db.document("$LISTING/joboffer/of_uidA")
        // Rates the deal from one side (fromBuyer 0 or 1) for the user given as to.
        fun rate(stars: Double, fromBuyer: Int, to: String) = await(toAddUserReviewRatingTask(offerRef,
            ReviewRating(userId = "x", userName = "x", fromBuyer = fromBuyer, comment = "c$stars", rating = stars), to, pd.firestore, false, null))
        rate(4.0, 0, "uidA")
        doc("Users/uidA").apply {
            assertEquals(2L, getLong("productRatingNosOverall"))
            assertEquals(3.0, getDouble("productRatingOverall")!!, 1e-9)
            assertEquals(2L, getLong("productRatingNosfromBuyer")!! + getLong("productRatingNosfromSeller")!!)
            assertNull(getLong("karma"))
        }
        // The seller's review is marked on the offer, and the next call shows that a second seller
        // review is then not counted.
        assertEquals(1L, doc(offerRef.path).getLong("sellerreview"))
        rate(1.0, 0, "uidA") // the seller has reviewed this deal: nothing more is counted
        assertEquals(2L, doc("Users/uidA").getLong("productRatingNosOverall"))
        assertEquals(1, docs("Users/uidA/ratings").size)

        rate(5.0, 1, "uid$OWNER") // the other side still may
        // The owner had no sums yet, so a single 5.0 sets the count to 1 and the average to 5.0.
        assertEquals(1L, doc("Users/uid$OWNER").getLong("productRatingNosOverall"))
        assertEquals(5.0, doc("Users/uid$OWNER").getDouble("productRatingOverall")!!, 1e-9)
        assertEquals(1L, doc(offerRef.path).getLong("buyerreview"))
    }
}
