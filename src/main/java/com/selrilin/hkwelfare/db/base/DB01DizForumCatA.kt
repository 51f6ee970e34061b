/*
 * Maps top-level forum categories to and from the discussforumcatA01 table through the DBBasic
 * base class. itemToContentValues writes the five data columns declared in CREATE_TABLE, and
 * getRecord reads them back by position with _id first. createSampleData inserts one seed row
 * through the inherited insert.
 */
package com.selrilin.hkwelfare.db.base

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import com.selrilin.hkwelfare.db.DM

//////////////////////////////////////////1 論壇種類================================
class DB01DizForumCatA(context: Context)  : DBBasic<DM.ForumCat>(context){
    /**
     * Supplies this table's name to the DBBasic member of that name.
     */
    override val TABLE_NAME2        = TABLE_NAME
    /**
     * _id is left out so that AUTOINCREMENT assigns it. Every column is NOT NULL, so an item with
     * a null cname, rdescr or keyimage would be rejected.
     */
    override fun itemToContentValues(item: DM.ForumCat, cv: ContentValues) {
        cv.put(RCODE, item.rcode)
        cv.put(CNAME, item.cname)
        cv.put(RDESCR, item.rdescr)
        cv.put(RENABLE, item.renable)
        cv.put(KEYIMAGE, item.keyimage)
    }

    /**
     * Index order matches CREATE_TABLE: _id 0, rcode 1, cname 2, rdescr 3, renable 4, keyimage 5.
     */
    override fun getRecord(cursor: Cursor): DM.ForumCat {
        var r =  DM.ForumCat().apply{
            id      = cursor.getLong(0)
            rcode   = cursor.getLong(1)
            cname   = cursor.getString(2)
            rdescr  = cursor.getString(3)
            renable = cursor.getInt(4)
            keyimage= cursor.getString(5)
        }
        return  r
    }

    fun createSampleData() {
         // Inserts rcode 101 with renable 1 and a long encoded keyimage string. rcode has no
         // unique constraint, so calling this twice stores a duplicate row.
         insert (DM.ForumCat(0, 101, "社會福利",    "資格、一般查詢", 1, "/9j/4AAQSkZJRgABAQAAAQABAAD/2wBDABALDA4MChAODQ4SERATGCgaGBYWGDEjJR0oOjM9PDkzODdASFxOQERXRTc4UG1RV19iZ2hnPk1xeXBkeFxlZ2P/2wBDARESEhgVGC8aGi9jQjhCY2NjY2NjY2NjY2NjY2NjY2NjY2NjY2NjY2NjY2NjY2NjY2NjY2NjY2NjY2NjY2NjY2P/wAARCAAqACcDASIAAhEBAxEB/8QAGwAAAwADAQEAAAAAAAAAAAAAAAQFAQMGBwL/xAAuEAABAwMDAQYFBQAAAAAAAAABAgMRAAQhBRIxEyIyQVFhoQYVcYGRQlKxwfD/xAAZAQADAQEBAAAAAAAAAAAAAAABAgQDBQD/xAAhEQACAgEEAgMAAAAAAAAAAAABAgADEQQSEyExQWGx0f/aAAwDAQACEQMRAD8AdaeYvLlDJuAndiSmZPgKYuLG3tm0KaW46twSDKSgwMn3xzUhF7dJcSeqTGRIkSKrsXLVxpSLd25badA5KRgA+RicYoAE9CMw2jJ8SCFLc1VSyFJZthMKBhR8PqCfYVvs1NOoXKEkg9oxMGP7Ee9YeNyl02uxJbdO1W1sALM9nP8AFbWdOurZsvG2W0AgLTK8kHmUzOJ4ic0tgKDM9QA7bc+4w1qDrKNlu4AgZ4B5opS02FMlKFeROfeigjBlBj2pscrMahpTrZZQtfULio7Gdo84P3pVspW4obtqGx3QJ54j8Uzf6SnQlh+2bdW2SErWFFRCTzOOc/jjxqStR3lxKhsK04PMBX+NXaQqgJMi13JaEQeB9k/kf1BRVZuMg8JkQfEZq3pfxCzeWSQ/3gEpXnlUQceXJ+nqIrmXrxpQIC0kqBgD1pr4ZYt7i9dDyElCWlKJI7uQJ9ME5rLWBXsVlPYmugqdKG3jHcsiyW/duIsnrcjaFjc4TIJMxg8EH2orXrmiWbNiLhFv1EBSd4KztiIB55yOD45ooLSzjIiveiHBljWW+rpbyW0kqIBhIngg8VwVxKQJQpM+aSK9JXjipl+hKrbtJBnzFTfM6FN5rGMTzlSFg9xX3EVdtmR0h1gphRwpKGCZ9N3AkeNC0p6pG0RJxFfAJOoFkk9INg7P0zJ8KUnsQ23vjo4la2f+Y2runochTSgtpJWRuR+2ZnH5xRVBi1tyoEsNExyUCiquQj1OdxZPmf/Z"))
        }
    companion object {
        val TABLE_NAME = "discussforumcatA01"

        val RCODE = "rcode"
        val CNAME = "cname"
        val RDESCR = "rdescr"
        val RENABLE = "renable"
        val KEYIMAGE = "keyimage"

        val CREATE_TABLE = "CREATE TABLE " + TABLE_NAME +
                " (_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                RCODE + " INTEGER NOT NULL, " +
                CNAME + " TEXT NOT NULL," +
                RDESCR + " TEXT NOT NULL," +
                RENABLE + " INTEGER NOT NULL, " +
                KEYIMAGE + " TEXT NOT NULL )"
        val TAG = "DB01"
        }
    }
