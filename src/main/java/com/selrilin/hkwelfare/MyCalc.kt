/*
 * Converts "yyyy-mm-dd" strings to a day count from 1900 and back to "d/m/yyyy", plus dp-to-pixel
 * helpers. DatetoNum validates with checkformatOK, then adds 365 per year, leap days from toAdd,
 * 28 per earlier month plus toAddmon's excess, and the day. toDate divides by 365, takes off leap
 * days, then walks months with monDays, all using isAdd's leap rule.
 */
package com.selrilin.hkwelfare

import android.content.res.Resources
import android.util.Log
import kotlin.collections.arrayListOf
import kotlin.text.toIntOrNull

fun DatetoNum(dateinLongyy: String): Int{
    // assume date format always yyyy-mm-dd
    var yyyy:Int=43831//1/1/2020

    // A string failing validation returns the default unchanged.
    if (checkformatOK(dateinLongyy)){
        var numtemp = 0
        val YY = dateinLongyy.substring(0,4)
        val MM = dateinLongyy.substring(5,7)
        val DD = dateinLongyy.substring(8,10)
        numtemp = (YY+MM+DD).toInt()
        val year = (numtemp-numtemp.rem(10000))/10000
        val month = (numtemp-year*10000-(numtemp-year*10000).rem(100))/100
        val day = numtemp - year*10000 - month*100
        // day count counted from 1900
        yyyy = (year-1900)*365+(month-1)*28+day+ toAdd(year)+ toAddmon(month,year)+1
    }
    // For "2020-01-01": 120*365=43800, +0 months, +1 day, +29 leap years (1904–2016), +0 excess,
    // +1 gives 43831.
    return yyyy
}

fun checkformatOK(dateinLongyy: String):Boolean{
    var temp:Boolean=false
    //check data input format , "0000-00-00"
    if(dateinLongyy.length!=10){
        Log.e("checkforOK","not length in 10")
    }else if(dateinLongyy.substring(4,5)!="-"){
        Log.e("checkforOK","not correct -1  : "+dateinLongyy +", " + dateinLongyy.substring(4,4))
    }else if(dateinLongyy.substring(7,8)!="-"){
        Log.e("checkforOK","not correct -2 : "+dateinLongyy +" , " +dateinLongyy.substring(7,7))
    }else if(dateinLongyy.substring(0,4).toIntOrNull()==null){
        Log.e("checkforOK","not correct yyyy")
    }else if(dateinLongyy.substring(5,7).toIntOrNull()==null){
        Log.e("checkforOK","not correct mm")
    }else if(dateinLongyy.substring(8,10).toIntOrNull()==null){
        Log.e("checkforOK","not correct dd")
    }else{
        temp = true
    }
    return temp
}


fun toAdd(year:Int):Int{
    var add2 = 0
    // Empty range for year ≤ 1900 returns 0; toAdd(2020) is 29.
    for(i in 1900..year-1){
        if(isAdd(i)){
            add2++
        }
    }
    return add2
}
fun toAddmon(mon:Int , year:Int):Int{//count the days beyond 28 in the months before mon
    val arDay = arrayListOf<Int>(31,28,31,30,31,30,31,31,30,31,30,31,28,28)
    if( isAdd(year) ){//if is leap year then feb becomes 29
        arDay.set(1,29)
    }
    var eachmon:Int = 0
    // Sums months before mon only: toAddmon(3, 2021) is 3+0=3; mon=1 gives 0.
    for (i in 0..mon-2) {
        eachmon = eachmon +(arDay[i]-28)
    }
    return eachmon
}


fun isAdd(year: Int): Boolean {
    // Gregorian rule: 2000 true, 1900 false, 2024 true.
    if (year % 400 == 0) {
        return true
    } else if (year % 100 == 0) {
        return false
    } else return (year % 4 == 0)
}
//.....................................................
fun monDays(mon: Int, year: Int): Int {
    val arDay = arrayListOf(31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31,0)
    if ( isAdd(year) ) {
        arDay[1]=29
    }
    // mon is 1-based.
    return arDay[mon-1]
}
//.....................................................
fun toDate(oridate:Int):String{
    // toDate(43831): 43830 gives year 2020 remainder 30, minus 29 leap days leaves 1, so
    // "1/1/2020".
    val daytemp = oridate-1
    var accyear:Int = 1900+((daytemp-daytemp.rem(365))/365)
    var accmonth:Int = 1
    var accdays = daytemp.rem(365)- toAdd(accyear)
    // leap days pushed the date back into the previous year
    if (accdays < 1){
        accyear = accyear-1
        accdays += if (isAdd(accyear)) 366 else 365
    }
    while (accdays> monDays(accmonth, accyear)) {
        accdays=accdays-monDays(accmonth,accyear)
        accmonth+=1
    }
    return(""+accdays+"/"+accmonth+"/"+accyear)
}

val Int.dp: Int
    get() = (this * Resources.getSystem().displayMetrics.density + 0.5F).toInt()

val Float.dp: Int
    get() = (this * Resources.getSystem().displayMetrics.density + 0.5F).toInt()
