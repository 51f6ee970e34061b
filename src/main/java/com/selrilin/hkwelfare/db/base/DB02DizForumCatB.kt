/*
 * Maps second-level forum categories to and from the discussforumcatB02 table in the same DBBasic
 * pattern as the first-level table. The only difference is an extra disforArcode column that holds
 * the item's jobcatrcode. createSampleData has an empty body and inserts nothing.
 */
package com.selrilin.hkwelfare.db.base

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import com.selrilin.hkwelfare.db.DM

class DB02DizForumCatB(context: Context)  : DBBasic<DM.ForumSubcat>(context){
    override val TABLE_NAME2        = TABLE_NAME
    /**
     * jobcatrcode is stored under DISFORARCODE, and getRecord reads it back at position 2.
     */
    override fun itemToContentValues(item: DM.ForumSubcat, cv: ContentValues) {
        cv.put(RCODE, item.rcode)
        cv.put(DISFORARCODE, item.jobcatrcode)
        cv.put(CNAME, item.cname)
        cv.put(RDESCR, item.rdescr)
        cv.put(RENABLE, item.renable)
        cv.put(KEYIMAGE, item.keyimage)
    }

    /**
     * Positions follow CREATE_TABLE: _id 0, rcode 1, disforArcode 2, cname 3, rdescr 4, renable 5,
     * keyimage 6.
     */
    override fun getRecord(cursor: Cursor): DM.ForumSubcat {
        var r =  DM.ForumSubcat().apply{
            id          = cursor.getLong(0)
            rcode       = cursor.getLong(1)
            jobcatrcode = cursor.getLong(2)
            cname       = cursor.getString(3)
            rdescr      = cursor.getString(4)
            renable     = cursor.getInt(5)
            keyimage    = cursor.getString(6)
        }
        return  r
    }

    fun createSampleData() {
    }
    companion object {
        val TABLE_NAME = "discussforumcatB02"

        val RCODE = "rcode"
        val DISFORARCODE = "disforArcode"
        val CNAME = "cname"
        val RDESCR = "rdescr"
        val RENABLE = "renable"
        val KEYIMAGE = "keyimage"

        /**
         * All six data columns are NOT NULL, so every field of an inserted item must be non-null.
         */
        val CREATE_TABLE = "CREATE TABLE " + TABLE_NAME +
                " (_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                RCODE + " INTEGER NOT NULL, " +
                DISFORARCODE + " INTEGER NOT NULL, " +
                CNAME       + " TEXT NOT NULL," +
                RDESCR      + " TEXT NOT NULL," +
                RENABLE     + " INTEGER NOT NULL, " +
                KEYIMAGE    + " TEXT NOT NULL )"
    }
}
