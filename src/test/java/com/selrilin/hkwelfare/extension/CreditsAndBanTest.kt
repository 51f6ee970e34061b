package com.selrilin.hkwelfare.extension

import androidx.preference.PreferenceManager
import com.google.firebase.Timestamp
import com.selrilin.hkwelfare.AppTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** Daily credits (addCreditsIfTooLow) and ban time (saveExpiry, saveExpiryFromLongMillSecondString, checkIfIamBan). */
class CreditsAndBanTest : AppTest() {
    private val prefs get() = PreferenceManager.getDefaultSharedPreferences(context)
    private val day = 24 * 60 * 60_000L

    @Test
    fun oneCreditADayWhileBelowTheLimit() {
        // no credits saved yet: counts as 10, nothing is added
        addCreditsIfTooLow(5, context)
        assertFalse(prefs.contains("credits"))

        prefs.edit().putInt("credits", 3).commit()
        addCreditsIfTooLow(5, context)
        assertEquals(4, prefs.getInt("credits", 0))
        // the same day: no more
        addCreditsIfTooLow(5, context)
        assertEquals(4, prefs.getInt("credits", 0))
        // a day later: one more, then the limit stops it
        prefs.edit().putLong("lastAddDailyCredit", System.currentTimeMillis() - day - 60_000).commit()
        addCreditsIfTooLow(5, context)
        assertEquals(5, prefs.getInt("credits", 0))
        prefs.edit().putLong("lastAddDailyCredit", System.currentTimeMillis() - day - 60_000).commit()
        addCreditsIfTooLow(5, context)
        assertEquals(5, prefs.getInt("credits", 0))
    }

    @Test
    fun creditIsAddedWhenTheMainScreenResumes() {
        prefs.edit().putInt("credits", 0).commit()
        startMain()
        assertEquals(1, prefs.getInt("credits", 0))
    }

    @Test
    fun banLastsUntilTheSavedExpiry() {
        // never banned
        assertTrue(checkIfIamBan(context) > 0)
        // a ban from the profile's Timestamp: minutes still to wait come back negative
        saveExpiry(Timestamp(System.currentTimeMillis() / 1000 + 2 * 3600, 0), context)
        assertTrue(checkIfIamBan(context) in -120L..-119L)
        // a text that is no number keeps the ban
        saveExpiryFromLongMillSecondString("tomorrow", context)
        assertTrue(checkIfIamBan(context) < 0)
        // an expiry in the past lifts it
        saveExpiryFromLongMillSecondString((System.currentTimeMillis() - 10 * 60_000).toString(), context)
        assertEquals(10L, checkIfIamBan(context))
    }
}
