/*
 * Subclass of FShelper that adds nothing; it passes the query and openInterface through.
 */
package com.selrilin.hkwelfare.ui.main.treasure

import com.google.firebase.firestore.Query
import com.selrilin.hkwelfare.FShelper

class WaitlistFShelper(query : Query,oi : FShelper.openInterface) : FShelper(query, oi) {
}
