/*
 * Turns epoch seconds, Dates and Firebase Timestamps into display text and numeric time spans, and
 * also hides the soft keyboard. The top-level SimpleDateFormat objects are shared by every
 * formatting function, and they format in the device's default time zone. The elapsed-time helpers
 * measure either between two given points or from a given point up to the current clock, read with
 * Date(). The epoch-taking functions treat their input as seconds and multiply by 1000 before
 * building a Date. Most of them catch any exception and return its text instead of a formatted
 * value.
 */
package com.selrilin.hkwelfare.extension

import android.app.Activity
import android.content.Context
import android.util.Log
import android.view.inputmethod.InputMethodManager
import com.google.firebase.Timestamp
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The hh pattern with the a marker gives a 12-hour clock followed by an AM/PM suffix in US
 * English.
 */
val MYDATETIMEFORMAT2 = SimpleDateFormat("yyyy-MM-dd hh:mm a", Locale.US)
val MYDATETIMEFORMAT = SimpleDateFormat("dd/MM/yyyy hh:mm a", Locale.US)
val MYDATETIMEFORMAT_DATE = SimpleDateFormat("dd/MM/yyyy", Locale.US)
/**
 * The weekday name uses Locale.TAIWAN, so it comes out in Chinese, while every other pattern uses
 * Locale.US.
 */
val MYDATETIMEFORMAT_WEEKDAY = SimpleDateFormat("EEEE", Locale.TAIWAN)
val MYDATETIMEFORMAT_TIME = SimpleDateFormat("hh:mm a", Locale.US)
val MYDATETIMEFORMAT_DATETIME = SimpleDateFormat("yyyy-MM-dd hh:mm a", Locale.US)

/**
 * A span of a day or more shows days and hours, one of an hour or more hours and minutes, else
 * minutes and seconds. Example: 90061 s gives 1.04 days, so the result is "1日1小時".
 */
fun dayshoursminutesDiffTS(from:Timestamp,to:Timestamp):String{
    // Timestamp.seconds leaves out the nanosecond part, so the span is counted in whole seconds.
    val diff = (to.seconds*1000-from.seconds*1000)/1000.0
    val minutes = diff/60
    val hours = minutes/60
    val days = hours/24
    if(days >= 1) {
        // For a positive value, subtracting mod(1.0) floors it, and hours.mod(24.0) keeps only the
        // hours left over after whole days.
        val ffdays = (days - days.mod(1.0)).toInt()
        val ffhours = hours.mod(24.0).toInt()
        return ffdays.toString()+"日"+ffhours.toString()+"小時"
    }else if(hours >= 1){
        val ffhours = (hours - hours.mod(1.0)).toInt()
        val ffminutes = minutes.mod(60.0).toInt()
        return ffhours.toString()+"小時"+ffminutes.toString()+"分鐘"
    }
    val ffminutes = (minutes - minutes.mod(1.0)).toInt()
    val ffseconds = diff.mod(60.0).toInt()
    return ffminutes.toString()+"分鐘"+ffseconds.toString()+"秒"
}
/**
 * Works the same way but starts from Date milliseconds, so the seconds can carry a fraction.
 */
fun dayshoursminutesDiff(from:java.util.Date,to:java.util.Date):String{
    val diff = (to.time - from.time)/1000.0
    val minutes = diff/60
    val hours = minutes/60
    val days = hours/24
    if(days >= 1) {
        val ffdays = (days - days.mod(1.0)).toInt()
        val ffhours = hours.mod(24.0).toInt()
        return ffdays.toString()+"日"+ffhours.toString()+"小時"
    }else if(hours >= 1){
        val ffhours = (hours - hours.mod(1.0)).toInt()
        val ffminutes = minutes.mod(60.0).toInt()
        return ffhours.toString()+"小時"+ffminutes.toString()+"分鐘"
    }
    val ffminutes = (minutes - minutes.mod(1.0)).toInt()
    val ffseconds = diff.mod(60.0).toInt()
    return ffminutes.toString()+"分鐘"+ffseconds.toString()+"秒"
}


/**
 * Returns fractional days; for example, a span of 36 hours gives 1.5.
 */
fun daysDiffTS(from:Timestamp,to:Timestamp): Double {
    return (((to.seconds*1000-from.seconds*1000)/1000.0)/60)/60/24

}
fun daysDiff(from:java.util.Date,to:java.util.Date): Double {
    return (((to.time - from.time)/1000.0)/60)/60/24

}

fun hoursBeforeTS(a:Timestamp):Double{
    // The Long division by 1000 truncates to whole seconds before the floating-point divisions
    // run.
    return (Date().time - a.seconds*1000) / 1000 / 60.0 / 60.0;
}
fun hoursBefore(a:java.util.Date):Double{
    return (Date().time - a.time) / 1000 / 60.0 / 60.0;
}
fun daysBefore(a:java.util.Date):Int{
    // Truncates toward zero: 47 hours ago gives 1, and anything within the last 24 hours gives 0.
    return (((Date().time - a.time) / 1000) / 60 / 60 / 24).toInt();
}

