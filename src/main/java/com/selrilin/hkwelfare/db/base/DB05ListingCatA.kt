/*
 * Converts DM.ListingCatA objects to and from rows of listingcatA05, with the column names and the
 * CREATE TABLE statement held in the companion. itemToContentValues is the write path and
 * getRecord the read path, and both must stay in step with that schema.
 */
package com.selrilin.hkwelfare.db.base

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import com.selrilin.hkwelfare.db.DM

class DB05ListingCatA(context: Context) : DBBasic<DM.ListingCatA>(context) {

    override val TABLE_NAME2: String
        get() = TABLE_NAME

    /**
     * _id is left out, so SQLite assigns the AUTOINCREMENT key on insert. Every other column is
     * NOT NULL, so a null string field here would violate the schema.
     */
    override fun itemToContentValues(item: DM.ListingCatA, cv: ContentValues) {
        cv.put(RCODE, item.rcode)
        cv.put(CNAME, item.cname)
        cv.put(RDESCR, item.rdescr)
        cv.put(RENABLE, item.renable)
        cv.put(KEYIMAGE, item.keyimage)
    }

    /**
     * Column indexes 0 to 5 follow the CREATE_TABLE order, so adding or reordering columns there
     * means changing these indexes too.
     */
    override fun getRecord(cursor: Cursor): DM.ListingCatA {
        val item = DM.ListingCatA()
        item.id = cursor.getLong(0)
        item.rcode = cursor.getLong(1)
        item.cname = cursor.getString(2)
        item.rdescr = cursor.getString(3)
        item.renable = cursor.getInt(4)
        item.keyimage = cursor.getString(5)
        return item
    }

    /**
     * Adds no rows.
     */
    fun createSampleData() {

    }

    companion object {

        val RCODE = "rcode"
        val CNAME = "cname"
        val RDESCR = "rdescr"
        val RENABLE = "renable"
        val KEYIMAGE = "keyimage"
        val TABLE_NAME = "listingcatA05"

        val CREATE_TABLE = ("CREATE TABLE "
                + TABLE_NAME + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + RCODE + " INTEGER NOT NULL, "
                + CNAME + " TEXT NOT NULL,"
                + RDESCR + " TEXT NOT NULL,"
                + RENABLE + " INTEGER NOT NULL, "
                + KEYIMAGE + " TEXT NOT NULL )")


        val TAG = "DB05"
    }
}
