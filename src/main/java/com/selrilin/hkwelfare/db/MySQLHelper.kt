/*
 * Opens the app's local SQLite file and keeps its tables in step with the schema version. The
 * companion's getDatabase builds a helper and hands back a writable database. At that point
 * SQLiteOpenHelper calls onCreate for a new file, or onUpgrade when the stored version is below
 * VERSION. Table definitions and names come from the DBxx classes' CREATE_TABLE and TABLE_NAME
 * constants. Upgrades from 6, 7 or 8 drop and rebuild only some tables through onPartialCreate.
 * Any other old version drops every table and reruns onCreate, so rows in rebuilt tables are lost.
 */
package com.selrilin.hkwelfare.db

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.util.Log

import com.selrilin.hkwelfare.db.base.DB01DizForumCatA
import com.selrilin.hkwelfare.db.base.DB02DizForumCatB
import com.selrilin.hkwelfare.db.base.DB03Swear
import com.selrilin.hkwelfare.db.base.DB04Holiday
import com.selrilin.hkwelfare.db.base.DB05ListingCatA
import com.selrilin.hkwelfare.db.base.DB06ListingCatB
import com.selrilin.hkwelfare.db.base.DB07ListingCatC
import com.selrilin.hkwelfare.db.base.DB11Myjobcat
import com.selrilin.hkwelfare.db.base.DB12SysMesg
import com.selrilin.hkwelfare.db.base.DB13MyChatroom
import com.selrilin.hkwelfare.db.base.DB14MyChatMesg
import com.selrilin.hkwelfare.db.base.DB15MyWaitlist

class MySQLHelper(context: Context, name: String, factory: SQLiteDatabase.CursorFactory?,
                  version: Int) : SQLiteOpenHelper(context, name, factory, version) {

    companion object {

        // 資料庫檔名
        val DATABASE_NAME = "mydata.db"
        // 資料庫版本，資料結構改變的時候要更改這個數字，通常是加一
        val VERSION = 9
        /**
         * Each call builds a new helper. Callers own the returned database and close it
         * themselves, as the READ_ classes do in close().
         */
        fun getDatabase(context: Context): SQLiteDatabase {
            val helper = MySQLHelper(context, DATABASE_NAME, null, VERSION)
            return helper.writableDatabase
        }
    }

    /**
     * Runs only when the database file has no version yet and creates all twelve tables. Any table
     * added later must be listed here as well as in onUpgrade.
     */
    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL(DB01DizForumCatA.CREATE_TABLE)
        db.execSQL(DB02DizForumCatB.CREATE_TABLE)
        db.execSQL(DB03Swear.CREATE_TABLE)
        db.execSQL(DB04Holiday.CREATE_TABLE)
        db.execSQL(DB05ListingCatA.CREATE_TABLE)
        db.execSQL(DB06ListingCatB.CREATE_TABLE)
        db.execSQL(DB07ListingCatC.CREATE_TABLE)

        db.execSQL(DB11Myjobcat.CREATE_TABLE)
        db.execSQL(DB12SysMesg.CREATE_TABLE)
        db.execSQL(DB13MyChatroom.CREATE_TABLE)
        db.execSQL(DB14MyChatMesg.CREATE_TABLE)
        db.execSQL(DB15MyWaitlist.CREATE_TABLE)
    }

    /**
     * Recreates the tables that onUpgrade dropped for the given old version. The checks add up:
     * oldVersion 6 passes all three and creates DB15, DB13 and DB02; 7 creates DB15 and DB13; 8
     * creates only DB15.
     */
    fun onPartialCreate(db: SQLiteDatabase, oldVersion: Int) {

        if (oldVersion <= 8) {
            db.execSQL(DB15MyWaitlist.CREATE_TABLE)
        }

        if (oldVersion <= 7) {
            db.execSQL(DB13MyChatroom.CREATE_TABLE)
        }

        if (oldVersion == 6) {
            db.execSQL(DB02DizForumCatB.CREATE_TABLE)
        }

    }

    /**
     * Branches on oldVersion alone; newVersion is not read. Each partial branch drops exactly the
     * tables onPartialCreate rebuilds for that version, so the two must change together.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion:Int, newVersion:Int) {
        // 所以這裡的處理方式都是刪除TABLE，重新建立一次

        when (oldVersion) {

            8 -> {
                db.execSQL("DROP TABLE IF EXISTS " + DB15MyWaitlist.TABLE_NAME)

                onPartialCreate(db, oldVersion)
            }
            7 -> {
                db.execSQL("DROP TABLE IF EXISTS " + DB13MyChatroom.TABLE_NAME)
                db.execSQL("DROP TABLE IF EXISTS " + DB15MyWaitlist.TABLE_NAME)

                onPartialCreate(db, oldVersion)
            }

            6 -> {
                Log.e("DBHelper", "DB oldversion = 5, partial create")
                db.execSQL("DROP TABLE IF EXISTS " + DB02DizForumCatB.TABLE_NAME)
                db.execSQL("DROP TABLE IF EXISTS " + DB13MyChatroom.TABLE_NAME)
                db.execSQL("DROP TABLE IF EXISTS " + DB15MyWaitlist.TABLE_NAME)

                onPartialCreate(db, oldVersion)
            }
            else -> {
                Log.e("mySQLHelper", "DB onUpgrade is called")

                // Reached for every other old version, including those below 6. All tables go, and
                // onCreate rebuilds them empty.
                db.execSQL("DROP TABLE IF EXISTS " + DB01DizForumCatA.TABLE_NAME)
                db.execSQL("DROP TABLE IF EXISTS " + DB02DizForumCatB.TABLE_NAME)
                db.execSQL("DROP TABLE IF EXISTS " + DB03Swear.TABLE_NAME)
                db.execSQL("DROP TABLE IF EXISTS " + DB04Holiday.TABLE_NAME)
                db.execSQL("DROP TABLE IF EXISTS " + DB05ListingCatA.TABLE_NAME)
                db.execSQL("DROP TABLE IF EXISTS " + DB06ListingCatB.TABLE_NAME)
                db.execSQL("DROP TABLE IF EXISTS " + DB07ListingCatC.TABLE_NAME)

                db.execSQL("DROP TABLE IF EXISTS " + DB11Myjobcat.TABLE_NAME)
                db.execSQL("DROP TABLE IF EXISTS " + DB12SysMesg.TABLE_NAME)
                db.execSQL("DROP TABLE IF EXISTS " + DB13MyChatroom.TABLE_NAME)
                db.execSQL("DROP TABLE IF EXISTS " + DB14MyChatMesg.TABLE_NAME)
                db.execSQL("DROP TABLE IF EXISTS " + DB15MyWaitlist.TABLE_NAME)
                onCreate(db)

            }
        }

    }
}
