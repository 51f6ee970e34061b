package com.selrilin.hkwelfare.model

/**
 * A user's rating totals, stored as the map field "ratingCtl" of Users/{uid}. Every parameter has
 * a default, so Firestore has a no-argument constructor.
 */
data class ReviewRatingModel(
    var commentList: MutableList<String?>? = null,
    var numberRating: Int = 0,
    var sumRating: Double = 0.0,
    var averageRating: Double = 0.0
)
