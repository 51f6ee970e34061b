package com.selrilin.hkwelfare.extension

import android.content.Context
import androidx.preference.PreferenceManager
import com.selrilin.hkwelfare.model.UM

fun loadPD(context: Context): UM.personalData {

    val sf = PreferenceManager.getDefaultSharedPreferences(context)
    // Missing keys load as 0. A key stored under a different type makes getFloat/getInt throw
    // ClassCastException.
    return UM.personalData().apply {
        incomeCeiling = sf.getFloat("PDincome",0f)
        assets = sf.getFloat("PDasset", 0f)
        age = sf.getInt("PDage",0)
        childCount = sf.getInt("PDold", 0)
        householdSize = sf.getInt("PDfamilysize", 0)
        isSignalParent = sf.getInt("PDisSignalParent", 0)
        hasChild = sf.getInt("PDchild", 0)
    }
}
