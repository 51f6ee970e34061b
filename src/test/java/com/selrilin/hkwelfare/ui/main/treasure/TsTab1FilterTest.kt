/*
 * Checks that the browse tab's view-all grid shows published, public listings from every category,
 * newest first, and that back returns to the top category level. It borrows JobsTreasureTest's
 * catalogue, listing and navigation helpers from a separate instance.
 */
package com.selrilin.hkwelfare.ui.main.treasure

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.selrilin.hkwelfare.AppTest
import com.selrilin.hkwelfare.R
import org.junit.Assert.assertEquals
import org.junit.Test

/** tsTab1's listing grid shows only published, public listings ("view all" across every category); back returns to the categories. */
class TsTab1FilterTest : AppTest() {
    @Test
    fun viewAllShowsPublishedPublicListingsOfEveryCategory() {
        val jobs = JobsTreasureTest()
        jobs.putCatalogue()
        put("Users/uidDonor", mapOf("userName" to "Donor"))
        put("productlisting/product_111/listing/a", jobs.listing("Open cooker", true, false, 100))
        put("productlisting/product_112/listing/b", jobs.listing("Open kettle", true, false, 200))
        // c is private, and d and e are unpublished, so only a and b may appear.
        put("productlisting/product_112/listing/c", jobs.listing("Hidden kettle", true, true, 300))
        put("productlisting/product_111/listing/d", jobs.listing("Draft cooker", false, false, 400))
        put("productlisting/product_112/listing/e", jobs.listing("Draft hidden", false, true, 500))
        val activity = startMain().get()
        jobs.settle()
        val t1 = jobs.openTreasureTab(activity, 0)
        activity.findViewById<View>(R.id.tvViewAll2).performClick()
        idle(500)
        val grid = t1.requireView().findViewById<RecyclerView>(R.id.rvForumMainThread)
        assertEquals(View.VISIBLE, grid.visibility)
        val names = jobs.rowTexts(grid).filter { it.contains("cooker") || it.contains("kettle") || it.startsWith("Draft") }
        // b (200 s) is newer than a (100 s), so it comes first.
        assertEquals(listOf("Open kettle", "Open cooker"), names)
        // Back returns to the top categories it was opened from: one tap goes down a level.
        activity.onBackPressed()
        idle(500)
        val rvCat = t1.requireView().findViewById<RecyclerView>(R.id.rvCat)
        jobs.clickRow(rvCat, "Home")
        // One tap on Home shows Kitchen, which proves back returned to the top level.
        assertEquals(listOf("Kitchen"), jobs.rowTexts(rvCat).filter { it == "Home" || it == "Kitchen" })
    }
}
