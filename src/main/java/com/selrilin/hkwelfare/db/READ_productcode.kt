/*
 * Builds a readable path for a third-level product code by walking three category tables upward.
 * The code's row gives its second-level code, and that row gives its top-level code. The names are
 * then joined as top〉middle〉bottom.
 */
package com.selrilin.hkwelfare.db

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import com.selrilin.hkwelfare.db.base.DB05ListingCatA
import com.selrilin.hkwelfare.db.base.DB06ListingCatB
import com.selrilin.hkwelfare.db.base.DB07ListingCatC

//三層
class READ_productcode(context: Context) {
    private val db:SQLiteDatabase
    companion object {
        val table07 = DB07ListingCatC.TABLE_NAME
        val table06 = DB06ListingCatB.TABLE_NAME
        val table05 = DB05ListingCatA.TABLE_NAME
        val TAG = "READShopCat"
    }

    init {
        db = MySQLHelper.getDatabase(context)
    }

    // full name of a product code as "A〉B〉C"
    fun productcodeFullName(pc: Long): String {
        var ret=""
        // Subquery columns are a.cname(0), a.rdescr(1), b.cname(2) and listcatArcode(3), and
        // d.cname is appended at 4. The inner joins drop the row if any level is missing, which
        // leaves "". pc is a Long, so only digits are interpolated.
        val sql = "select c.*,d.cname from (select a.cname, "+
                "a.rdescr,b.cname,b.listcatArcode from $table07 as a "+
                "inner join $table06 as b on a.listcatBrcode = b.rcode "+
                "where a.rcode = $pc) as c "+
                "inner join $table05 as d on c.listcatArcode = d.rcode"
        val cur = db.rawQuery(sql, null)
        while (cur.moveToNext()) {
            // For a code with names A, B and C, the result is "A〉B〉C". If more than one row
            // matches, the last one wins.
            ret=cur.getString(4) + "〉" + cur.getString(2) + "〉" + cur.getString(0)
        }
        cur.close()
        return ret
    }

    fun close() {
        db.close()
    }
}
