package com.selrilin.hkwelfare.extension

import com.selrilin.hkwelfare.AppTest
import com.selrilin.hkwelfare.db.DM
import org.junit.Assert.assertEquals
import org.junit.Test

/** The swear check (MyFnCheckSwear.checkSwear) that every post, reply and user name passes (the app passes a list). */
class SwearCheckTest : AppTest() {
    private fun swear(word: String, rank: Long) = DM.Swear(0, 1, rank, word)
    private val table = arrayListOf(swear("damn", 3), swear("hell", 7))

    @Test
    fun aListGivesTheRankOfTheFirstWordOfTheTableFoundInAnyItem() {
        // title and text are checked together; the table's order decides, not the items'
        assertEquals(3L, checkSwear(listOf("go to hell", "damn"), table))
        assertEquals(7L, checkSwear(listOf("Title", "what the hell"), table))
        assertEquals(0L, checkSwear(listOf("Title", "Text"), table))
        assertEquals(0L, checkSwear(emptyList<String>(), table))
        assertEquals(7L, checkSwear(listOf("shellfish"), table))   // words are found inside other words
        assertEquals(0L, checkSwear(listOf("oh damn it"), arrayListOf()))   // nothing synced yet: everything passes
    }
}
