/*
 * Shared helpers for dialogs, image-view checks, number and list formatting, and calendar
 * arithmetic. The date functions form a pair: DatetoNum turns a yyyy-MM-dd string into a day count
 * from 1900, built from 28-day months plus leap-day and month-length corrections that toAdd, isAdd
 * and toAddmon supply. toDate reverses that count into a d/M/yyyy string using monDays.
 * TodayDateinExcel feeds today's date through DatetoNum.
 */
package com.selrilin.hkwelfare.extension

import android.content.Context
import android.content.DialogInterface
import android.graphics.drawable.BitmapDrawable
import android.widget.ImageView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import com.selrilin.hkwelfare.R
import java.text.DecimalFormat
import java.text.NumberFormat
import java.util.Calendar
import java.util.Locale

/**
 * Builds a two-button dialog where only the positive button runs ActionAfterOK; the negative
 * button just dismisses it, as does tapping outside.
 */
fun showAlertDialogU(title: String, message: String, posText: String, negText: String, ActionAfterOK: DialogInterface.OnClickListener, context: Context) {
    AlertDialog.Builder(context).apply {
        this.setTitle(title)
        this.setMessage(message)
        this.setPositiveButton(posText,ActionAfterOK)
        this.setNegativeButton(negText) { _, _ -> /* do nothing */ }
        this.setIcon(ContextCompat.getDrawable(context,R.drawable.ic_alert)) } .create().apply {
        setCanceledOnTouchOutside(true)
        show()
    }
}

/**
 * Single-button information dialog; touching outside does not dismiss it, so the user must press
 * the button.
 */
fun showAlertDialog(title: String, message: String, context: Context){
    AlertDialog.Builder(context).apply {
        this.setTitle(title)
        this.setMessage(message)
        this.setPositiveButton("確定"){_,_ -> /* do nothing */  }
        this.setIcon(ContextCompat.getDrawable(context,R.drawable.ic_alert)) }
        .create().apply {
            setCanceledOnTouchOutside(false)
            show()
        }
}

fun hasImage(view: ImageView): Boolean {
    val drawable = view.drawable
    var hasImage = drawable != null

    // A BitmapDrawable can exist without a bitmap, so it only counts as an image when its bitmap
    // is non-null.
    if (hasImage && drawable is BitmapDrawable) {
        hasImage = drawable.bitmap != null
    }
    return hasImage
}

/**
 * Rounds to a whole number and groups thousands with commas regardless of device locale, for
 * example 1234567.6 becomes "1,234,568".
 */
fun Double.formattedWithSeparator(): String {
    val formatter = NumberFormat.getInstance(Locale.US) as DecimalFormat
    formatter.applyPattern("#,###")
    return formatter.format(this)
}

/**
 * Joins items with "|" between them, so ["a","b"] gives "a|b" and an empty list gives "".
 */
fun convertArrayToString(dataArray: List<String>): String {
    var newString = ""
    for (i in dataArray.indices) {
        if (i > 0) newString += "|"
        newString += dataArray[i]
    }
    return newString
}

/**
 * Returns the date daysss days from now as dd/MM/yyyy followed by a weekday label; Calendar
 * numbers Sunday as 1, hence the minus one into a Sunday-first list.
 */
