/*
 * Keeps a per-jobcat counter (rpriority) and star flag in myfavjobcat11. searchonce and setFav
 * each count the rows with the given jobcat value, then either update those rows or insert one new
 * row. This makes each of them an upsert built from raw SQL. The item's shop field maps to the
 * jobcat column.
 */
package com.selrilin.hkwelfare.db.base

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import com.selrilin.hkwelfare.db.DM

class DB11Myjobcat(context: Context) : DBBasic<DM.Myfavjobcat>(context) {

    override val TABLE_NAME2: String
        get() = TABLE_NAME

    /**
     * The jobcat column is filled from the item's shop field.
     */
    override fun itemToContentValues(item: DM.Myfavjobcat, cv: ContentValues) {
        cv.put(JOBCAT, item.shop)
        cv.put(RPRIORITY, item.rpriority)
        cv.put(STAR, item.star)
    }

    override fun getRecord(cursor: Cursor): DM.Myfavjobcat {
        val item = DM.Myfavjobcat()
        item.id = cursor.getLong(0)
        item.shop = cursor.getInt(1)
        item.rpriority = cursor.getInt(2)
        item.star = cursor.getInt(3)
        return item
    }

    fun searchonce(shopcode: Long) {
        // count() always yields exactly one row, so the loop below reads it once. A result of zero
        // means no row exists yet for shopcode.
        val sqlstr = "select count(" + RPRIORITY + ") from " + TABLE_NAME + " where " + JOBCAT + " = " + shopcode
        var cursor = db.rawQuery(sqlstr, null)
        var priority = 0
        while (cursor.moveToNext()) {
            priority = cursor.getInt(0)
        }
        cursor.close()
        var insql: String? = null
        // For example, the first call for shopcode 5 inserts (5, 1, 0), and the second finds a
        // count of 1 and raises rpriority to 2. If several rows share that jobcat, all of them are
        // incremented.
        if (priority > 0) {
            insql = "update " + TABLE_NAME + " set " + RPRIORITY + " = " + RPRIORITY + " + 1 where " + JOBCAT + " = " + shopcode
        } else {
            insql = "Insert into " + TABLE_NAME + " ( " + JOBCAT + " , " + RPRIORITY + "," + STAR + ") values (" + shopcode + " , 1,0)"

        }
        db.execSQL(insql)
    }

    fun setFav(shopcode: Long, isFav: Boolean) {
        // Same existence check as in searchonce.
        val sqlstr = "select count(" + RPRIORITY + ") from " + TABLE_NAME + " where " + JOBCAT + " = " + shopcode
        var cursor = db.rawQuery(sqlstr, null)
        var priority = 0
        while (cursor.moveToNext()) {
            priority = cursor.getInt(0)
        }
        cursor.close()
        var insql: String? = null
        // An existing row keeps its rpriority and only star changes. A new row starts at rpriority
        // 1, so setFav(7, true) on an empty table inserts (7, 1, 1).
        if (priority > 0) {
            insql = "update " + TABLE_NAME + " set " + STAR + " = " + (if (isFav) 1 else 0) + " where " + JOBCAT + " = " + shopcode
        } else {
            insql = "Insert into " + TABLE_NAME + " ( " + JOBCAT + " , " + RPRIORITY + "," + STAR + ") values (" + shopcode + " , 1," + (if (isFav) 1 else 0) + ")"

        }
        db.execSQL(insql)
    }

    fun createSampleData() {
        insert(DM.Myfavjobcat(0, 1, 3, 1))
        insert(DM.Myfavjobcat(0, 2, 4, 1))
    }

    companion object {

        val TABLE_NAME = "myfavjobcat11"
        val JOBCAT = "jobcat"
        val RPRIORITY = "rpriority"
        val STAR = "star"

        val CREATE_TABLE = ("CREATE TABLE "
                + TABLE_NAME + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + JOBCAT + " INTEGER NOT NULL, "
                + RPRIORITY + " INTEGER NOT NULL, "
                + STAR + " INTEGER NOT NULL) ")
    }
}
