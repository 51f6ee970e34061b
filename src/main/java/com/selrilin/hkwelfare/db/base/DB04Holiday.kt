/*
 * Maps DM.Holiday objects to and from rows of the single-column holiday04 table.
 * itemToContentValues fills the rdate column for writes, getRecord rebuilds an item from a cursor
 * row, and the companion holds the schema.
 */
package com.selrilin.hkwelfare.db.base

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import com.selrilin.hkwelfare.db.DM

class DB04Holiday(context: Context) : DBBasic<DM.Holiday>(context) {

    override val TABLE_NAME2: String
        get() = TABLE_NAME


    override fun itemToContentValues(item: DM.Holiday, cv: ContentValues) {
        cv.put(RDATE, item.rdate)
    }

    /**
     * Reads by position, so index 0 must be _id and index 1 must be rdate, matching the
     * CREATE_TABLE column order.
     */
    override fun getRecord(cursor: Cursor): DM.Holiday {
        val item = DM.Holiday()
        item.id = cursor.getLong(0)
        item.rdate = cursor.getInt(1)
        return item
    }

    fun createSampleData() {
        insert(DM.Holiday(0, "2020-01-01"))
    }

    companion object {

        val TABLE_NAME = "holiday04"
        val RDATE = "rdate"

        val CREATE_TABLE = ("CREATE TABLE " + TABLE_NAME + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + RDATE + " INTEGER NOT NULL) ")
    }
}
