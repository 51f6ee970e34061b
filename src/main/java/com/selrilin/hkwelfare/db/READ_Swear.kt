/*
 * Loads every row of the DB03 swear table into DM.Swear objects, with no filtering or ordering. It
 * uses a database opened per instance and released by close().
 */
package com.selrilin.hkwelfare.db

import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase

import com.selrilin.hkwelfare.db.base.DB03Swear

class READ_Swear (context: Context) {

    companion object {
        val table03 = DB03Swear.TABLE_NAME
        val TAG = "READ_Swear"
    }

    private val db: SQLiteDatabase = MySQLHelper.getDatabase(context)

    fun getAllSwear(): ArrayList<DM.Swear> {
        val result = ArrayList<DM.Swear>()
        val cursor = db.rawQuery("SELECT * from " + table03,null)
        while (cursor.moveToNext()){
            result.add(getRecord(cursor))
        }
        cursor.close()
        return result

    }

    /**
     * Maps the first four columns by position: id, rcode, rank and cname.
     */
    fun getRecord(cursor: Cursor): DM.Swear {
        val result = DM.Swear()
        result.id = cursor.getLong(0)
        result.rcode = cursor.getLong(1)
        result.rank = cursor.getLong(2)
        result.cname = cursor.getString(3)
        return result
    }

    fun close() {
        db.close()
    }

}
