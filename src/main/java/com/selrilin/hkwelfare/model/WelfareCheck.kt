package com.selrilin.hkwelfare.model

import com.google.firebase.firestore.IgnoreExtraProperties

/**
 * Stored document fields with no matching property here are skipped on read instead of producing
 * warnings.
 */
@IgnoreExtraProperties
data class WelfareCheck(
     var rcode: String? = null,
     var provider:String? =null,
     var type:String? = null,
     var target:String? =null,
     var providername: String? =null,
     var title:String? =null,
     var docID:String? =null,
     var basicReq:String? =null,
     var conditions:MutableList<String> =mutableListOf(),
     var rewards:MutableList<String> =mutableListOf(),
     var photo:String?=null
) {
    // Default values for every parameter create a no-argument constructor, which is needed
    // for deserialization.
}
