package com.selrilin.hkwelfare.db.base

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.util.Log
import com.selrilin.hkwelfare.db.DM
import com.selrilin.hkwelfare.db.MySQLHelper

/**
 * 資料庫輔助類別的共同基礎類別
 * 用來保存資料庫的操作語法
 */
abstract class DBBasic<MydataModel : DM.BaseDM>(context: Context) {
    // 資料表格的主索引名稱，型態為長整數
    val KEY_ID = "_id"
    // 資料庫物件
    val db: SQLiteDatabase

    // 資料庫表格名稱
    abstract val TABLE_NAME2: String

    // 轉換成ContentValues型態
    abstract fun itemToContentValues(item: MydataModel, cv: ContentValues)

    // 把cursor目前的資料包裝為物件
    abstract fun getRecord(cursor: Cursor): MydataModel

    /**
     * COUNT(*) always yields one row, so the 0 fallback applies only if the cursor comes back
     * empty.
     */
    val count: Int
        get() {
            // TABLE_NAME2 comes from the subclass, so each table counts only its own rows.
            val cursor = db.rawQuery("SELECT COUNT(*) FROM $TABLE_NAME2", null)
            val result = if (cursor.moveToNext()) {
                cursor.getInt(0)
            } else 0
            cursor.close()
            return result
        }

    /**
     * Later calls through this instance will use a closed database.
     */
    fun close() {
        db.close()
    }

    /**
     * 刪除參數指定編號的紀錄，
     * 成功刪除傳回 true，
     * 沒有指定編號資料则傳回 false
     *
     * @param	id	傳入要刪除的紀錄編號
     * @return	傳回 true 表示刪除成功，否則傳回 false
     */
    fun delete(id: Long): Boolean {
        // 建立條件 where 字串
        val where = "$KEY_ID=$id"
        // 刪除指定編號資料並回傳刪除狀態
        return db.delete(TABLE_NAME2, where, null) > 0
    }

    /**
     * 讀取所有記錄
     * @return  傳回所有記錄的 List 物件
     */
    fun getAll(): ArrayList<MydataModel> {
        Log.e(TAG, "Loading in new DB01 code")
        val result = ArrayList<MydataModel>()
        // No ORDER BY is given, so rows come back in the order SQLite returns them.
        val cursor = db.query(
            TABLE_NAME2, null, null,
            null, null, null, null, null
        )
        while (cursor.moveToNext()) {
            result.add(getRecord(cursor))
        }
        cursor.close()
        return result
    }

    fun insert(item: MydataModel): MydataModel {
        // 建立準備新增資料的 ContentValues 物件
        val cv = ContentValues()

        // 把物件的資料加入 ContentValues
        itemToContentValues(item, cv)

        // 新增資料並把新的編號設定給物件
        item.id = db.insert(TABLE_NAME2, null, cv)
        // SQLiteDatabase.insert returns -1 on failure, so item.id is -1 when the row was not
        // added.
        return item
    }

    /*
     *刪除所有的紀錄
     */
    fun deleteall(): Boolean {
        val where = ""

        // Returns false when no rows were removed, including when the table was already empty.
        return db.delete(TABLE_NAME2, where, null) > 0
    }

    /**
     * 修改參數指定的物件
     * @param	item	要修改的記錄
     * @return	成功修改資料時，傳回 true
     */
    fun update(item: MydataModel): Boolean {
        // 建立準備修改資料的 ContentValues 物件
        val cv = ContentValues()

        // 把物件的資料加入 ContentValues
        itemToContentValues(item, cv)

        // 設定條件語句
        val where = KEY_ID + "=" + item.id

        // 執行修改資料並傳回是否成功
        return db.update(TABLE_NAME2, cv, where, null) > 0
    }

    /**
     * 取得指定編號的資料物件
     * @param	id	取得資料的主索引值
     * @return	傳回該筆資料物件
     */
    operator fun get(id: Long): MydataModel? {
        // 準備回傳結果物件
        var result: MydataModel? = null
        // 設定  where 語句
        val where = "$KEY_ID=$id"
        // 執行查詢
        val cursor = db.query(
            TABLE_NAME2, null, where,
            null, null, null, null, null
        )
        // 取得資料
        if (cursor.moveToFirst()) result = getRecord(cursor)
        // 關閉 cursor
        cursor.close()
        // Null when no row has this id.
        return result
    }

    companion object {
        const val TAG = "DBBasic"
    }

    /**
     * 建立類別變數 db ，並指定它的值從 MySQLHelper 類別中取得
     * @param context
     */
    init {
        db = MySQLHelper.getDatabase(context)
    }
}
