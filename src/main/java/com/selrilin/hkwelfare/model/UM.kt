/*
 * Groups serializable holder classes nested in UM. These include condition-and-reward evaluation
 * records, per-category product counts, benefit period summaries, news headlines and notices. Each
 * nested class that another one stores also implements Serializable, so a whole record can be
 * serialized together.
 */
package com.selrilin.hkwelfare.model

import java.io.Serializable
import java.util.Date

class UM {

    class ProductCatNos(
        var Cat : Int,
        var Nos : Int
    ) : Serializable

    class AllConditionAndRewards(

        var docID : String)  : Serializable {

        /**
         * These lists serialize only because their element types, ConditionRHS and RewardCheck,
         * implement Serializable too.
         */
        var allConditionName = mutableListOf<String>()
        var allValueLHS = mutableListOf<Double>()          // LHS of condition
        var allConditionsRHS = mutableListOf<ConditionRHS>()
        var conditionsResult = mutableListOf<Double>()
        var allRewards = mutableListOf<RewardCheck>()
        var passOrfail = false
        var mostRewardAmt = 0.0
        var mostRewardCase = 0
        /**
         * motherpos starts at -1, which is outside any valid list index.
         */
        var motherpos = -1

    }

    class RewardCheck(

        var rewardReqCond : String,
        var rewardsFormula : String,
        var rewardsText : String

    ) : Serializable {
        /**
         * rewardsAmt is not a constructor parameter, so it stays 0.0 until it is assigned after
         * construction.
         */
        var rewardsAmt = 0.0

    }

    class compareValue(
        var checkvalue : Double,
        var resultvalue : Double

    ) : Serializable

    class ConditionRHS : Serializable {

        var compareType = 0

        var compareValues = mutableListOf<compareValue>()
        var finalchkvalue = 0.0

    }

    class personalData : Serializable {

        var a = 5000.0
        var b = 6000.0
        var c = 37
        var d = 0
        var e = 3
        var f = 0
        var g = 1
    }

    class benefit_summary : Serializable {

        var snappos = 0
        var statuscase = 0
        var datestart : Date? = null
        var datestartText : String? = null
        var dateend : Date? = null
        var dateendText : String? = null
    }


    class NewsHeadLine : Serializable {

        /**
         * Here rdate is an Int, while MyNotices.rdate is a nullable Date.
         */
        var rdate = 0
        var rtitle : String? = null
        var rDescription : String? = null
        var rphoto : String? = null
        var rLink : String? = null
    }


    class MyNotices : Serializable {

        var docID: String? = null
        var rdate: Date? = null
        var rtitle : String? = null
        var rDescription : String? = null
    }



}
