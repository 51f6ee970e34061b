/*
 * Turns Firestore documents into rows of local SQLite tables and keeps per-table version numbers
 * in step through a listener. For a table document, updateBatchDoc flattens the field values to
 * strings and updateTableInBackground runs UpdateDB on a worker thread. There, getData splits each
 * pipe-separated string into a model object, itemToContentValuesU maps it to columns, and insertU
 * writes it. Back on the UI thread, the table's version is marked live and saved in default shared
 * preferences, then asyncFinish is called. The settings document instead feeds live versions to
 * the listener, then calls toListenFireStore.
 */
package com.selrilin.hkwelfare.fsdb

import android.app.Activity
import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.util.Log
import androidx.preference.PreferenceManager
import com.google.firebase.firestore.DocumentSnapshot
import com.selrilin.hkwelfare.db.DM
import com.selrilin.hkwelfare.db.MySQLHelper
import com.selrilin.hkwelfare.db.base.DB01DizForumCatA
import com.selrilin.hkwelfare.db.base.DB02DizForumCatB
import com.selrilin.hkwelfare.db.base.DB03Swear
import com.selrilin.hkwelfare.db.base.DB04Holiday
import com.selrilin.hkwelfare.db.base.DB05ListingCatA
import com.selrilin.hkwelfare.db.base.DB06ListingCatB
import com.selrilin.hkwelfare.db.base.DB07ListingCatC

/**
 * The activity is used only to post the post-insert step to its UI thread; the context opens the
 * database and the shared preferences.
 */
class DBUpdater(val context: Context, val listener: dBupdaterInterface, val myactivity: Activity) {

    /**
     * Opened once when the object is built and shared by the worker-thread inserts and deleteOldDB
     * until close is called.
     */
    private val db: SQLiteDatabase = MySQLHelper.getDatabase(context)

    fun close() {
        db.close()
    }

    fun insertU(item: List<Any>, tablename: String) {
        var values: ContentValues
        // Each element gets a fresh ContentValues so no column from the previous row carries over;
        // the row id that insert returns is ignored.
        for (i in item.indices) {
            values = ContentValues()
            itemToContentValuesU(item, values,i,tablename)
            db.insert(tablename, null, values)
        }
    }

    /**
     * Parses every string for the given table, drops those getData marks with a Boolean, and
     * inserts the rest; nothing is deleted here, so existing rows stay.
     */
    fun UpdateDB(tablename: String, list: List<String>) {
        val items = ArrayList<Any>()
        for (i in list.indices) {
            val data = getData(list[i],tablename)
            // a Boolean marks a record that could not be parsed
            if (data !is Boolean) {
                items.add(data)
            }
        }

        insertU(items, tablename)
    }

    /**
     * Splits a record on '|' and builds the model for the table, always with 0 as the first
     * argument. For table01, "12|Name|Text|1|img" gives ForumCat(0, 12, "Name", "Text", 1, "img"),
     * while "x|Name|Text|1|img" gives true. A record with too few fields makes the index access
     * throw.
     */
    fun getData(recordhaha: String, tablename: String): Any {
        val ss = recordhaha.split("|").toTypedArray()
        var serializable: Any = ""
        if(tablename == table01) {
            serializable = if (ss[0].toLongOrNull() == null || ss[3].toIntOrNull() == null ) {
                true                                                            // record with wrong data type is not added to db(skipped), empty
            } else {
                DM.ForumCat(0, ss[0].toLong(), ss[1], ss[2], ss[3].toInt(), ss[4])
            }
        }
        else if (tablename == table02) {
            // Fields 0, 1 and 4 must parse; field 1 becomes jobcatrcode, which
            // itemToContentValuesU writes to DISFORARCODE.
            serializable = if (ss[0].toLongOrNull() == null || ss[1].toLongOrNull() == null
                    || (ss[4].toIntOrNull()) ==null) {
                true                                                            // record with wrong data type is not added to db(skipped), empty
            } else {
                DM.ForumSubcat(0, ss[0].toLong(), ss[1].toLong(), ss[2], ss[3], ss[4].toInt(), ss[5])
            }
        }
        else if(tablename == table03) {
            Log.e(TAG,"........... table03 is hit, = $tablename")
            // Only rcode and rank are checked; the name in field 2 is taken as it is.
            serializable = if (ss[0].toLongOrNull() == null ||  ss[1].toLongOrNull() == null ) {
                true                                                            // record is not added to db(skipped), empty
            } else {
                DM.Swear(0,ss[0].toLong(),ss[1].toLong(),ss[2])
            }
        }
        else if(tablename == table04) {
            // Holiday records are never rejected: only field 1 is used, as the date, so a record
            // without any '|' throws.
            serializable = DM.Holiday(0,ss[1])
        }
        else if(tablename == table05) {
            serializable = if (ss[0].toLongOrNull() == null || ss[3].toIntOrNull() == null) {
                true                                                            // record with wrong data type is not added to db(skipped), empty
            } else {
                DM.ListingCatA(0, ss[0].toLong(), ss[1], ss[2], ss[3].toInt(), ss[4])
            }
        }
        else if(tablename == table06 || tablename == table07) {
            // The B and C listing tables share one format; field 5 must be an integer and becomes
            // listcatParent.
            serializable = if (ss[0].toLongOrNull() == null || ss[3].toIntOrNull() == null || ss[5].toIntOrNull() == null ) {
                true                                                           // record with wrong data type is not added to db(skipped), empty
            } else {
                DM.ListingCatBC(0, ss[0].toLong(), ss[1], ss[2], ss[3].toInt(), ss[4],ss[5].toInt())
            }
        }
        else {
            // Any other table name yields a ForumCat with zero and empty fields rather than true,
            // so UpdateDB keeps it.
            serializable = DM.ForumCat(0, 0, "", "", 0, "")
        }
        return serializable
    }

