/*
 * Holds a user's private contact details and messaging token, all nullable.
 */
package com.selrilin.hkwelfare.model

data class UserProfilePrivateModel(
    var FCMToken: String? = null,
    var email: String? = null,
    var phoneNumber: String? = null
)
