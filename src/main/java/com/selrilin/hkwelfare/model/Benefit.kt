/*
 * Benefit holds one benefit record as read from or written to Firestore, with every property
 * nullable or defaulted so a no-argument constructor exists for the mapper. The companion object
 * supplies the stored field names as constants, so queries and ordering can refer to fields
 * without retyping strings.
 */
package com.selrilin.hkwelfare.model

import com.google.firebase.firestore.IgnoreExtraProperties

/**
 * When a stored document has fields with no matching property, Firestore drops them instead of
 * warning during mapping.
 */
@IgnoreExtraProperties
data class Benefit (var rcode: String? = null,
                       var provider: String? = null,
                       var type: String? = null,
                       var target: String? = null,
                       var providername: String? = null,
                       var title: String? = null,
                       var subtitle: String? = null,
                       var photo: String? = null,
                       var details: String? = null,
                       var appinfo: String? = null,
                       var applink: String? = null,
                       var rewardamt: String? = null,
                       var datestart: String? = null,
                       var dateend: String? = null,
                       var method: String? = null,
                       var numRatings: Int = 0,
                       var avgRating: Double = 0.0,
                       var subphotos: String? = null,
                       var subphotostext: String? = null) {

    /**
     * Each constant must match a property name above; FIELD_POPULARITY maps to numRatings, and
     * subphotos and subphotostext have no constant.
     */
    companion object {
        const val FIELD_RCODE = "rcode"
        const val FIELD_PROVIDER = "provider"
        const val FIELD_TYPE = "type"
        const val FIELD_TARGET = "target"
        const val FIELD_PROVIDERNAME = "providername"
        const val FIELD_TITLE = "title"
        const val FIELD_SUBTITLE = "subtitle"
        const val FIELD_PHOTO = "photo"
        const val FIELD_DETAILS = "details"
        const val FIELD_APPINFO = "appinfo"
        const val FIELD_APPLINK = "applink"
        const val FIELD_REWARDAMT = "rewardamt"
        const val FIELD_DATESTART = "datestart"
        const val FIELD_DATEEND = "dateend"
        const val FIELD_METHOD = "method"
        const val FIELD_POPULARITY = "numRatings"
        const val FIELD_AVG_RATING = "avgRating"
    }
}