    /**
     * Copies the element at pos into cv under the table's column names. The cast must match the
     * type getData built for the same table, or a ClassCastException follows; any other table name
     * leaves cv empty.
     */
    fun itemToContentValuesU(thisrecord: List<Any>, cv: ContentValues, pos:Int,tablename: String) {
        if (tablename == table01)  {
            val discussMainCATad = thisrecord.get(pos) as DM.ForumCat
            cv.put(DB01DizForumCatA.RCODE, discussMainCATad.rcode)
            cv.put(DB01DizForumCatA.CNAME, discussMainCATad.cname)
            cv.put(DB01DizForumCatA.RDESCR, discussMainCATad.rdescr)
            cv.put(DB01DizForumCatA.RENABLE, discussMainCATad.renable)
            cv.put(DB01DizForumCatA.KEYIMAGE, discussMainCATad.keyimage)
        }
        else if (tablename == table02) {
            val discussSubCATbd = thisrecord.get(pos) as DM.ForumSubcat
            cv.put(DB02DizForumCatB.RCODE, discussSubCATbd.rcode)
            cv.put(DB02DizForumCatB.DISFORARCODE, discussSubCATbd.jobcatrcode)
            cv.put(DB02DizForumCatB.CNAME, discussSubCATbd.cname)
            cv.put(DB02DizForumCatB.RDESCR, discussSubCATbd.rdescr)
            cv.put(DB02DizForumCatB.RENABLE, discussSubCATbd.renable)
            cv.put(DB02DizForumCatB.KEYIMAGE, discussSubCATbd.keyimage)
        }
        else if(tablename == table03) {
            val swears = thisrecord.get(pos) as DM.Swear
            cv.put(DB03Swear.RCODE,swears.rcode)
            cv.put(DB03Swear.RANK,swears.rank)
            cv.put(DB03Swear.CNAME,swears.cname)
        }
        else if(tablename == table04) {
            val holidays = thisrecord.get(pos) as DM.Holiday
            cv.put(DB04Holiday.RDATE, holidays.rdate)
        }
        else if(tablename == table05) {
            val listingCATad = thisrecord.get(pos) as DM.ListingCatA
            cv.put(DB05ListingCatA.RCODE, listingCATad.rcode)
            cv.put(DB05ListingCatA.CNAME, listingCATad.cname)
            cv.put(DB05ListingCatA.RDESCR, listingCATad.rdescr)
            cv.put(DB05ListingCatA.RENABLE, listingCATad.renable)
            cv.put(DB05ListingCatA.KEYIMAGE, listingCATad.keyimage)
        }
        else if(tablename == table06) {
            val listingCATbd = thisrecord.get(pos) as DM.ListingCatBC
            cv.put(DB06ListingCatB.RCODE, listingCATbd.rcode)
            cv.put(DB06ListingCatB.CNAME, listingCATbd.cname)
            cv.put(DB06ListingCatB.RDESCR, listingCATbd.rdescr)
            cv.put(DB06ListingCatB.RENABLE, listingCATbd.renable)
            cv.put(DB06ListingCatB.KEYIMAGE, listingCATbd.keyimage)
            // listcatParent goes to the A-parent column here and to the B-parent column for
            // table07.
            cv.put(DB06ListingCatB.LISTCATARCODE, listingCATbd.listcatParent)
        }
        else if(tablename == table07) {
            val listingCATbd = thisrecord.get(pos) as DM.ListingCatBC
            cv.put(DB07ListingCatC.RCODE, listingCATbd.rcode)
            cv.put(DB07ListingCatC.CNAME, listingCATbd.cname)
            cv.put(DB07ListingCatC.RDESCR, listingCATbd.rdescr)
            cv.put(DB07ListingCatC.RENABLE, listingCATbd.renable)
            cv.put(DB07ListingCatC.KEYIMAGE, listingCATbd.keyimage)
            cv.put(DB07ListingCatC.LISTCATBRCODE, listingCATbd.listcatParent)
        }
    }

