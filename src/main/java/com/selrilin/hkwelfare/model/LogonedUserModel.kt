package com.selrilin.hkwelfare.model

import com.google.firebase.firestore.IgnoreExtraProperties

/**
 * Reads only ratingCtl from a Users/{uid} document; its other fields are skipped. A user without
 * ratingCtl gets empty totals.
 */
@IgnoreExtraProperties
data class LogonedUserModel(
    var ratingCtl: ReviewRatingModel = ReviewRatingModel()
)
