/*
 * Builds a UM.personalData from the default shared preferences, filling each field from its own
 * stored key.
 */
package com.selrilin.hkwelfare.extension

import android.content.Context
import androidx.preference.PreferenceManager
import com.selrilin.hkwelfare.model.UM

fun loadPD(context: Context): UM.personalData {

    val sf = PreferenceManager.getDefaultSharedPreferences(context)
    // Any missing key yields zero. Stored floats are widened to Double.
    return UM.personalData().apply {
        a = sf.getFloat("PDincome",0f).toDouble()
        b = sf.getFloat("PDasset", 0f).toDouble()
        c = sf.getInt("PDage",0)
        d = sf.getInt("PDold", 0)
        e = sf.getInt("PDfamilysize", 0)
        f = sf.getInt("PDisSignalParent", 0)
        g = sf.getInt("PDchild", 0)
    }
}
