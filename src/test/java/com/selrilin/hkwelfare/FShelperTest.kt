package com.selrilin.hkwelfare

import com.google.firebase.Timestamp
import com.google.firebase.firestore.DocumentChange
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** FShelper's paging: first page, older pages by cursor or timestamp, new items one at a time. */
class FShelperTest : AppTest() {
    fun ts(i: Int) = Timestamp(1_700_000_000L + i, 0)
    fun add(vararg ids: Int) = ids.forEach { put("c/d$it", mapOf("createdAt" to ts(it))) }

    /** Records what the helper hands on; like the app's screens it listens for new ones after each batch. */
    inner class Screen(private val relisten: Boolean = true) : FShelper.openInterface {
        val got = ArrayList<String>()
        var allOld = 0
        lateinit var h: FShelper
        override fun onDocAddInFSHelper(change: DocumentChange, isLast: Boolean, isLoadingNew: Boolean) {
            got.add((if (isLoadingNew) "new:" else "old:") + change.document.id + (if (isLast) "!" else ""))
            if (isLast && relisten) { h.removereg(); h.isLoadingNew = true; h.SetupQueryToListen() }
        }
        override fun allOldisLoaded() { allOld++ }
        fun start(seed: (FShelper) -> Unit = {}): Screen {
            h = FShelper(db.collection("c"), this)
            h.orderFieldName = "createdAt"
            seed(h)
            h.SetupQueryToListen()
            idle()
            return this
        }
        fun loadOld(): List<String> { got.clear(); h.loadold(); idle(); return got.toList() }
    }

    @Test
    fun firstPageIsTheNewestFiveThenOlderPagesUntilNoneAreLeft() {
        add(*(1..12).toList().toIntArray())
        val s = Screen().start()
        assertEquals(listOf("old:d12", "old:d11", "old:d10", "old:d9", "old:d8!"), s.got)
        assertEquals(listOf("old:d7", "old:d6", "old:d5", "old:d4", "old:d3!"), s.loadOld())
        assertEquals(listOf("old:d2", "old:d1!"), s.loadOld())
        assertEquals(emptyList<String>(), s.loadOld())
        assertEquals(1, s.allOld)
        assertTrue(s.h.allOldLoaded)
    }

    @Test
    fun newItemsComeOneAtATimeAfterTheNewest() {
        add(1, 2, 3)
        val s = Screen().start()
        s.got.clear()
        add(4, 5)   // two arrive together: the second follows once the screen listens again
        idle()
        idle()
        assertEquals(listOf("new:d4!", "new:d5!"), s.got)
    }

    @Test
    fun storedRowsSeedTheCursorsByTimestamp() {
        add(*(1..12).toList().toIntArray())
        // the screen already holds d6..d10 locally: newer ones start after d10, older ones before d6
        val s = Screen().start { it.docTimeStamp = ts(10); it.docTimeStampOldSide = ts(6) }
        assertEquals(listOf("new:d11!", "new:d12!"), s.got)
        assertEquals(listOf("old:d5", "old:d4", "old:d3", "old:d2", "old:d1!"), s.loadOld())
    }

    @Test
    fun deletingTheItemOnTheOneItemNewerPageHandsOnTheNextOne() {
        add(1, 2, 3, 5, 6)
        // like the wait list, the screen stays on its one-item newer page (d5) after the batch
        val s = Screen(relisten = false).start { it.docTimeStamp = ts(3); it.docTimeStampOldSide = ts(1) }
        assertEquals(listOf("new:d5!"), s.got)
        await(db.runTransaction { it.delete(db.document("c/d5")); null })   // d6 takes its place: a removal and an addition
        idle()
        assertEquals("new:d6", s.got.last().removeSuffix("!"))
    }

    @Test
    fun aCachedFirstSnapshotIsHandedOnOnceTheServerConfirmsIt() {
        add(1, 2, 3)
        Screen(relisten = false).start().h.removereg()
        // the same query again: the database answers from its cache first
        val s = Screen().start()
        assertEquals(listOf("old:d3", "old:d2", "old:d1!"), s.got)
    }
}
