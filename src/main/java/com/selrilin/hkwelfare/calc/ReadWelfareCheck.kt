/*
 * Builds one UM.AllConditionAndRewards per WelfareCheck. Each "|"-separated condition becomes a
 * name, a LHS value from ReadForumla and a RHS from ReadCondition, added to three lists kept
 * index-aligned. Each reward string becomes a UM.RewardCheck. CheckRewards then runs on the filled
 * object, and the object's input index is kept as motherpos.
 */
package com.selrilin.hkwelfare.calc

import com.selrilin.hkwelfare.ReadForumla
import com.selrilin.hkwelfare.model.UM
import com.selrilin.hkwelfare.model.WelfareCheck

fun ReadWelfareCheck(wfcdoc: List<WelfareCheck>, abcde: UM.personalData)
:List<UM.AllConditionAndRewards>{
    val archs = mutableListOf<UM.AllConditionAndRewards>()

    if (wfcdoc.size>0) {
        for (i in wfcdoc.indices) {

            // docID must be non-null, or the !! throws a NullPointerException.
            val allc = UM.AllConditionAndRewards(wfcdoc[i].docID!!)

            if (wfcdoc[i].conditions.size > 0) {
                for (j in wfcdoc[i].conditions.indices) {
                    val a = wfcdoc[i].conditions[j].split("|").toTypedArray()
                    // "name|lhs|rhs" form; condition strings with neither three nor two parts are
                    // skipped.
                    if (a.size == 3) {
                        allc.allConditionName.add(a[0])
                        allc.allValueLHS.add(ReadForumla(abcde, a[1]))
                        allc.allConditionsRHS.add(ReadCondition(abcde, a[2]))
                    }
                    if (a.size == 2) {
                        // An empty name keeps allConditionName aligned with the two value lists.
                        allc.allConditionName.add("")
                        allc.allValueLHS.add(ReadForumla(abcde, a[0]))
                        allc.allConditionsRHS.add(ReadCondition(abcde, a[1]))
                    }

                }
            }
            if (wfcdoc[i].rewards.size > 0) {
                for (j in wfcdoc[i].rewards.indices) {
                    val a = wfcdoc[i].rewards[j].split("|").toTypedArray()
                    if (a.size == 2) {
                        if (a.size == 2) {
                            // For example, "amt=500|note" gives RewardCheck("amt", "500", "note").
                            // Text without exactly one '=' goes to the else branch with only its
                            // first piece.
                            val b = a[0].split("=").toTypedArray()
                            if (b.size == 2) {
                                allc.allRewards.add(UM.RewardCheck(b[0], b[1], a[1]))
                            } else {
                                allc.allRewards.add(UM.RewardCheck("", b[0], a[1]))
                            }
                        }
                    } else {
                        // Any reward without exactly two "|" parts still gets an entry, holding
                        // "1" and a fixed marker text.
                        allc.allRewards.add(UM.RewardCheck("", "1", "'有問題'"))
                     }
                }
            }
            // Runs only after every condition and reward of this document has been added.
            CheckRewards(abcde, allc)

            allc.motherpos = i
            archs.add(allc)
        }
    }
    return archs
 }
