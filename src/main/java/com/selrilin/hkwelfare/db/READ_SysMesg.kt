/*
 * Lists system messages stored in the DB12 table as DM.SysMesg objects, highest RDATE first. The
 * database handle is opened per instance and must be released with close().
 */
package com.selrilin.hkwelfare.db

import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase

import com.selrilin.hkwelfare.db.base.DB12SysMesg

class READ_SysMesg (context: Context) {

    companion object {
        val table12 = DB12SysMesg.TABLE_NAME
        val TAG = "ReadSysMesg"
    }

    var providerrcode: Long = 1
    private val db: SQLiteDatabase = MySQLHelper.getDatabase(context)

    fun getAllCat(): ArrayList<DM.SysMesg> {
        val result = ArrayList<DM.SysMesg>()
        val cursor = db.rawQuery("SELECT * from " +
                table12 + " order by " + DB12SysMesg.RDATE + " DESC", null)
        while (cursor.moveToNext()) {
            result.add(getRecordShopCat(cursor))
        }
        cursor.close()
        return result
    }


    /**
     * Maps columns 0 to 6 by position, reading rdate as a Long and the remaining message fields as
     * strings. The column order in DB12's CREATE_TABLE must match.
     */
    fun getRecordShopCat(cursor: Cursor): DM.SysMesg {
        val localObject = DM.SysMesg()
        localObject.id = cursor.getLong(0)
        localObject.rdate = cursor.getLong(1)
        localObject.title = cursor.getString(2)
        localObject.message = cursor.getString(3)
        localObject.sender = cursor.getString(4)
        localObject.senderID = cursor.getString(5)
        localObject.raction = cursor.getString(6)
        return localObject
    }

    fun close() {
        db.close()
    }
}
