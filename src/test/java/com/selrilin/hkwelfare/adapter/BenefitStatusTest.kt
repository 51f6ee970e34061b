/*
 * Binds one BenefitAdapter row to welfare documents whose datestart and dateend cover each case,
 * then checks the status text and the date line. Dates are built from today in yyyy-MM-dd, so the
 * cases hold whatever day the test runs.
 */
package com.selrilin.hkwelfare.adapter

import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.view.ContextThemeWrapper
import com.selrilin.hkwelfare.AppTest
import com.selrilin.hkwelfare.R
import com.selrilin.hkwelfare.databinding.RvItemBenefitBinding
import org.junit.Assert.assertEquals
import org.junit.Test
import java.text.SimpleDateFormat
import java.util.Date

/** BenefitAdapter's row: status and date line from datestart / dateend. */
class BenefitStatusTest : AppTest() {

    @Test
    fun statusFromStartAndEndDates() {
        val fmt = SimpleDateFormat("yyyy-MM-dd")
        val today = fmt.format(Date())
        // One day on either side of now, 86,400,000 ms.
        val yesterday = fmt.format(Date(System.currentTimeMillis() - 86_400_000L))
        val tomorrow = fmt.format(Date(System.currentTimeMillis() + 86_400_000L))
        // start, end -> status, date line (null: hidden)
        val cases = listOf(
            Triple("0", "0", "全年接受申請" to null),
            Triple("-1", "2999-01-01", "稍後公布" to null),
            Triple(tomorrow, "2999-01-01", "即將接受申請" to "$tomorrow 開始"),
            Triple(today, today, "現正接受申請" to "$today 截止"),
            Triple(yesterday, "0", "全年接受申請" to ""),
            Triple("2000-01-01", yesterday, "已截止申請" to "$yesterday 截止"))
        // The row is inflated once under AppTheme and reused for every case.
        val row = RvItemBenefitBinding.inflate(LayoutInflater.from(ContextThemeWrapper(context, R.style.AppTheme)))
        val holder = BenefitAdapter.normalViewHolder(row.root)
        for ((i, case) in cases.withIndex()) {
            // Each case is written and read back, so that bind gets a real DocumentSnapshot.
            put("welfare/b$i", mapOf("title" to "t$i", "datestart" to case.first, "dateend" to case.second,
                "method" to "1x3", "rewardamt" to "0"))
            holder.bind(await(db.document("welfare/b$i").get()), null)
            val (status, date) = case.third
            // Starts of 0 and -1 show fixed texts. A start of yesterday with an end of 0 still
            // reads as open all year, but with an empty date line rather than a hidden one.
            assertEquals("${case.first}..${case.second}", status, row.tvnowStatus.text.toString())
            if (date == null) assertEquals(View.GONE, row.tvDate.visibility)
            else assertEquals(date, row.tvDate.text.toString())
        }
    }
}
