package com.selrilin.hkwelfare.db

/**
 * Only a namespace for the chatroom's member list entries; model.UM is a different class.
 */
class UM {

    /**
     * One chatroom member, parsed from a "userID!userName" entry.
     */
    class UserIDName {
        var userID: String? = null
        var userName: String? = null
    }
}