/**
 * Example: 400 days ago gives d=400 and 1 year; m=13.16 gives m%12=1 month, and 400%365%30.4 gives
 * 4.6, so 4 days.
 */
fun DayHouCount(a:java.util.Date):String{

    val t = (Date().time - a.time)/1000

    val s = t/60

    val h = s/60

    val d = h/24.0

    val m = d/30.4

    return if (d<1){
        "${Math.floor(h.toDouble()*1).toString()} 小時${Math.floor(s*1.0 % 60).toString()} 分鐘"
    }else if(d<365){
        "${Math.floor(d).toInt().toString()} 日 ${(h%24).toString()} 小時"}
    else "${Math.floor(d/365).toInt().toString()} 年 ${Math.floor(m%12).toInt().toString()} 月 ${Math.floor(d%365%30.4).toInt().toString()} 日"
}
fun DayHourBefore(a:java.util.Date):String{
    val t = (Date().time - a.time)/1000
    // d is a whole number of days because it comes from Long division. Months here are counted as
    // 28.5 days, so 400 days gives 1 year and 2 months.
    val d = t/60/60/24
    val w = d/7
    val m = d/28.5
    return if (d<1){
        "今日"
    }else if(d<365){
        "${d.toString()} 日"}
    else "${Math.floor(d/365.0).toInt().toString()} 年 ${Math.floor(m%12).toInt().toString()} 月"
}
fun getDateTimeFromUnixTime(epoc: Long):String{
    return try{
        // epoc is in seconds. Any failure returns the exception text instead of throwing.
        val date = Date(epoc*1000)
        return  MYDATETIMEFORMAT.format(date)
    }catch (e:Exception){
        e.toString()
    }
}
fun getDateTimeFromUnixTime_Time_OR_Date(epoc: Long):String{
    return try{
        val date = Date(epoc*1000)
        // The windows are 24-hour spans counted from now, not calendar days. Today's times show as
        // a clock time, the last six days as a weekday name, and anything older as a date.
        if(daysBefore(date) == 0){
            return  MYDATETIMEFORMAT_TIME.format(date)
        }else if(daysBefore(date) < 7){
            return  MYDATETIMEFORMAT_WEEKDAY.format(date)
        }else
        return  MYDATETIMEFORMAT_DATE.format(date)
    }catch (e:Exception){
        e.toString()
    }
}
fun getDateTimeFromUnixTimeWithDuration(epoc: Long):String{
    return try{
        val date = Date(epoc*1000)
        return  DayHourBefore(date)+" | "+MYDATETIMEFORMAT.format(date)
    }catch (e:Exception){
        e.toString()
    }
}
fun getDateTimeFromUnixTimeOnly(epoc: Long):String{
    return try{
        val date = Date(epoc*1000)
        return  MYDATETIMEFORMAT_TIME.format(date)
    }catch (e:Exception){
        e.toString()
    }
}
fun onSameDate(epoc1: Long,epoc2: Long):Int{
    return try {
        // Returns 2 when both values share the same formatted date and minute, 1 when they share
        // only the date, and 0 otherwise or on any exception.
        if(MYDATETIMEFORMAT_DATE.format(Date(epoc1*1000)) == MYDATETIMEFORMAT_DATE.format(Date(epoc2*1000)) && MYDATETIMEFORMAT_TIME.format(Date(epoc1*1000)) == MYDATETIMEFORMAT_TIME.format(Date(epoc2*1000)) ){
            2
        }else if(MYDATETIMEFORMAT_DATE.format(Date(epoc1*1000)) == MYDATETIMEFORMAT_DATE.format(Date(epoc2*1000))){
            1
        }else{
            0
        }
    }catch (e:Exception){
        0
    }
}
fun getDateTimeFromUnixDateOnly(epoc: Long):String{
    return try{
        val date = Date(epoc*1000)
        return  MYDATETIMEFORMAT_DATE.format(date)
    }catch (e:Exception){
        e.toString()
    }
}
fun getDateTimeFromUnixDateTime(epoc: Long):String{
    return try{
        val date = Date(epoc*1000)
        return  MYDATETIMEFORMAT_DATETIME.format(date)
    }catch (e:Exception){
        e.toString()
    }
}
fun getSecondFromLongIntegerOfNanaSecond(tt:Long):Long{
    // Example: 1500000000 ns gives 1 second here, and 500000000 as the remainder in the function
    // below.
    return tt/1000000000L
}
fun getNanoSecondFromLongIntegerOfNanaSecond(tt:Long):Int{
    return (tt - getSecondFromLongIntegerOfNanaSecond(tt)*1000000000L).toInt()
}
fun hideKeyboardu(activity: Activity) {
    Log.e("Fn", "hidekeyboard is CAlled" );
    // If no view has focus, nothing is hidden. Otherwise the focused view's window token is passed
    // to the input method manager.
    val view = activity.currentFocus
    view?.let { v ->
        Log.e("Fn", " ... do hiding " );
        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(v.windowToken, 0)
    }
}