    /**
     * Acts only on the settings document, whose fields pair a setting name with a version. Each
     * key is matched against the first gettableVerLiveCountInt entries of tablenameinFSSetting,
     * and on the first match the value, parsed as Int, becomes that table's live version. For
     * example, key "table03" with value 5 calls settableVerLive(2, 5). Unmatched keys are ignored,
     * and a non-numeric value throws NumberFormatException. toListenFireStore runs after all keys,
     * even if none matched.
     */
    fun updateADocument(doc: DocumentSnapshot) {
        Log.e(TAG, "updateADocument is called , from  " + doc.id.toString()+" , "+doc.data)
        val RecordinDB: MutableList<String> = mutableListOf()
        val keysInDB: MutableList<String> = mutableListOf()
        val data: Map<String, Any>? = doc.data
        if (data != null) {
            // Keys and string values are added together, so index i refers to the same field in
            // both lists.
            for ((k,v) in data ) {
                val v1 = v.toString()
                keysInDB.add(k)
                RecordinDB.add(v1)
            }
        }
        if (doc.id.toString() == DbConstants.dbsettingNameinFS) {
            Log.e(TAG, "it is db setting file")
            for ( i in 0 until keysInDB.size) {
                val countinteger: Int = listener.gettableVerLiveCountInt()
                for (ii in 0 until countinteger) {
                    if (DbConstants.tablenameinFSSetting[ii] == keysInDB[i]) {
                        listener.settableVerLive(ii, RecordinDB[i].toInt())
                        break //exit the loop once found the key
                    }
                }
            }
            listener.toListenFireStore()
        }
    }

    fun deleteOldDB(tablename: String) {
        // A null where clause deletes every row of the table.
        db.delete(tablename,null,null )
    }

    /**
     * Every field value of the document is one record string; the field names are collected but
     * not used further. A document without data still starts the task, so the version is marked
     * live with nothing inserted.
     */
    fun updateBatchDoc(doc: DocumentSnapshot, tablename: String) {
        Log.e(TAG, "updateDBfromFirestore is called,inside DBUpdater, tablename = $tablename")
        val RecordinDB: MutableList<String> = mutableListOf()
        val keysInDB: MutableList<String> = mutableListOf()
        val data: Map<String, Any>? = doc.data
        if (data != null) {
            for ((k,v) in data ) {
                val v1 = v.toString()
                RecordinDB.add(v1)
                keysInDB.add(k)
            }
        }

        Log.e(TAG, "Trying to start a asynctask,tablename = $tablename, RecordinDB.size=${RecordinDB.size}")

        updateTableInBackground(tablename, RecordinDB)
    }

    /**
     * Finds the table's index in tablesNameInLocalDB, has the listener set the local version equal
     * to the live one, and stores that version under the table name. A name not in the list
     * changes nothing; apply writes asynchronously.
     */
    fun UpdateTableverToLive(tablesssname: String) {
        Log.e(TAG,"UpdateTableverToLive is called, for $tablesssname")
        val prefs = PreferenceManager.getDefaultSharedPreferences(context)
        for( i in 0 until DbConstants.tablesNameInLocalDB.size) {
            if(tablesssname == DbConstants.tablesNameInLocalDB[i]) {
                Log.e(TAG,"....found at $i")
                listener.settableVerSameAsLive(i)
                val editor = prefs.edit()
                editor.putInt(DbConstants.tablesNameInLocalDB[i], listener.gettableVer(i))
                editor.apply()
                break
            }
        }
    }

    /**
     * Inserts run off the UI thread. The version update and asyncFinish run on the UI thread only
     * after every insert, so a version is not marked live before its rows exist. If UpdateDB
     * throws, the worker thread ends and onPostExecute never runs.
     */
    fun updateTableInBackground(docid: String, recordinDB: List<String>) {
        val task = object : BackgroundTask(myactivity) {
            override fun doInBackground() {
                UpdateDB(docid, recordinDB)
            }
            override fun onPostExecute() {
                UpdateTableverToLive(docid)
                listener.asyncFinish()
            }
        }
        task.execute()
    }

    /**
     * Positions index the DbConstants lists: tablenameinFSSetting for settableVerLive, and
     * tablesNameInLocalDB for settableVerSameAsLive and gettableVer.
     */
    interface dBupdaterInterface {
        fun gettableVerLiveCountInt(): Int
        fun settableVerSameAsLive(pos: Int)
        fun settableVerLive(pos: Int, newvalue: Int)
        fun toListenFireStore()
        fun gettableVer(pos: Int): Int
        fun asyncFinish()
    }

    /**
     * getData and itemToContentValuesU compare against these names with ==, which compares Kotlin
     * strings by content.
     */
    companion object {
        val table01 = DB01DizForumCatA.TABLE_NAME
        val table02 = DB02DizForumCatB.TABLE_NAME
        val table03 = DB03Swear.TABLE_NAME
        val table04 = DB04Holiday.TABLE_NAME
        val table05 = DB05ListingCatA.TABLE_NAME
        val table06 = DB06ListingCatB.TABLE_NAME
        val table07 = DB07ListingCatC.TABLE_NAME
        var TAG = "DBUpdater"
    }
}
