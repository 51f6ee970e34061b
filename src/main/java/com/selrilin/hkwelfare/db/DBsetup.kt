/*
 * Seeds the local database tables with sample data on first use, then zeroes a saved integer per
 * local table in the default SharedPreferences. The nine DAO objects are created lazily from the
 * context, so none is constructed until setupStep1 touches it. An empty table 01 acts as the sign
 * that setup has not run: every DAO is then seeded, followed by the preference reset. Otherwise
 * the call changes nothing.
 */
package com.selrilin.hkwelfare.db

import android.content.Context
import android.util.Log
import androidx.preference.PreferenceManager
import com.selrilin.hkwelfare.db.base.DB01DizForumCatA
import com.selrilin.hkwelfare.db.base.DB02DizForumCatB
import com.selrilin.hkwelfare.db.base.DB03Swear
import com.selrilin.hkwelfare.db.base.DB04Holiday
import com.selrilin.hkwelfare.db.base.DB05ListingCatA
import com.selrilin.hkwelfare.db.base.DB06ListingCatB
import com.selrilin.hkwelfare.db.base.DB07ListingCatC
import com.selrilin.hkwelfare.db.base.DB11Myjobcat
import com.selrilin.hkwelfare.db.base.DB12SysMesg
import com.selrilin.hkwelfare.fsdb.DbConstants

class DBsetup(private val context: Context) {
    companion object {
        const val TAG = "SetupDB"
    }

    /**
     * The DAO is built on first access and reused after that.
     */
    private val item01DAO: DB01DizForumCatA by lazy {
        DB01DizForumCatA(context)
    }
    private val item02DAO: DB02DizForumCatB by lazy {
        DB02DizForumCatB(context)
    }
    private val item03DAO: DB03Swear by lazy {
        DB03Swear(context)
    }
    private val item04DAO: DB04Holiday by lazy {
        DB04Holiday(context)
    }
    private val item05DAO: DB05ListingCatA by lazy {
        DB05ListingCatA(context)
    }
    private val item06DAO: DB06ListingCatB by lazy {
        DB06ListingCatB(context)
    }
    private val item07DAO: DB07ListingCatC by lazy {
        DB07ListingCatC(context)
    }
    private val item11DAO: DB11Myjobcat by lazy {
        DB11Myjobcat(context)
    }
    private val item12DAO: DB12SysMesg by lazy {
        DB12SysMesg(context)
    }

    fun setupStep1() {
        Log.e(TAG, "setupStep1 is called")
        // Only table 01's count is checked, so the other tables are seeded whatever they already
        // contain.
        if (item01DAO.count == 0) {
                item01DAO.createSampleData()
                item02DAO.createSampleData()
                item03DAO.createSampleData()
                item04DAO.createSampleData()
                item05DAO.createSampleData()
                item06DAO.createSampleData()
                item07DAO.createSampleData()
                item11DAO.createSampleData()
                item12DAO.createSampleData()

                // Preferences are reset only together with seeding, never on a call where table 01
                // already has rows.
                ResetSavedData()
        }
    }

    private fun ResetSavedData() {
        val preferenceManager = PreferenceManager.getDefaultSharedPreferences(context)
        val editor = preferenceManager.edit()

        // Reset the saved value of every local table to 0
        for (ai in DbConstants.tablesNameInLocalDB.indices) {
            // Each key is a table name taken from DbConstants.tablesNameInLocalDB.
            editor.putInt(DbConstants.tablesNameInLocalDB[ai], 0)
        }
        // apply() updates the in-memory preferences at once and writes them to disk in the
        // background, without reporting failure.
        editor.apply()
    }
}
