/*
 * Checks the eligibility calculator: ReadForumla evaluates arithmetic and lookup-table expressions
 * over the single-letter fields of UM.personalData, ReadCondition parses a compare type with its
 * ranges, and ReadWelfareCheck turns each WelfareCheck's conditions and rewards into results,
 * reward amounts and a best case. Conditions are written as name|field|rule and rewards as
 * case=expression|label, where [Cond_n] stands for the nth condition's result. Documents read from
 * Firestore pass through docToWelfarecheck first, which stops reading at the first missing Cond_n.
 */
package com.selrilin.hkwelfare.calc

import com.selrilin.hkwelfare.AppTest
import com.selrilin.hkwelfare.ReadForumla
import com.selrilin.hkwelfare.model.UM
import com.selrilin.hkwelfare.model.WelfareCheck
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** ReadFormula, ReadCondition, CheckRewards, ReadWelfareCheck / docToWelfarecheck over UM's types. */
class EligibilityFormulaTest : AppTest() {

    /**
     * Builds the profile every case reads: a, e and c come from income, family and age, while
     * b=200000, d=1, f=0 and g=2 are fixed, so with the defaults a=10000 and e=3.
     */
    private fun pd(income: Double = 10000.0, family: Int = 3, age: Int = 37) = UM.personalData().apply {
        a = income; b = 200000.0; c = age; d = 1; e = family; f = 0; g = 2
    }

    @Test
    fun formulaArithmeticVariablesAndMistakes() {
        val p = pd()
        // Multiplication binds before addition: a+e*2 is 10000+6=10006, while (a+e)*2 is 20006;
        // a/4/2 runs left to right, 2500 then 1250.
        val cases = mapOf(
            "a" to 10000.0, "e" to 3.0, "g" to 2.0, "7.5" to 7.5, "-a" to -10000.0,
            "a + b" to 210000.0, "a-e" to 9997.0, "a+e*2" to 10006.0, "(a+e)*2" to 20006.0,
            "a*(e-1)" to 20000.0, "a/4/2" to 1250.0, "((a+e))" to 10003.0,
            "-a+b" to 190000.0, "-2*a" to -20000.0,
            // mistakes the code checks for: unbalanced bracket, a condition reference, an unknown name
            "(a+b" to 0.0, "[Cond_1]*2" to 0.0, "x" to 0.0)
        // The formula text is the assertion message, so a failing case names itself; each value is
        // compared within 1e-9.
        for ((f, v) in cases) assertEquals(f, v, ReadForumla(p, f), 1e-9)
    }

    @Test
    fun negativeFactorVariableKeyAndUnknownName() {
        // A minus right after * is read as a negative factor: 10000 * -2 = -20000.
        assertEquals(-20000.0, ReadForumla(pd(), "a*-2"), 1e-9)
        // With family 2, e matches the key g, which is 2 in every pd, so the table returns 5; a
        // key can be a field name, not only a number.
        assertEquals(5.0, ReadForumla(pd(family = 2), "e in [(g,5),(3,1)]"), 0.0)
        assertEquals(0.0, ReadForumla(pd(), "abc"), 0.0)
    }

    @Test
    fun lookupTablesFirstMatchWins() {
        // Entries are tried left to right: age 65 matches >=65 first and gives 2, 64 falls through
        // to >=18 for 1, and 3 reaches <18 for 0.5.
        val table = "c in [(>=65,2),(>=18,1),(<18,0.5)]"
        assertEquals(2.0, ReadForumla(pd(age = 65), table), 0.0)
        assertEquals(1.0, ReadForumla(pd(age = 64), table), 0.0)
        assertEquals(0.5, ReadForumla(pd(age = 3), table), 0.0)
        // A bare key such as 1 or 12 acts as an equality test like =3; family 5 matches no entry
        // and the result is 0.
        val plain = "e in [(1,3000),(2,4500),(=3,6000),(12,9000),(<=0,1)]"
        assertEquals(6000.0, ReadForumla(pd(family = 3), plain), 0.0)
        assertEquals(9000.0, ReadForumla(pd(family = 12), plain), 0.0)
        assertEquals(1.0, ReadForumla(pd(family = 0), plain), 0.0)
        assertEquals(0.0, ReadForumla(pd(family = 5), plain), 0.0) // no entry matches
        assertEquals(4500.0 * 2, ReadForumla(pd(family = 2), "(e in [(2,4500)])*2"), 0.0)
    }

    /** One condition on the family size with [cond], rewarded by 100 x its result. */
    private fun check(cond: String, family: Int) =
        ReadWelfareCheck(listOf(WelfareCheck(docID = "x", conditions = mutableListOf("n|e|$cond"),
            rewards = mutableListOf("1=[Cond_1]*100|t"))), pd(family = family))[0]

