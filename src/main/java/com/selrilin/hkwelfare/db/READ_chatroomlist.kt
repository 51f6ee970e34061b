/*
 * Reads chatroom rows and pairs each one with the newest text message (mesgtype 0) of that room,
 * using a grouped subquery on the message table that is left-joined on docid = chatroomid. The two
 * list queries differ only in their sort order. chatroominfo fetches a single room by docid and
 * fills the message columns with nulls, so all three queries share one row mapper. getRecord reads
 * columns by position, so every query must return the chatroom table's columns first and then
 * cdate and mesgtxt at positions 12 and 13.
 */
package com.selrilin.hkwelfare.db

import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.util.Log
import com.selrilin.hkwelfare.db.base.DB13MyChatroom
import com.selrilin.hkwelfare.db.base.DB14MyChatMesg

class READ_chatroomlist(context: Context){
    companion object {
        val table13 = DB13MyChatroom.TABLE_NAME
        val table14 = DB14MyChatMesg.TABLE_NAME
        val TAG = "READchatroom"
    }
    /**
     * Opened once in init and used by every query on this instance until close is called.
     */
    private val db: SQLiteDatabase
    init {
        db = MySQLHelper.getDatabase(context)
    }

    fun getAllChatRoom(): ArrayList<DM.ChatlistDB2> {
        val ret = ArrayList<DM.ChatlistDB2>()
        // latest text message per chatroom
        val sub_sql = "select max(createdat) as cdate," +
                "chatroomid,mesgtxt from $table14 " +
                "where mesgtype = 0 " +
                "group by chatroomid "
        // The left join keeps rooms that have no text message, and those rooms get NULL cdate and
        // mesgtxt. In SQLite, mesgtxt comes from the row that holds max(createdat). Rooms with
        // more unread messages sort first, and ties are broken by newest lastdate.
        val sql = "SELECT a.*,b.cdate, b.mesgtxt from $table13 as a " +
                "left join ($sub_sql) as b on a.docid = b.chatroomid "+
                "Order by a.unreadnos DESC, a.lastdate DESC"

        val cur = db.rawQuery(sql, null)
        // An empty chatroom table gives an empty list, not null.
        while (cur.moveToNext()) {
            ret.add(getRecord(cur))
        }
        cur.close()
        return ret
    }

    fun getAllChatRoomByCreateDate(): ArrayList<DM.ChatlistDB2> {
        val ret = ArrayList<DM.ChatlistDB2>()
        // latest text message per chatroom
        val sub_sql = "select max(createdat) as cdate," +
                "chatroomid,mesgtxt from $table14 " +
                "where mesgtype = 0 " +
                "group by chatroomid "
        // Uses the same join as getAllChatRoom but sorts only by room creation date, newest first,
        // and ignores unread counts.
        val sql = "SELECT a.*,b.cdate, b.mesgtxt from $table13 as a " +
                "left join ($sub_sql) as b on a.docid = b.chatroomid "+
                "Order by a.createdate DESC"

        val cur = db.rawQuery(sql, null)
        while (cur.moveToNext()) {
            ret.add(getRecord(cur))
        }
        cur.close()
        return ret
    }

    // chatroom info only, without the joined last message
    fun chatroominfo(chatrmid:String): ArrayList<DM.ChatlistDB2> {
        Log.e(TAG,"chatroominfo is called $chatrmid")
        val ret = ArrayList<DM.ChatlistDB2>()
        // The null aliases keep columns 12 and 13 present, so getRecord's isNull checks return
        // null here. The docid is bound as a parameter instead of being spliced into the SQL.
        val select13 =  "SELECT *, null as cdate, null as mesgtxt from $table13 where ${DB13MyChatroom.DOCID} = ?"
        val cur = db.rawQuery(select13, arrayOf(chatrmid))
        while (cur.moveToNext()) {
            ret.add(getRecord(cur))
        }
        cur.close()
        return ret
    }

    /**
     * Positions 0–11 follow the chatroom table's column order and 12–13 come from the joined
     * message columns. Adding or reordering columns in that table would shift every index.
     */
    fun getRecord(cursor: Cursor): DM.ChatlistDB2 {
        val ret = DM.ChatlistDB2()
        ret.id = cursor.getLong(0)
        ret.docid = cursor.getString(1)
        ret.title = cursor.getString(2)
        ret.createdate = cursor.getLong(3)
        ret.members = cursor.getString(4)
        ret.usernames = cursor.getString(5)
        ret.lastdate = cursor.getLong(6)
        ret.jobcat = cursor.getString(7)
        ret.jobid = cursor.getString(8)
        ret.photourl = cursor.getString(9)
        ret.lastmesg = cursor.getString(10)
        ret.unreadnos = cursor.getLong(11)

        // The isNull check gives a room without any text message a null lastmsgdate rather than a
        // number.
        ret.lastmsgdate = if (cursor.isNull(12)) null else cursor.getLong(12)
        ret.lastmsgtxt = if (cursor.isNull(13)) null else cursor.getString(13) // from the joined message subquery
        // Runs only after every field, including the nullable message fields, has been assigned.
        ret.doFill()
        return ret
    }

    /**
     * After this call, queries on this instance can no longer use the handle.
     */
    fun close() {
        db.close()
    }
}
