/*
 * Stores chat messages in a local SQLite table, one row per message tagged with its chat room. The
 * inherited DBBasic helpers reach this table through TABLE_NAME2, with itemToContentValues feeding
 * insert and update and getRecord rebuilding rows as DM.ChatMesgDB objects.
 */
package com.selrilin.hkwelfare.db.base

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import com.selrilin.hkwelfare.db.DM

class DB14MyChatMesg(context: Context) : DBBasic<DM.ChatMesgDB>(context) {
    /**
     * The base-class count, get, getAll, insert, update and delete all use this name, which binds
     * them to this table.
     */
    override val TABLE_NAME2: String
        get() = TABLE_NAME

    /**
     * The _id column is left out, so insert lets SQLite assign it and DBBasic.update keeps the
     * row's existing key.
     */
    override fun itemToContentValues(item: DM.ChatMesgDB, cv: ContentValues) {
        cv.put(CHATROOMID, item.chatroomid)
        cv.put(DOCID, item.docid)
        cv.put(USERID, item.userid)
        cv.put(MESGTXT, item.mesgtxt)
        cv.put(MESGTYPE, item.mesgtype)
        cv.put(CREATEDAT, item.createdAt)
    }

    /**
     * These indices follow the column order in CREATE_TABLE, with _id at 0, so reordering the
     * columns there shifts every read here.
     */
    override fun getRecord(cursor: Cursor): DM.ChatMesgDB {
        val db = DM.ChatMesgDB()
        db.id = cursor.getLong(0)
        db.chatroomid = cursor.getString(1)
        db.docid = cursor.getString(2)
        db.userid = cursor.getString(3)
        db.mesgtxt = cursor.getString(4)
        db.mesgtype = cursor.getInt(5)
        db.createdAt = cursor.getLong(6)
        return db
    }

    fun add(
        chatroomid: String,
        docid: String,
        userid: String,
        mesgtxt: String,
        mesgtype: Int,
        createdat: Long
    ) {
        // The id of 0 is replaced by the row id that insert gets back from SQLite.
        insert(DM.ChatMesgDB(0, chatroomid, docid, userid, mesgtxt, mesgtype, createdat))
    }

    fun allChatMesg(chatrmid: String): ArrayList<DM.ChatMesgDB> {
        val datalist = ArrayList<DM.ChatMesgDB>()
        // Newest messages come first because createdat is sorted DESC.
        val qry = "SELECT * from $TABLE_NAME WHERE $CHATROOMID = ? order by $CREATEDAT DESC"
        val cursor = db.rawQuery(qry, arrayOf(chatrmid))
        while (cursor.moveToNext()) {
            datalist.add(getRecord(cursor))
        }
        cursor.close()
        return datalist
    }

    fun delall(): Boolean {
        // Autoincrement keys start at 1, so this condition matches every row, and the method
        // returns false when the table was already empty.
        val whereclause = KEY_ID + ">-1"
        return db.delete(TABLE_NAME, whereclause, null) > 0
    }

    fun delallmesginAchatroom(chatroomID: String): Boolean {
        val whereclause = "$CHATROOMID=?"
        // Returns true only if at least one message in that room was removed.
        return db.delete(TABLE_NAME, whereclause, arrayOf(chatroomID)) > 0
    }
    fun createSampleData() {}

    companion object {
        val TABLE_NAME = "Chatmesg14"
        val KEY_ID = "_id"

        val CHATROOMID = "chatroomid"
        val DOCID = "docid"
        val USERID = "userid"

        val MESGTXT = "mesgtxt"

        val MESGTYPE = "mesgtype"
        val CREATEDAT = "createdat"


        val CREATE_TABLE = ("CREATE TABLE "
                + TABLE_NAME + " (" + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + CHATROOMID + " TEXT NOT NULL, " + DOCID + " TEXT NOT NULL, "
                + USERID + " TEXT NOT NULL, " + MESGTXT + " TEXT NOT NULL, "
                + MESGTYPE + " INTEGER NOT NULL, "
                + CREATEDAT + " INTEGER NOT NULL)")
    }
}
