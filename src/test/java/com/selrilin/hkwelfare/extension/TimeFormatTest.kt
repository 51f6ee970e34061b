/*
 * Checks the time text shown for posts and profiles against the current clock, and the day numbers
 * used for news. DayHourBefore and DayHouCount turn an age into days or years and months,
 * dayshoursminutesDiffTS gives the two largest units of a span, and the date helpers choose
 * between time, weekday and date by how far back a moment is. DatetoNum and toDate are walked over
 * every day of 2019 to 2021 to check they count one per day and invert each other.
 */
package com.selrilin.hkwelfare.extension

import com.google.firebase.Timestamp
import com.selrilin.hkwelfare.AppTest
import com.selrilin.hkwelfare.DatetoNum
import com.selrilin.hkwelfare.toDate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/** MyFnTime's shown ages and dates, and MyCalc's day numbers that order and show the news. */
class TimeFormatTest : AppTest() {
    private val hour = 3600_000L
    private val day = 24 * hour
    /**
     * A moment ms milliseconds before now; a negative ms gives a moment in the future.
     */
    private fun ago(ms: Long) = Date(System.currentTimeMillis() - ms)

    @Test
    fun ageOfAPostOrProfile() {
        assertEquals("今日", DayHourBefore(ago(23 * hour)))
        assertEquals("今日", DayHourBefore(ago(-3 * day))) // a time ahead reads as today
        assertEquals("1 日", DayHourBefore(ago(day + hour)))
        assertEquals("364 日", DayHourBefore(ago(364 * day + hour)))
        assertEquals("1 年 2 月", DayHourBefore(ago(400 * day + hour))) // months of 28.5 days
        assertEquals("2 年 1 月", DayHourBefore(ago(730 * day + hour)))
        assertEquals("3 年 1 月 2 日", DayHouCount(ago((3 * 365 + 33) * day + hour))) // wait-list age: days left after the months
        // a span between two Timestamps: days and hours, hours and minutes, or minutes and seconds
        assertEquals("1日1小時", dayshoursminutesDiffTS(Timestamp(0, 0), Timestamp(90061, 0)))
        // 7500 seconds is 2 hours (7200) plus 300 seconds, shown as 5 minutes.
        assertEquals("2小時5分鐘", dayshoursminutesDiffTS(Timestamp(0, 0), Timestamp(7500, 0)))
        // 200 seconds is 3 minutes (180) plus 20 seconds.
        assertEquals("3分鐘20秒", dayshoursminutesDiffTS(Timestamp(0, 0), Timestamp(200, 0)))
        val now = System.currentTimeMillis() / 1000
        // The age comes first, then a bar, then a date and a 12-hour time; just over three days
        // gives 3 日.
        assertTrue(getDateTimeFromUnixTimeWithDuration(now - 3 * 86400 - 60)
            .matches(Regex("3 日 \\| \\d\\d/\\d\\d/\\d{4} \\d\\d:\\d\\d [AP]M")))
    }

    @Test
    fun timeWeekdayOrDateBySpan() {
        val now = System.currentTimeMillis() / 1000
        // A minute back shows the time of day, three days back a weekday, seven days back a full
        // date.
        assertTrue(getDateTimeFromUnixTime_Time_OR_Date(now - 60).matches(Regex("\\d\\d:\\d\\d [AP]M")))
        assertTrue(getDateTimeFromUnixTime_Time_OR_Date(now - 3 * 86400).matches(Regex("星期.")))
        assertTrue(getDateTimeFromUnixTime_Time_OR_Date(now - 7 * 86400).matches(Regex("\\d\\d/\\d\\d/\\d{4}")))
        // Noon keeps the 30-second and one-hour offsets on the same calendar date, so only the
        // 86400-second step crosses to another day.
        val noon = Calendar.getInstance().apply { set(2021, 4, 3, 12, 0, 0) }.timeInMillis / 1000
        assertEquals(2, onSameDate(noon, noon + 30))
        assertEquals(1, onSameDate(noon, noon + 3600))
        assertEquals(0, onSameDate(noon, noon + 86400))
    }

    @Test
    fun newsDayNumbersRoundTripAndOrder() {
        val fmt = SimpleDateFormat("yyyy-MM-dd", Locale.US)
        val cal = Calendar.getInstance().apply { set(2019, 0, 1) }
        var last = 0
        // Walks every day from 2019 to 2021, the 2020 leap day included, checking each number is
        // the previous plus one and that toDate gives d/M/y without zero padding.
        while (cal.get(Calendar.YEAR) < 2022) {
            val text = fmt.format(cal.time)
            val n = DatetoNum(text)
            if (last != 0) assertEquals(text, last + 1, n) // one number per day, in order
            last = n
            val d = cal.get(Calendar.DAY_OF_MONTH); val m = cal.get(Calendar.MONTH) + 1; val y = cal.get(Calendar.YEAR)
            assertEquals(text, "$d/$m/$y", toDate(n))
            cal.add(Calendar.DAY_OF_MONTH, 1)
        }
        // a date not in yyyy-MM-dd reads as 2020-01-01
        assertEquals(DatetoNum("2020-01-01"), DatetoNum("1/5/2021"))
        assertEquals(DatetoNum("2020-01-01"), DatetoNum(""))
    }
}
