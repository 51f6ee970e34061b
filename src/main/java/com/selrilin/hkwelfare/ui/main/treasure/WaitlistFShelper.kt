package com.selrilin.hkwelfare.ui.main.treasure

import com.google.firebase.firestore.Query
import com.selrilin.hkwelfare.FShelper

/**
 * Adds nothing to FShelper; query and oi are passed straight through.
 */
class TsTab2FShelper(query : Query,oi : FShelper.openInterface) : FShelper(query, oi) {
}
