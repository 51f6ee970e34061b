/*
 * Reads the three-level listing category tree from local tables: level A from DB05, level B under
 * an A code from DB06, and level C under a B code from DB07. The database is opened once per
 * instance via MySQLHelper.getDatabase and released by close(). Level B and C rows both go through
 * getRecord, while level A rows use getRecordShopCat; all mapping is by column position.
 * catNamebyID and allProductItems work on the level C table only.
 */
package com.selrilin.hkwelfare.db

import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.util.Log

import com.selrilin.hkwelfare.db.base.DB05ListingCatA
import com.selrilin.hkwelfare.db.base.DB06ListingCatB
import com.selrilin.hkwelfare.db.base.DB07ListingCatC

class READ_Productcat (context: Context) {

    companion object {
        val table05 = DB05ListingCatA.TABLE_NAME
        val table06 = DB06ListingCatB.TABLE_NAME
        val table07 = DB07ListingCatC.TABLE_NAME

        val TAG = "READShopCat"
    }

    var providerrcode: Long = 1
    private val db: SQLiteDatabase = MySQLHelper.getDatabase(context)

    /**
     * Returns level A categories ordered by their code. An empty table gives an empty list.
     */
    fun getAllCat(): ArrayList<DM.ListingCatA> {
        val result = ArrayList<DM.ListingCatA>()
        val cursor = db.rawQuery("SELECT * from " +
                table05 + " order by " + DB05ListingCatA.RCODE, null)
        while (cursor.moveToNext()) {
            result.add(getRecordShopCat(cursor))
        }
        cursor.close()
        return result
    }


    /**
     * Filters level B rows on listcatArcode, so forumCatA here is a level A code. No match returns
     * an empty list.
     */
    fun allSubCatWithItems(forumCatA: Long): ArrayList<DM.ListingCatBC> {
        Log.e(TAG, "READ_product, allSubCatWithItems is called,forumCatA = " + forumCatA)
        val result = ArrayList<DM.ListingCatBC>()
        val cursor = db.rawQuery("SELECT * from " +
                table06 + " WHERE listcatArcode = " + forumCatA +
                " order by " + DB06ListingCatB.RCODE, null)
        Log.e(TAG, "... printing result -A")
        while (cursor.moveToNext()) {
            result.add(getRecord(cursor))
            Log.e(TAG, "... ... +1")
        }
        cursor.close()
        return result
    }

    /**
     * -- level C categories under a level B category
     */
    fun allSubSubCatWithItems(forumCatA: Long): ArrayList<DM.ListingCatBC> {
        Log.e(TAG, "READ_product, allSubSubCatWithItems is called, forumCatA = " + forumCatA)
        val result = ArrayList<DM.ListingCatBC>()
        // Here forumCatA is matched against listcatBrcode, so callers pass a level B code, not a
        // level A one.
        val cursor = db.rawQuery("SELECT * from " +
                table07 + " WHERE listcatBrcode = " + forumCatA +
                " order by " + DB07ListingCatC.RCODE, null)
        Log.e(TAG, "... printing result -B")
        while (cursor.moveToNext()) {
            result.add(getRecord(cursor))
            Log.e(TAG, "... ... +1")
        }

        cursor.close()
        return result
    }

    /**
     * -- readable cat name
     */
    fun catNamebyID(inputCatID: Long): String {

        // Keeps its initial value when no level C row has this code. If several rows share the
        // code, the loop keeps the last one read.
        var resultName = ""

        val cursor = db.rawQuery("SELECT " + DB07ListingCatC.CNAME + " from " +
                table07 + " WHERE " + DB07ListingCatC.RCODE + " = " + inputCatID + " ",null)

        while (cursor.moveToNext()) {
            resultName = cursor.getString(0)
        }

        cursor.close()
        return resultName
    }


    /**
     * -- for display product - all products
     */

    fun allProductItems(): ArrayList<DM.ListingCatBC> {
        // The query has no filter and no sort, so rows come back in whatever order SQLite scans
        // the level C table.
        val result = ArrayList<DM.ListingCatBC>()
        val cursor = db.rawQuery("SELECT * from " +
                table07 + " ",null)
        while (cursor.moveToNext()) {
            result.add(getRecord(cursor))
        }
        cursor.close()
        return result
    }




    fun getRecordShopCat(cursor: Cursor): DM.ListingCatA {
        val localObject = DM.ListingCatA()
        localObject.id = cursor.getLong(0)
        localObject.rcode = cursor.getLong(1)
        localObject.cname = cursor.getString(2)
        localObject.rdescr = cursor.getString(3)
        localObject.keyimage = cursor.getString(5)
        return localObject
    }

    /**
     * Shared by the level B and level C queries. The reads at indices 0 to 6 therefore assume both
     * tables put these fields in the same column order.
     */
    fun getRecord (cursor: Cursor): DM.ListingCatBC {
        val localObject = DM.ListingCatBC()
        localObject.id = cursor.getLong(0)
        localObject.rcode = cursor.getLong(1)

        localObject.cname = cursor.getString(2)
        localObject.rdescr = cursor.getString(3)

        localObject.renable = cursor.getInt(4)
        localObject.keyimage = cursor.getString(5)
        localObject.listcatParent = cursor.getInt(6)
        return localObject
    }

    fun close() {
        db.close()
    }
}
