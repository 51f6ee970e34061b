/*
 * Checks how the main screen's benefits list groups, orders and filters rows by seeding welfare
 * documents and reading back the titles shown. The first test shows the groups running open,
 * upcoming, no end, closed. A start and end of "0" put a benefit in the no-end group, and a start
 * of "-1" places it with the upcoming ones, even when its end is past (second test). shown keeps
 * only the seeded titles, in screen order, so ad rows and other text are ignored.
 */
package com.selrilin.hkwelfare.ui.main.welfare

import android.view.View
import android.widget.SearchView
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.selrilin.hkwelfare.AppTest
import com.selrilin.hkwelfare.FragmentFilterDialog
import com.selrilin.hkwelfare.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.annotation.Config

/** wfTab1.filterAndSort: the list's groups and date order, search words, the target filter. */
@Config(qualifiers = "h4000dp") // room for every row with its ad rows
class BenefitListFilterTest : AppTest() {

    /**
     * A null target stores no target, and the target filter in the last test keeps such a benefit.
     */
    private fun put(id: String, start: String, end: String, title: String = id, target: String? = "10000") =
        put("welfare/$id", mapOf("title" to title, "subtitle" to "", "details" to "", "providername" to "",
            "datestart" to start, "dateend" to end, "method" to "", "rewardamt" to "0", "target" to target,
            "avgRating" to 0.0))

    private fun shown(rv: RecyclerView, vararg ids: String) =
        all<TextView>(rv).filter { it.id == R.id.tvTitle }.map { it.text.toString() }.filter { it in ids }

    @Test
    fun openThenUpcomingThenNoEndThenClosedEachByDate() {
        put("openLate", "2000-01-01", "2999-06-01")
        put("openSoon", "2000-01-01", "2998-01-01")
        put("upcomingLater", "-1", "2999-01-01")
        put("upcoming", "2040-05-01", "2040-12-31")
        put("noEnd", "0", "0")
        put("closedLate", "2000-01-01", "2001-01-01")
        put("closedEarly", "2000-01-01", "2000-06-01")
        val rv = startMain().get().findViewById<RecyclerView>(R.id.recyclerBenefit)
        // Within each group the earlier end comes first: openSoon (2998) before openLate
        // (2999-06-01), upcoming (2040) before upcomingLater (2999), closedEarly before
        // closedLate.
        assertEquals(listOf("openSoon", "openLate", "upcoming", "upcomingLater", "noEnd", "closedEarly", "closedLate"),
            shown(rv, "openLate", "openSoon", "upcomingLater", "upcoming", "noEnd", "closedLate", "closedEarly"))
    }

    @Test
    fun startToComeWithPastEndIsShownOnce() {
        put("tba", "-1", "2000-06-01")
        put("closed", "2000-01-01", "2001-01-01")
        val rv = startMain().get().findViewById<RecyclerView>(R.id.recyclerBenefit)
        // tba must appear exactly once and ahead of closed, not in both the upcoming and the
        // closed group.
        assertEquals(listOf("tba", "closed"), shown(rv, "tba", "closed"))
    }

    @Test
    fun searchWordsAnyCaseTargetFilterAndNoMatchShowsAll() {
        put("cssa", "0", "0", title = "CSSA 綜援", target = "10000")
        put("student", "0", "0", title = "學生資助", target = "00300")
        put("anyone", "0", "0", title = "Food bank", target = null)
        val main = startMain().get()
        val rv = main.findViewById<RecyclerView>(R.id.recyclerBenefit)
        val search = main.findViewById<SearchView>(R.id.searchView)
        val all = arrayOf("CSSA 綜援", "學生資助", "Food bank")

        search.setQuery("cssa", false); idle()
        assertEquals(listOf("CSSA 綜援"), shown(rv, *all))
        search.setQuery("bank,學生", false); idle() // any word matches; a comma splits too
        // Sorting then reversing takes the display order out of the check: "F" sorts before "學",
        // so the reversed list is 學生資助 then Food bank.
        assertEquals(listOf("學生資助", "Food bank"), shown(rv, *all).sorted().reversed())
        search.setQuery("nothing", false); idle() // nothing matches: the whole list stays
        assertEquals(3, shown(rv, *all).size)
        search.setQuery("", false); idle()

        main.findViewById<View>(R.id.filterBar).performClick(); idle()
        // The filter dialog is a child fragment of one of the activity's fragments, so the search
        // looks one level down.
        val dialog = main.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }
            .filterIsInstance<FragmentFilterDialog>().first()
        dialog.dialog!!.findViewById<Spinner>(R.id.spinnerCategory).setSelection(3) // target 學生
        dialog.dialog!!.findViewById<View>(R.id.buttonSearch).performClick(); idle(500)
        // the target's 3rd character must be "3"; a benefit with no target stays
        assertEquals(setOf("學生資助", "Food bank"), shown(rv, *all).toSet())
    }
}
