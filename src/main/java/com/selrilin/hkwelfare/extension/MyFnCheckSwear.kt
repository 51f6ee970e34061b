/*
 * Checks text against a list of swear words and returns a score: 1 for a String match, the matched
 * entry's rank for a list, 99 for any other input type, and 0 when nothing matches.
 */
package com.selrilin.hkwelfare.extension

import android.util.Log
import com.selrilin.hkwelfare.db.DM

fun checkSwear(theStringOrInArray: Any, swearDB: ArrayList<DM.Swear>) : Long {
    Log.e("checkSwear", "checkSwear is called")
    when (theStringOrInArray) {
        is String -> {
            for (curSwear in swearDB) {
                if (theStringOrInArray.contains(curSwear.cname)) {
                    Log.e("checkSwear", "checkSwear is called")
                    return 1
                }
            }
        }
        is List<*> -> {
            Log.e("checkSwear", "type input is List<*>")
            // swearDB is the outer loop, so the earliest swear entry wins. A non-String list item
            // throws ClassCastException.
            for (curSwear in swearDB) {
                for (curQueryItem in theStringOrInArray) {
                    if ((curQueryItem as String).contains(curSwear.cname)) {
                        return curSwear.rank
                    }
                }
            }
        }
        else -> {
            Log.e("checkSwear", "Unknown type input")
            return 99
        }
    }
    return 0
}
