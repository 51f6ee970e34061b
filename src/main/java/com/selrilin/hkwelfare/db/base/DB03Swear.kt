/*
 * Maps Swear items to and from the swear03 table through DBBasic, writing rcode, rank and cname
 * and reading them back by position after _id. createSampleData does nothing.
 */
package com.selrilin.hkwelfare.db.base

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import com.selrilin.hkwelfare.db.DM

//////////////////////////////////////////3 宣誓種類================================
class DB03Swear(context: Context) : DBBasic<DM.Swear>(context){
    override val TABLE_NAME2        = TABLE_NAME
    override fun itemToContentValues(item: DM.Swear, cv: ContentValues) {
        cv.put(RCODE, item.rcode)
        cv.put(RANK , item.rank)
        cv.put(CNAME, item.cname)
    }
    /**
     * rank is read as a long at position 2, between rcode and cname, matching the column order in
     * CREATE_TABLE.
     */
    override fun getRecord(cursor: Cursor): DM.Swear {
        var r =  DM.Swear().apply {
            id     = cursor.getLong(0)
            rcode  = cursor.getLong(1)
            rank   = cursor.getLong(2)
            cname  = cursor.getString(3)
        }
        return  r
    }
    fun createSampleData() {}


    companion object {
        val TABLE_NAME = "swear03"

        val RCODE = "rcode"
        val RANK = "rank"
        val CNAME = "cname"

        /**
         * All three data columns are NOT NULL, and _id is assigned automatically on insert.
         */
        val CREATE_TABLE = "CREATE TABLE " + TABLE_NAME +
                " (_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                RCODE + " INTEGER NOT NULL, " +
                RANK + " INTEGER NOT NULL, " +
                CNAME + " TEXT NOT NULL)"
    }
}