    @Test
    fun conditionCompareTypesAndRanges() {
        // Every compare type is tried on both sides of 3 with result 1, so a pass shows 100 (1 x
        // 100) and a fail 0; => and =< and inner spaces are accepted spellings.
        val cases = listOf("=[(3,1)]" to mapOf(3 to 100.0, 4 to 0.0), ">[(3,1)]" to mapOf(3 to 0.0, 4 to 100.0),
            "<[(3,1)]" to mapOf(3 to 0.0, 2 to 100.0), ">=[(3,1)]" to mapOf(3 to 100.0, 2 to 0.0),
            "=>[(3,1)]" to mapOf(3 to 100.0, 2 to 0.0), "<=[(3,1)]" to mapOf(3 to 100.0, 4 to 0.0),
            "=< [ (3, 1) ]" to mapOf(3 to 100.0, 4 to 0.0))
        // mostRewardCase is expected to be 1 on a pass, the only reward case, and 0 on a fail.
        for ((cond, byLhs) in cases) for ((lhs, amt) in byLhs) {
            val r = check(cond, lhs)
            assertEquals("$cond @ $lhs", amt, r.mostRewardAmt, 0.0)
            assertEquals("$cond @ $lhs", amt > 0, r.passOrfail)
            assertEquals(if (amt > 0) 1 else 0, r.mostRewardCase)
        }
        // ranges: the first matching one gives the result; none matching keeps the last limit to show
        val ranges = "<=[(2,1),(4,0.5),(e*2,0.25)]"
        assertEquals(50.0, check(ranges, 3).mostRewardAmt, 0.0)
        assertEquals(100.0, check(ranges, 2).mostRewardAmt, 0.0)
        // Family 3 passes neither limit, so the result is 0 and finalchkvalue keeps the last limit
        // tried, 2.
        val none = check("<=[(1,1),(2,0.5)]", 3)
        assertEquals(listOf(0.0), none.conditionsResult)
        assertEquals(2.0, none.allConditionsRHS[0].finalchkvalue, 0.0)
        // a condition with no compare type reads no values and gives 0, keeping later conditions in place
        assertEquals(0, ReadCondition(pd(), "[(3,1)]").compareType)
        assertEquals(listOf(0.0), check("[(3,1)]", 3).conditionsResult)
        // The empty first condition still holds slot 1, so [Cond_2] reads the second condition's
        // pass and the reward is 100.
        val second = ReadWelfareCheck(listOf(WelfareCheck(docID = "x", conditions = mutableListOf("n|e|[(3,1)]", "m|e|=[(3,1)]"),
            rewards = mutableListOf("2=[Cond_2]*100|t"))), pd(family = 3))[0]
        assertEquals(100.0, second.mostRewardAmt, 0.0)

        // LHS and RHS counts that differ: every earlier result is cleared and the check fails
        val broken = check("=[(3,1)]", 3)
        // One extra LHS value makes allValueLHS longer than the RHS list before CheckRewards runs
        // again on the same object.
        broken.allValueLHS.add(1.0)
        CheckRewards(pd(), broken)
        assertFalse(broken.passOrfail)
        assertEquals(0.0, broken.mostRewardAmt, 0.0)
        assertTrue(broken.conditionsResult.isEmpty())
    }

    @Test
    fun unnamedConditionCountsAndPlainNumberConditionReadsNothing() {
        // The first condition has no name part yet still counts as Cond_1 and passes for family 3;
        // the second reads nothing, and the reward 1 x 100 is unaffected.
        val r = ReadWelfareCheck(listOf(WelfareCheck(docID = "x", conditions = mutableListOf("e|=[(3,1)]", "n|a|3"),
            rewards = mutableListOf("1=[Cond_1]*100|t"))), pd(family = 3))[0]
        assertEquals(100.0, r.mostRewardAmt, 0.0)
    }

    @Test
    fun welfareCheckDocsGiveBestRewardPerDoc() {
        // w1 has Cond_1, Cond_2 and Cond_4 with no Cond_3, and three rewards: one with case 1x2,
        // one with case 1 and one with no case part.
        put("welfareCheck/w1", mapOf("docID" to "w1", "title" to "allowance",
            "Cond_1" to "收入|a|<=[(8000,1),(12000,0.5)]", "Cond_2" to "家庭|e|>=[(3,1)]",
            "Cond_4" to "never read|a|<[(1,1)]",
            "Reward_1" to "1x2=[Cond_1]*[Cond_2]*1000|basic", "Reward_2" to "1=[Cond_1]*3000|top",
            "Reward_3" to "[Cond_2]*1500|same"))
        put("welfareCheck/w2", mapOf("docID" to "w2", "Cond_1" to "收入|a|<=[(8000,1)]", "Reward_1" to "1=[Cond_1]*3000|x"))
        // Sorting by id makes docs[0] w1 and docs[1] w2, matching motherpos 0 and 1 below.
        val docs = await(db.collection("welfareCheck").get()).documents.sortedBy { it.id }.map { docToWelfarecheck(it) }
        assertEquals(2, docs[0].conditions.size) // Cond_3 is missing, so Cond_4 is not read
        val (w1, w2) = ReadWelfareCheck(docs, pd(income = 10000.0, family = 3))

        assertEquals(listOf("收入", "家庭"), w1.allConditionName)
        assertEquals(listOf(10000.0, 3.0), w1.allValueLHS)
        // Income 10000 is above 8000 but within 12000, so Cond_1 gives 0.5; family 3 meets >=3 for
        // 1.
        assertEquals(listOf(0.5, 1.0), w1.conditionsResult)
        assertEquals(listOf("1x2", "1", ""), w1.allRewards.map { it.rewardReqCond })
        // Reward 1 is 0.5 x 1 x 1000 = 500, reward 2 is 0.5 x 3000 = 1500 and reward 3 is 1 x 1500
        // = 1500.
        assertEquals(listOf(500.0, 1500.0, 1500.0), w1.allRewards.map { it.rewardsAmt })
        assertEquals(2, w1.mostRewardCase) // a tie keeps the earlier case
        assertEquals(1500.0, w1.mostRewardAmt, 0.0)
        assertTrue(w1.passOrfail)
        assertEquals(0, w1.motherpos)

        // w2's only condition fails since 10000 is above 8000, so no case wins and finalchkvalue
        // keeps 8000.
        assertFalse(w2.passOrfail)
        assertEquals(0, w2.mostRewardCase)
        assertEquals(8000.0, w2.allConditionsRHS[0].finalchkvalue, 0.0)
        assertEquals(1, w2.motherpos)
    }
}
