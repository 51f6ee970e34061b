/*
 * Keeps time-based state in default shared preferences as epoch milliseconds: a daily credit
 * top-up timer and a ban expiry. Readers turn a stored time into minutes elapsed since it, so a
 * missing key reads as epoch zero and looks long past.
 */
package com.selrilin.hkwelfare.extension

import android.content.Context
import android.util.Log
import androidx.preference.PreferenceManager
import com.google.firebase.Timestamp
import com.selrilin.hkwelfare.activity.ActivityProfile
import java.util.Date

/**
 * Minutes since the stored time minus the interval; above zero means the interval has passed, for
 * example 1800 minutes elapsed against 1440 gives 360.
 */
fun checkLastSavedTime(keyname:String, timeintervalInMinutes:Long, context : Context): Long {
    val sharedPref = PreferenceManager.getDefaultSharedPreferences(context)
    val oldtime = Date(sharedPref.getLong(keyname, 0))
    Log.e(ActivityProfile.TAG, "oldtime is ${(oldtime.time)} , ${MYDATETIMEFORMAT.format(oldtime)}, hourbefore ${minuteBefore(oldtime)}")
    return (minuteBefore(oldtime) - timeintervalInMinutes)
}

/**
 * Adds one credit at most once per 24 hours while credits stay below maxCredit, starting from 10
 * when none are stored, then restarts the timer.
 */
fun addCreditsIfTooLow(maxCredit:Int, context : Context) {
    val sharedPref = PreferenceManager.getDefaultSharedPreferences(context)
    val currentCredit = sharedPref.getInt("credits", 10)
    if (currentCredit < maxCredit) {
        val canAddCredit = checkLastSavedTime("lastAddDailyCredit", 24 * 60, context)
        if (canAddCredit > 0) {
            Log.e("addCreditsIfTooLow", "OK, can add credit at wait ${canAddCredit} minute")
            with(sharedPref.edit()) {
                putInt("credits", currentCredit + 1)
                apply()
            }
            saveLastTime("lastAddDailyCredit", context)
        } else {
            Log.e("addCreditsIfTooLow", "Cannot add credit at wait ${canAddCredit} minute")
        }
    }
}

fun saveLastTime(keyname:String, context : Context) {
    val sharedPref = PreferenceManager.getDefaultSharedPreferences(context)
    val rightNow = Date(System.currentTimeMillis())
    with(sharedPref.edit()) {
        putLong(keyname, rightNow.time).commit()
        apply()
    }
}

//return minute before
private fun minuteBefore(date: Date): Long = (Date().time - date.time) / 1000 / 60

//////////////////////////////////
///use for expire date
//////////////////////////////////
fun checkIfIamBan(context : Context): Long {
    // Minutes since the stored ban expiry; a negative value means the expiry is still ahead.
    val sharedPref = PreferenceManager.getDefaultSharedPreferences(context)
    val oldtimeTmp = Date(sharedPref.getLong("myBanExpiryAt", 0))
    Log.e("checkIfIamBan", "oldtime is ${(oldtimeTmp.time)} , ${MYDATETIMEFORMAT.format(oldtimeTmp)}, hourbefore ${minuteBefore(oldtimeTmp)}, return ${minuteBefore(oldtimeTmp)}")
    return minuteBefore(oldtimeTmp)
}

fun saveExpiry(thets: Timestamp, context : Context) {
    val sharedPref = PreferenceManager.getDefaultSharedPreferences(context)
    Log.e("SaveExpiry", "Saving the timets = ${thets}, in shared = ${(thets.seconds) * 1000}")
    with(sharedPref.edit()) {
        // Timestamp seconds become milliseconds here, so its nanosecond part is dropped.
        putLong("myBanExpiryAt", (thets.seconds) * 1000).commit()

        apply()
    }
}

fun saveExpiryFromLongMillSecondString(thets: String, context : Context) {
    val sharedPref = PreferenceManager.getDefaultSharedPreferences(context)
    Log.e("SaveExpiry", "Saving the timets = ${thets}, in shared = ${thets}")
    // A string that is not a whole number leaves the stored expiry unchanged.
    val varTmp = thets.toLongOrNull()
    if (varTmp != null) {
        with(sharedPref.edit()) {
            putLong("myBanExpiryAt", varTmp).commit()
            apply()
        }
    }
}
