/*
 * Keeps a local list of chat rooms in the Chatroom13 table and maps its rows to and from
 * DM.ChatlistDB. Each row is keyed by a document id string as well as the autoincrement _id. Rows
 * are created by add or addIfNotExist with empty job, photo and message fields, then filled in by
 * updateID and the narrower update methods, all of which match on docid. The docid column is not
 * unique, so updateID ends by calling deleteDuplicateChatroomID to keep one row per docid. The
 * updateLastMesg methods maintain the unread counter and the latest message text and date for a
 * room.
 */
package com.selrilin.hkwelfare.db.base

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.SQLException
import android.util.Log

import com.selrilin.hkwelfare.db.DM
import com.selrilin.hkwelfare.extension.convertArrayToString

class DB13MyChatroom(context: Context) : DBBasic<DM.ChatlistDB>(context) {
    companion object {
        val TABLE_NAME = "Chatroom13"
        val KEY_ID = "_id"
        //Target field for ChatlistDB
        val DOCID = "docid"
        val TITLE = "title"
        val CREATEDATE = "createdate"
        val MEMBERS = "members"
        val USERNAMES = "usernames"
        val LASTDATE = "lastdate"
        val JOBCAT = "jobcat"
        val JOBID = "jobid"
        val PHOTOURL = "photourl"

        val LASTMESG = "lastmesg"
        val UNREADNOS = "unreadnos"

        val CREATE_TABLE = ("CREATE TABLE " + TABLE_NAME + " (" + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + DOCID + " TEXT NOT NULL, "
                + TITLE + " TEXT NOT NULL, "
                + CREATEDATE + " INTEGER NOT NULL, "
                + MEMBERS + " TEXT NOT NULL, "
                + USERNAMES + " TEXT NOT NULL, "
                + LASTDATE + " INTEGER NOT NULL, "
                + JOBCAT + " TEXT NOT NULL, "
                + JOBID + " TEXT NOT NULL, "
                + PHOTOURL + " TEXT NOT NULL,"
                + LASTMESG + " TEXT NOT NULL,"
                + UNREADNOS + " INTEGER NOT NULL)")
    }

    override val TABLE_NAME2: String
        get() = TABLE_NAME

    override fun itemToContentValues(item: DM.ChatlistDB, cv: ContentValues) {
        cv.put(DOCID, item.docid)
        cv.put(TITLE, item.title)
        cv.put(CREATEDATE, item.createdate)
        cv.put(MEMBERS, item.members)
        cv.put(USERNAMES, item.usernames)
        cv.put(LASTDATE, item.lastdate)
        cv.put(JOBCAT, item.jobcat)
        cv.put(JOBID, item.jobid)
        cv.put(PHOTOURL, item.photourl)
        cv.put(LASTMESG, item.lastmesg)
        cv.put(UNREADNOS, item.unreadnos)
    }

    /**
     * Column indexes follow CREATE_TABLE: 0 is _id, 1 is docid, and so on through 11, which is
     * unreadnos.
     */
    override fun getRecord(cursor: Cursor):DM.ChatlistDB {
        val db = DM.ChatlistDB()
        db.id=cursor.getLong(0)
        db.docid=cursor.getString(1)
        db.title=cursor.getString(2)
        db.createdate=cursor.getLong(3)
        db.members=cursor.getString(4)
        db.usernames=cursor.getString(5)
        db.lastdate=cursor.getLong(6)
        db.jobcat=cursor.getString(7)
        db.jobid=cursor.getString(8)
        db.photourl=cursor.getString(9)
        db.lastmesg=cursor.getString(10)
        db.unreadnos=cursor.getLong(11)
        return db
    }

    fun createSampleData() {

    }

    fun add(docid: String, title: String, createdat: Long, members: List<String>, usernames: List<String>) {
        // The creation time also seeds lastdate. The job, photo and last message columns get empty
        // strings because they are NOT NULL, and the unread count starts at 0.
        insert(DM.ChatlistDB(0L, docid, title, createdat, convertArrayToString(members), convertArrayToString(usernames), createdat, "", "", "", "", 0L))
    }

    fun addIfNotExist(docid: String, title: String, createdat: Long, members: List<String>, usernames: List<String>) {
        val query = "select * from $TABLE_NAME  WHERE " + DOCID + " = ? Order by createdate DESC"
        val cursor = db.rawQuery(query, arrayOf(docid))
        // Counts every row with this docid. A new row is inserted only when the count is zero, so
        // an existing room is left unchanged.
        var idx = 0
        while (cursor.moveToNext()) {
            idx++
        }
        cursor.close()
        if (idx == 0){
            insert(DM.ChatlistDB(0L, docid, title, createdat, convertArrayToString(members), convertArrayToString(usernames), createdat, "", "", "", "", 0L))
        }
    }

    fun getCrTitle(docid: String): String {
        val query = "SELECT title from $TABLE_NAME2 where docid = ?"
        val c = db.rawQuery(query, arrayOf(docid))
        // If several rows share the docid, the title of the last row read wins. With no match, the
        // empty string is returned.
        var s = ""
        while (c.moveToNext()) {
            s = c.getString(0)
        }
        c.close()
        return s
    }

