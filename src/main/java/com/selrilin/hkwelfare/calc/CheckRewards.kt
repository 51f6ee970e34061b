/*
 * CheckRewards scores one AllConditionAndRewards against the person's data and writes the results
 * back into the same object. Each left-hand value is matched against its condition's compare
 * values to give a factor, stored in conditionsResult. Those factors are then put into each reward
 * formula in place of [Cond_n] and evaluated by ReadForumla. The largest amount found becomes the
 * best case.
 */
package com.selrilin.hkwelfare.calc

import com.selrilin.hkwelfare.ReadForumla
import com.selrilin.hkwelfare.model.UM

fun CheckRewards(
        abcde: UM.personalData,
        alldata: UM.AllConditionAndRewards
) {
    // Reset first, so a repeat call starts clean. A mismatch between LHS and RHS counts then
    // returns with no pass and no reward.
    alldata.conditionsResult.clear()
    alldata.passOrfail = false
    alldata.mostRewardAmt = 0.0
    alldata.mostRewardCase = 0

    // check the LHS and RHS counts are exactly equal
    if (alldata.allValueLHS.size != alldata.allConditionsRHS.size) return

    // check all conditions
    if (alldata.allValueLHS.isNotEmpty()) {
        var i1 = 0
        var tempResult: Double; var tempsize: Int
        for (i2 in alldata.allValueLHS) {
            // reset for each lhs to check suit rhs range
            tempResult = 0.0; tempsize = 0

            // A condition with no compare values adds a 0.0 entry, so `conditionsResult` stays
            // index-aligned with `allValueLHS` and `[Cond_n]`.
            if (alldata.allConditionsRHS[i1].compareValues.isNotEmpty()) {
                tempsize = alldata.allConditionsRHS[i1].compareValues.size
                // Compare values are tried in list order and the first match wins, so order
                // matters. Example: type 2 with checkvalues [50000, 20000] and an LHS of 30000
                // fails 50000, passes 20000 and takes its resultvalue.
                for ( i3 in 0..tempsize-1) {
                    // A compareType outside 1 to 5 matches nothing and leaves the factor at 0.0.
                    when (alldata.allConditionsRHS[i1].compareType) {
                        // equal to
                        1 -> {
                            if (i2.toDouble() == alldata.allConditionsRHS[i1].compareValues[i3].checkvalue) {
                                alldata.allConditionsRHS[i1].finalchkvalue = alldata.allConditionsRHS[i1].compareValues[i3].checkvalue
                                tempResult = alldata.allConditionsRHS[i1].compareValues[i3].resultvalue
                                break
                            }
                        }
                        // greater than
                        2 -> {
                            if (i2.toDouble() > alldata.allConditionsRHS[i1].compareValues[i3].checkvalue) {
                                alldata.allConditionsRHS[i1].finalchkvalue = alldata.allConditionsRHS[i1].compareValues[i3].checkvalue
                                tempResult = alldata.allConditionsRHS[i1].compareValues[i3].resultvalue
                                break
                            }
                        }
                        // less than
                        3 -> {
                            if (i2.toDouble() < alldata.allConditionsRHS[i1].compareValues[i3].checkvalue) {
                                alldata.allConditionsRHS[i1].finalchkvalue = alldata.allConditionsRHS[i1].compareValues[i3].checkvalue
                                tempResult = alldata.allConditionsRHS[i1].compareValues[i3].resultvalue
                                break
                            }
                        }
                        // greater than or equal to
                        4 -> {
                            if (i2.toDouble() >= alldata.allConditionsRHS[i1].compareValues[i3].checkvalue) {
                                alldata.allConditionsRHS[i1].finalchkvalue = alldata.allConditionsRHS[i1].compareValues[i3].checkvalue
                                tempResult = alldata.allConditionsRHS[i1].compareValues[i3].resultvalue
                                break
                            }
                        }
                        // less than or equal to
                        5 -> {
                            if (i2.toDouble() <= alldata.allConditionsRHS[i1].compareValues[i3].checkvalue) {
                                alldata.allConditionsRHS[i1].finalchkvalue = alldata.allConditionsRHS[i1].compareValues[i3].checkvalue
                                tempResult = alldata.allConditionsRHS[i1].compareValues[i3].resultvalue
                                break
                            }
                        }
                    }
                }

                // With no match, or a match whose result is 0.0, finalchkvalue falls back to the
                // last compare value's checkvalue.
                if (tempResult==0.0) {
                    alldata.allConditionsRHS[i1].finalchkvalue = alldata.allConditionsRHS[i1].compareValues[tempsize-1].checkvalue
                }

            }
            // One entry is added per LHS value, so index i here is placeholder [Cond_i+1].
            alldata.conditionsResult.add(tempResult)
            i1++
        }
    }

    // check all rewards
    if (alldata.allRewards.isNotEmpty()) {
        var tempforulas: String; var rewardsamt: Double
        for (i1 in 0..alldata.allRewards.size-1) {
            tempforulas = alldata.allRewards[i1].rewardsFormula
            if (alldata.conditionsResult.size>0) {
                for (i3 in 0..alldata.conditionsResult.size-1) {
                    // The closing bracket stops [Cond_1] from matching inside [Cond_10]. Factors
                    // are inserted as Double text, such as 1.0.
                    tempforulas = tempforulas.replace("[Cond_${i3+1}]", "${alldata.conditionsResult[i3]}", false)
                }
            }
            rewardsamt = ReadForumla(
                    abcde,
                    tempforulas
            )
            alldata.allRewards[i1].rewardsAmt = rewardsamt

            // The test is strictly greater, so only amounts above 0.0 count as a pass, and on a
            // tie the earlier reward is kept. Example: amounts [0.0, 3000.0, 3000.0] give case 2,
            // which is 1-based, and passOrfail true.
            if (alldata.mostRewardAmt < rewardsamt) {
                alldata.mostRewardAmt = rewardsamt
                alldata.mostRewardCase = (i1+1)
                alldata.passOrfail = true
            }
        }
    }
}
