/*
 * Stores system messages in the SysMesg12 table, converting DM.SysMesg objects to ContentValues
 * for writes and cursor rows back to objects for reads, through the DBBasic base class. The helper
 * methods build messages with fixed defaults for the fields the caller does not give, then pass
 * them to the inherited insert.
 */
package com.selrilin.hkwelfare.db.base

import android.content.ContentValues
import android.content.Context
import android.database.Cursor

import com.selrilin.hkwelfare.db.DM

/**
 * refer to DM.SysMesg()
 */
class DB12SysMesg(context: Context) : DBBasic<DM.SysMesg>(context) {
    companion object {
        val TABLE_NAME = "SysMesg12"
        val KEY_ID = "_id"
        //Target field for SysMesg
        val RDATE = "rdate"
        val TITLE = "title"
        val MESSAGE = "message"
        val SENDER = "sender"
        val SENDERID = "senderID"
        val RACTION = "raction"
        /**
         * Every column is NOT NULL, so each field of a SysMesg must be non-null before it is
         * inserted. The column order here is the order that getRecord reads by index.
         */
        val CREATE_TABLE = ("CREATE TABLE " + TABLE_NAME + " (" + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + RDATE + " INTEGER NOT NULL, "
                + TITLE + " TEXT NOT NULL, "
                + MESSAGE + " TEXT NOT NULL, "
                + SENDER + " TEXT NOT NULL, "
                + SENDERID + " TEXT NOT NULL, "
                + RACTION + " TEXT NOT NULL)")
    }

    override val TABLE_NAME2: String
        get() = TABLE_NAME

    /**
     * The id is not put into the values, so the AUTOINCREMENT key assigns it on insert.
     */
    override fun itemToContentValues(item: com.selrilin.hkwelfare.db.DM.SysMesg, cv: ContentValues) {
        cv.put(RDATE, item.rdate)
        cv.put(TITLE, item.title)
        cv.put(MESSAGE, item.message)
        cv.put(SENDER, item.sender)
        cv.put(SENDERID, item.senderID)
        cv.put(RACTION, item.raction)
    }

    /**
     * Reads by position: index 0 is _id, and 1 to 6 follow the CREATE_TABLE column order.
     * Reordering the columns needs matching changes here.
     */
    override fun getRecord(cursor: Cursor): DM.SysMesg {
        val mesg = DM.SysMesg()
        mesg.id=cursor.getLong(0)
        mesg.rdate=cursor.getLong(1)
        mesg.title=cursor.getString(2)
        mesg.message=cursor.getString(3)
        mesg.sender=cursor.getString(4)
        mesg.senderID=cursor.getString(5)
        mesg.raction=cursor.getString(6)
        return mesg
    }

    fun createSampleData() {
        // Stored in seconds, unlike add, which stores whatever unit the caller passes as theDate.
        val rdate = (System.currentTimeMillis()/1000)
        val title = "歡迎"

        val message = "歡迎使用<b>咪走雞</b><br><br><img src='https://lh3.googleusercontent.com/26Cmg-_dRZ_mTa24BBsTHuA4yOQZgljOXQ4zhb29hGuIfy9VKgajTBmE5rUuWs2sKw'>"

        val sender = "管理員"
        val senderID = "NotaUserimBot"
        val raction = "no action"

        insert(DM.SysMesg(0,rdate,title,message, sender,senderID,raction))
    }

    /**
     * Fills a fixed title, sender, sender ID and action, so only the message text and the date
     * vary between calls.
     */
    fun add(themsg: String, theDate: Long) {
        val rdate = theDate
        val title = "System Mesg"

        val message = themsg

        val sender = "管理員"
        val senderID = "NotaUserimBot"
        val raction = "no action"

        insert(DM.SysMesg(0,rdate,title,message, sender,senderID,raction))
    }

    fun addWithTitleAndName(themsg: String, theTitle: String, theSender: String, theSenderID: String, theDate: Long) {
        val rdate = theDate
        val title = theTitle

        val message = themsg
        val sender = theSender
        val senderID = theSenderID
        val raction = "no action"

        insert(DM.SysMesg(0,rdate,title,message, sender,senderID,raction))
    }
}