    fun updateID(docid: String, title: String, createdat: Long, members: List<String>, usernames: List<String>
                 , jobcat: String, jobid: String, photourl: String) {
        Log.e("DB13", "UpdateID is called")

        // LASTDATE and LASTMESG are not touched, and the unread count is reset to 0.
        val updatedValues = ContentValues()
        updatedValues.put(TITLE, title)
        updatedValues.put(CREATEDATE, createdat)
        updatedValues.put(MEMBERS, convertArrayToString(members))
        updatedValues.put(USERNAMES, convertArrayToString(usernames))
        updatedValues.put(JOBCAT, jobcat)
        updatedValues.put(JOBID, jobid)
        updatedValues.put(PHOTOURL, photourl)
        updatedValues.put(UNREADNOS, 0)

        val selection = DOCID + "=?"
        // Updates every row with this docid before the duplicate cleanup, so the row that survives
        // already carries the new values.
        db.update(TABLE_NAME2, updatedValues, selection, arrayOf(docid))

        deleteDuplicateChatroomID(docid)
    }

    // keeps the first row for the docid and deletes the rest
    fun deleteDuplicateChatroomID(docid: String) {
        val Idlist = ArrayList<Long>()
        var idx = 0
        val query = "select * from $TABLE_NAME  WHERE " + DOCID + " = ?"
        val cursor = db.rawQuery(query, arrayOf(docid))
        while (cursor.moveToNext()) {
            idx++
            Idlist.add(cursor.getLong(0))
        }
        cursor.close()
        // Example: if the cursor returns ids 4, 7 and 9, idx is 3, and the loop deletes ids 7 and
        // 9 by their _id.
        if (idx > 1) {
            for (i in 1 until idx) {
                delAchatroomByKeyID(Idlist[i])
                Log.e("DBBasic", "Dele a chat room id ")
            }
        }
    }

    fun delall(): Boolean {
        // AUTOINCREMENT ids start at 1, so this condition matches every row. Returns true only
        // when at least one row was removed.
        val where = KEY_ID + ">-1"
        return db.delete(TABLE_NAME, where, null) > 0
    }

    fun delAchatroomByKeyID(crkey:Long): Boolean {
        // The key is a Long, so it is concatenated into the WHERE clause rather than bound as an
        // argument.
        val where = KEY_ID + "=" + crkey
        return db.delete(TABLE_NAME, where, null) > 0
    }

    fun delAchatroom(chatroomID: String): Boolean {
        val where = DOCID + "=?"
        return db.delete(TABLE_NAME, where, arrayOf(chatroomID)) > 0
    }

    /**
     * Copies only the photo URL, title and usernames from the item. Usernames is stored as given,
     * so it must already be the string form that convertArrayToString produces.
     */
    fun updateNameTitlePhoto(chatroomID: String,item: DM.ChatlistDB): Boolean {
        val updatedValues = ContentValues()
        updatedValues.put(PHOTOURL, item.photourl)
        updatedValues.put(TITLE, item.title)
        updatedValues.put(USERNAMES, item.usernames)

        val where = DOCID + "=?"
        return db.update(TABLE_NAME, updatedValues, where, arrayOf(chatroomID)) > 0
    }

    fun updatePhoto(chatroomID: String,photoURL: String): Boolean {
        val updatedValues = ContentValues()
        updatedValues.put(PHOTOURL, photoURL)

        val where = DOCID + "=?"
        return db.update(TABLE_NAME, updatedValues, where, arrayOf(chatroomID)) > 0
    }

    fun updateTitle(chatroomID: String,title: String): Boolean {
        val updatedValues = ContentValues()
        updatedValues.put(TITLE, title)

        val where = DOCID + "=?"
        return db.update(TABLE_NAME, updatedValues, where, arrayOf(chatroomID)) > 0
    }

    // the appended zeros scale lastdate by 10^9 in the stored value
    fun updateLastMesg(chatroomID: String,lastmesg: String,lastdate:Long): Boolean {
        return try {
            // Each call adds one to the unread count inside the SQL, so no read of the row is
            // needed first. execSQL returns no row count, so true means only that no SQLException
            // occurred, even if no row has this docid.
            db.execSQL("UPDATE $TABLE_NAME SET $UNREADNOS = " +
                    "$UNREADNOS + 1, $LASTDATE = $lastdate" +
                    "000000000, $LASTMESG = ? " +
                    "WHERE " + DOCID + " = ?", arrayOf<Any>(lastmesg, chatroomID))
            true
        } catch (ex: SQLException) {
            false
        }
    }

    fun updateLastMesgWithoutUnread(chatroomID: String,lastmesg: String,lastdate:Long): Boolean {
        return try {
            // Same update as updateLastMesg, except that it sets the unread count to 0 instead of
            // incrementing it.
            db.execSQL("UPDATE $TABLE_NAME SET  $LASTDATE = $lastdate" +
                    "000000000, $LASTMESG = ? , $UNREADNOS = 0 " +
                    "WHERE " + DOCID + " = ?", arrayOf<Any>(lastmesg, chatroomID))
            true
        } catch (ex: SQLException) {
            false
        }
    }

    /**
     * Overwrites JOBCAT and JOBID for the room, binding all three values as arguments. Returns
     * false only on SQLException.
     */
    fun updateLastVisitProduct(chatroomID: String,productCat: String,productId: String): Boolean {
        return try {
            db.execSQL("UPDATE $TABLE_NAME SET  $JOBCAT = ?, $JOBID = ? " +
                    "WHERE " + DOCID + " = ?", arrayOf<Any>(productCat, productId, chatroomID))
            true
        } catch (ex: SQLException) {
            false
        }
    }
}
