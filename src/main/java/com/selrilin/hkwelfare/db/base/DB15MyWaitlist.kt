/*
 * Keeps a local SQLite waitlist of product entries, where each row holds a creation time, start,
 * end and timestamp values, an active flag, a remark and a location. Rows enter through add or
 * addIfNotHavingProductCode. Both convert a Firebase Timestamp into a single Long of nanoseconds
 * before passing the item to DBBasic.insert or to updateOne. Lookups, deletes and partial updates
 * all select rows by productcode, so every row that shares a code is changed together.
 */
package com.selrilin.hkwelfare.db.base

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import com.google.firebase.Timestamp
import com.selrilin.hkwelfare.db.DM

class DB15MyWaitlist(context: Context) : DBBasic<DM.WaitlistDB>(context) {
    override val TABLE_NAME2: String
        get() = TABLE_NAME

    override fun itemToContentValues(item: DM.WaitlistDB, cv: ContentValues) {
        cv.put(CREATEAT, item.createat)
        cv.put(USERID, item.userId)
        cv.put(STARTAT, item.startat)
        cv.put(TIMESTAMP, item.timestamp)
        cv.put(ENDAT, item.endat)

        cv.put(ISACTIVE, item.isActive)

        cv.put(REMARK, item.remark)
        cv.put(PRODUCTCODE, item.productcode)
        cv.put(LOCATION, item.location)
    }

    override fun getRecord(cursor: Cursor): DM.WaitlistDB {
        val db = DM.WaitlistDB()
        db.id = cursor.getLong(0)
        db.createat = cursor.getLong(1)
        db.userId = cursor.getString(2)
        db.startat = cursor.getLong(3)
        db.timestamp = cursor.getLong(4)
        db.endat = cursor.getLong(5)
        db.isActive = cursor.getInt(6)
        db.remark = cursor.getString(7)
        db.productcode = cursor.getString(8)
        db.location = cursor.getString(9)
        return db
    }

    fun add(
        createat: Timestamp,
        userid: String,
        startat: Long,
        timestamp: Long,
        endat: Long,
        isactive: Int,
        remark: String,
        productcode: String,
        location: String

    ) {
        // createat becomes nanoseconds: 2 seconds and 500 nanoseconds give 2 * 1000000000 + 500 =
        // 2000000500.
        insert(
            DM.WaitlistDB(
                0,
                createat.seconds * 1000000000 + createat.nanoseconds,
                userid, startat, timestamp, endat, isactive,
                remark, productcode, location
            )
        )
    }

    fun addIfNotHavingProductCode(
        createat: Timestamp,
        userid: String,
        startat: Long,
        timestamp: Long,
        endat: Long,
        isactive: Int,
        remark: String,
        productcode: String,
        location: String

    ) {
        // All matching rows are loaded only to test whether any of them exists.
        val datalist = ArrayList<DM.WaitlistDB>()
        val qry =
            "select * from $TABLE_NAME  WHERE $PRODUCTCODE = ? Order by createat DESC"
        val cursor = db.rawQuery(qry, arrayOf(productcode))
        while (cursor.moveToNext()) {
            datalist.add(getRecord(cursor))
        }
        cursor.close()
        // An existing code leads to an overwrite through updateOne, and only an unseen code
        // inserts a row, so repeated calls with one code add no rows.
        if (datalist.size > 0) {
            updateOne(createat, userid, startat, timestamp, endat, isactive, remark, productcode, location)
        } else {
            insert(
                DM.WaitlistDB(
                    0,
                    createat.seconds * 1000000000 + createat.nanoseconds,
                    userid, startat, timestamp, endat, isactive,
                    remark, productcode, location
                )
            )
        }
    }

    fun updateOne(
        createat: Timestamp,
        userid: String,
        startat: Long,
        timestamp: Long,
        endat: Long,
        isactive: Int,
        remark: String,
        productcode: String,
        location: String
    ) {
        // The id of 0 is never written because itemToContentValues omits _id, so the matching rows
        // keep their keys.
        val wabdb = DM.WaitlistDB(
            0,
            createat.seconds * 1000000000 + createat.nanoseconds,
            userid, startat, timestamp, endat, isactive,
            remark, productcode, location
        )
        val cv = ContentValues()
        itemToContentValues(wabdb, cv)

        val qry = "$PRODUCTCODE=?"

        // Every column except _id is replaced on all rows with this productcode, and the count of
        // changed rows is discarded.
        db.update(TABLE_NAME2, cv, qry, arrayOf(wabdb.productcode))
    }

    fun getAllWaitlist(): ArrayList<DM.WaitlistDB> {
        val datalist = ArrayList<DM.WaitlistDB>()
        // Entries are sorted by end time, latest first.
        val qry = "select * from $TABLE_NAME  Order by endat DESC"
        val cursor = db.rawQuery(qry, null)
        while (cursor.moveToNext()) {
            datalist.add(getRecord(cursor))
        }
        cursor.close()
        return datalist
    }
    fun getproduct(productcode: String): DM.WaitlistDB{
        var datalist = ArrayList<DM.WaitlistDB>()
        // Entries are sorted newest createat first, so index 0 is the most recent entry for the
        // code.
        val qry = "select * from $TABLE_NAME  WHERE $PRODUCTCODE = ? Order by createat DESC"
        val cursor = db.rawQuery(qry, arrayOf(productcode))
        while (cursor.moveToNext()) {
            datalist.add(getRecord(cursor))
        }
        cursor.close()
        return if(datalist.size > 0){
            var wait = datalist[0]
            wait
        }else{
            // When nothing matches, a default-constructed DM.WaitlistDB is returned instead of
            // null, so callers must recognise the missing case from its fields.
            DM.WaitlistDB()
        }
    }
    fun delAwaiting(productcode: String): Boolean {
        val whereclause = "$PRODUCTCODE= ?"
        // Removes every row with this code and returns true if at least one was deleted.
        return db.delete(TABLE_NAME, whereclause, arrayOf(productcode)) > 0
    }

    fun updateAwaiting(productcode: String, newRemark: String, newLocation: String): Boolean {
        val whereclause = "$PRODUCTCODE= ?"
        // Only remark and location change, and the other columns of the matching rows stay as they
        // were.
        val cv = ContentValues()
        cv.put(REMARK, newRemark)
        cv.put(LOCATION, newLocation)

        return db.update(TABLE_NAME, cv, whereclause, arrayOf(productcode)) > 0
    }

    fun createSampleData() {}

    companion object {
        val TABLE_NAME = "Waitlist15"
        val KEY_ID = "_id"

        val CREATEAT = "createat"
        val USERID = "userid"

        val STARTAT = "startat"
        val TIMESTAMP = "timestamp"
        val ENDAT = "endat"
        val ISACTIVE = "isactive"

        val REMARK = "remark"
        val PRODUCTCODE = "productcode"
        val LOCATION = "location"


        /**
         * The column order here fixes the cursor indices in getRecord, and createat holds the
         * nanosecond value computed in add.
         */
        val CREATE_TABLE = ("CREATE TABLE "
                + TABLE_NAME + " (" + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + CREATEAT + " INTEGER NOT NULL, " + USERID + " TEXT NOT NULL, "
                + STARTAT + " INTEGER NOT NULL, " + TIMESTAMP + " INTEGER NOT NULL, "
                + ENDAT + " INTEGER NOT NULL, " + ISACTIVE + " INTEGER NOT NULL, "
                + REMARK + " TEXT NOT NULL, " + PRODUCTCODE + " TEXT NOT NULL, "
                + LOCATION + " TEXT NOT NULL)")
    }
}
