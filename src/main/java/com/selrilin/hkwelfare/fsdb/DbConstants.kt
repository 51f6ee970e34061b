/*
 * Holds parallel lists naming seven tables, where one index means the same table in the settings
 * document, in Firestore and in the local database, plus the settings document id.
 */
package com.selrilin.hkwelfare.fsdb

object DbConstants {
    val tablenameinFSSetting: ArrayList<String> = arrayListOf("table01","table02","table03","table04","table05","table06","table07")
    val tablenameinFireStore: ArrayList<String> = arrayListOf("discussforumcatA01","discussforumcatB02","swear03","holiday04","listingcatA05","listingcatB06","listingcatC07")
    val tablesNameInLocalDB: ArrayList<String> = arrayListOf("discussforumcatA01","discussforumcatB02","swear03","holiday04","listingcatA05","listingcatB06","listingcatC07")

    val dbsettingNameinFS = "dbsetting"
}