fun dateFromToday(daysss:Int): String{
    val dateToBePresented = Calendar.getInstance()
    dateToBePresented.add(Calendar.DAY_OF_YEAR, daysss )
    val weekDays = arrayListOf<String>("日","一","二","三","四","五","六")
    return "${if (dateToBePresented.get(Calendar.DAY_OF_MONTH)<10) "0" else ""}${dateToBePresented.get(Calendar.DAY_OF_MONTH)}/" +
            "${if (dateToBePresented.get(Calendar.MONTH)+1<10) "0" else ""}${dateToBePresented.get(Calendar.MONTH)+1}/" +//January starts with 0
            "${dateToBePresented.get(Calendar.YEAR)} 星期${weekDays[dateToBePresented.get(Calendar.DAY_OF_WEEK)-1]}"
}
fun daysToTargetDate(targetDate: Calendar): Int {
    val today = Calendar.getInstance()
    // Setting only year, month and day keeps the current time of day on both calendars, so their
    // difference is a whole number of days; past targets give negative results.
    today.set(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today[Calendar.DAY_OF_MONTH])
    val mydateCal = today.clone() as Calendar
    mydateCal.set(targetDate.get(Calendar.YEAR), targetDate.get(Calendar.MONTH), targetDate[Calendar.DAY_OF_MONTH])

    return ((mydateCal.timeInMillis - today.timeInMillis) / (1000 * 60 * 60 * 24)).toInt()
}

fun TodayDateinExcel() :Int {
    val pickdate = Calendar.getInstance()
    return DatetoNum("${pickdate.get(Calendar.YEAR)}-${if (pickdate.get(Calendar.MONTH)+1<10) "0" else ""}${pickdate.get(Calendar.MONTH)+1}-${if (pickdate.get(Calendar.DAY_OF_MONTH)<10) "0" else ""}${pickdate.get(Calendar.DAY_OF_MONTH)}")///Calendar Month start with 0
}
/**
 * Expects yyyy-MM-dd at fixed positions. Example 2000-03-01: 1 + 2*28 + 100*365 + 24 leap days + 4
 * extra month days + 1 = 36586.
 */
fun DatetoNum(dateinLongyy:String):Int{
    val dateinLong = dateinLongyy
    var msg = 0
    val y = dateinLong.substring(0,4).toInt()
    val m = dateinLong.substring(5,7).toInt()
    val d = dateinLong.substring(8,10).toInt()
    msg += d
    msg += (m-1)*28
    msg += (y-1900)*365
    msg += toAdd(y)
    msg += toAddmon(m,y)
    msg++
    return msg
}

/**
 * Counts leap years from 1900 up to, but not including, year.
 */
fun toAdd(year:Int):Int{
    var msg = 0
    for (i in 1900..(year-1)){
        if (isAdd(i)){
            msg++
        }
    }
    return msg
}

/**
 * Gregorian rule: centuries are leap years only when divisible by 400.
 */
fun isAdd(year:Int):Boolean{
    if (year.rem(400) == 0){
        return true
    }
    else if(year.rem(100) == 0){
        return false
    }
    else if (year.rem(4) == 0){
        return true
    }
    else{
        return false
    }
}

/**
 * Adds each preceding month's days beyond 28, for example March in a leap year gives 3 + 1 = 4.
 */
fun toAddmon(mon:Int,year:Int):Int{
    var msg = 0
    val montharray = arrayListOf<Int>(31,28,31,30,31,30,31,31,30,31,30,31,28,28)
    if(isAdd(year)){montharray[1] = 29}
    for(i in 0..(mon-2)){
        msg += montharray[i] - 28
    }

    return msg
}
fun monDays(mon:Int,year:Int):Int{
    val montharray = arrayListOf<Int>(31,28,31,30,31,30,31,31,30,31,30,31,0)
    if(isAdd(year)){montharray[1] = 29}
    return montharray.get(mon-1)
}
/**
 * Inverse of DatetoNum: 36586 gives year 2000 with 85 days left, minus 24 leap days gives 61, then
 * January and February are subtracted, leaving "1/3/2000".
 */
fun toDate(oridate:Int):String{
    var day = oridate - 1
    var month = 1
    var year = (day.minus(day.rem(365))/365)+1900
    day = day.rem(365)
    day -= toAdd(year)
    // When removing leap days leaves no days, the date belongs to the previous year, so that
    // year's length is added back.
    if (day < 1){
        year--
        if (isAdd(year)){
            day += 366
        }
        else {
            day += 365
        }
    }
    while (day > monDays(month,year)){
        day -= monDays(month,year)
        month++
    }
    return "$day/$month/$year"
}
