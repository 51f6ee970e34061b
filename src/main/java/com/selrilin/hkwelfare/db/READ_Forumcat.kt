/*
 * Reads forum categories from two local tables: top-level rows from the DB01 table, and
 * sub-category rows from the DB02 table filtered by their parent code. Each reader opens its own
 * database through MySQLHelper.getDatabase when it is constructed and holds it until close() is
 * called. Query results are turned into DM objects by reading columns by position. The mappers
 * therefore depend on the column order set in each table's CREATE_TABLE.
 */
package com.selrilin.hkwelfare.db

import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase

import com.selrilin.hkwelfare.db.base.DB01DizForumCatA
import com.selrilin.hkwelfare.db.base.DB02DizForumCatB

class READ_Forumcat (context: Context) {

    companion object {
        val table01 = DB01DizForumCatA.TABLE_NAME
        val table02 = DB02DizForumCatB.TABLE_NAME
        val TAG = "READShopCat"
    }

    var providerrcode: Long = 1
    private val db: SQLiteDatabase = MySQLHelper.getDatabase(context)

    fun getAllCat(): ArrayList<DM.ForumCat> {
        val result = ArrayList<DM.ForumCat>()
        val cursor = db.rawQuery("SELECT * from " +
                table01 + " order by " + DB01DizForumCatA.RCODE, null)
        while (cursor.moveToNext()) {
            result.add(getRecordShopCat(cursor))
        }
        cursor.close()
        return result
    }


    /**
     * Returns sub-categories whose disforArcode equals forumCatA, in ascending code order. A code
     * with no children gives an empty list.
     */
    fun allSubCatWithItems(forumCatA: Long): ArrayList<DM.ForumSubcat> {
        val result = ArrayList<DM.ForumSubcat>()
        val cursor = db.rawQuery("SELECT * from " +
                table02 + " WHERE disforArcode = " + forumCatA +
                " ORDER BY " + DB01DizForumCatA.RCODE + " ASC ", null)
        while (cursor.moveToNext()) {
            result.add(getRecord(cursor))
        }
        cursor.close()
        return result
    }

    /**
     * Reads columns 0 to 6 by position from a SELECT * row. Adding or reordering columns in that
     * table shifts these fields.
     */
    fun getRecord (cursor: Cursor): DM.ForumSubcat {
        val localObject = DM.ForumSubcat()
        localObject.id = cursor.getLong(0)
        localObject.rcode = cursor.getLong(1)
        localObject.jobcatrcode = cursor.getLong(2)
        localObject.cname = cursor.getString(3)
        localObject.rdescr = cursor.getString(4)
        localObject.renable = cursor.getInt(5)
        localObject.keyimage = cursor.getString(6)
        return localObject
    }


    fun getRecordShopCat(cursor: Cursor): DM.ForumCat {
        val localObject = DM.ForumCat()
        localObject.id = cursor.getLong(0)
        localObject.rcode = cursor.getLong(1)
        localObject.cname = cursor.getString(2)
        localObject.rdescr = cursor.getString(3)
        localObject.keyimage = cursor.getString(5)
        return localObject
    }

    fun close() {
        db.close()
    }
}
