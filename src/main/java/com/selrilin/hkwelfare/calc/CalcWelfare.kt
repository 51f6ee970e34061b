/*
 * CalcWelfare hands the checks and personal data to ReadWelfareCheck and returns its result list.
 * docToWelfarecheck maps a Firestore document onto WelfareCheck and then appends its numbered
 * Cond_ and Reward_ string fields.
 */
package com.selrilin.hkwelfare.calc

import android.util.Log

import com.google.firebase.firestore.DocumentSnapshot
import com.selrilin.hkwelfare.model.UM
import com.selrilin.hkwelfare.model.WelfareCheck

fun CalcWelfare(
        welfarecheck: List<WelfareCheck>,
        mypersonalData: UM.personalData
): List<UM.AllConditionAndRewards> {
    val list: List<UM.AllConditionAndRewards> = ArrayList()
    return ReadWelfareCheck(
            welfarecheck, mypersonalData
    )
}

fun docToWelfarecheck( snapshot: DocumentSnapshot ): WelfareCheck {
    val temp = WelfareCheck()
    val welfarecheck = snapshot.toObject(WelfareCheck::class.java)

    // If the mapping fails, the error is logged and an empty WelfareCheck is returned.
    if (welfarecheck==null) {
        Log.e( "wfCheck", "Error in read welfarecheck toobject. "+snapshot.data )
        return temp
    }
    var i = 1
    // Reading stops at the first missing number, so fields must run from 1 without gaps: Cond_1,
    // Cond_2 and Cond_4 yield two conditions.
    while (snapshot.getString("Cond_${i}")!=null) {
        welfarecheck.conditions.add( snapshot.getString("Cond_${i}")!! )
        i++
    }
    i = 1
    while (snapshot.getString("Reward_${i}")!=null) {
        welfarecheck.rewards.add( snapshot.getString("Reward_${i}")!! )
        i++
    }

    return welfarecheck
}
