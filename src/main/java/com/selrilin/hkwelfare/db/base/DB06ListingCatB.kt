/*
 * Stores DM.ListingCatBC objects in listingcatB06. That table has the same columns as
 * listingcatA05 plus listcatArcode, and the item's listcatParent value is written into and read
 * back from that extra column. getRecord reads by position, so the companion's CREATE_TABLE order
 * and the cursor indexes must agree.
 */
package com.selrilin.hkwelfare.db.base

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import com.selrilin.hkwelfare.db.DM

class DB06ListingCatB(context: Context) : DBBasic<DM.ListingCatBC>(context) {

    override val TABLE_NAME2: String
        get() = TABLE_NAME

    /**
     * _id is not put, so SQLite assigns it on insert. All six data columns are NOT NULL, so null
     * strings in the item break the insert or update.
     */
    override fun itemToContentValues(item: DM.ListingCatBC, cv: ContentValues) {
        cv.put(RCODE, item.rcode)
        cv.put(CNAME, item.cname)
        cv.put(RDESCR, item.rdescr)
        cv.put(RENABLE, item.renable)
        cv.put(KEYIMAGE, item.keyimage)
        cv.put(LISTCATARCODE, item.listcatParent)
    }

    /**
     * Index 6 is listcatArcode, which is read as Int even though rcode at index 1 is read as Long.
     */
    override fun getRecord(cursor: Cursor): DM.ListingCatBC {
        val item = DM.ListingCatBC()
        item.id = cursor.getLong(0)
        item.rcode = cursor.getLong(1)
        item.cname = cursor.getString(2)
        item.rdescr = cursor.getString(3)
        item.renable = cursor.getInt(4)
        item.keyimage = cursor.getString(5)
        item.listcatParent = cursor.getInt(6)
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
        val LISTCATARCODE = "listcatArcode"
        val TABLE_NAME = "listingcatB06"

        val CREATE_TABLE = ("CREATE TABLE "
                + TABLE_NAME + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + RCODE + " INTEGER NOT NULL, "
                + CNAME + " TEXT NOT NULL,"
                + RDESCR + " TEXT NOT NULL,"
                + RENABLE + " INTEGER NOT NULL, "
                + KEYIMAGE + " TEXT NOT NULL, "
                + LISTCATARCODE + " INTEGER NOT NULL)")

        val TAG = "DB06"
    }
}
