/*
 * Data class for a user's profile summary: name, photo, a rating with its count, product counts
 * per category, and an optional Firebase join timestamp.
 */
package com.selrilin.hkwelfare.model

import com.google.firebase.Timestamp

data class SimpleUserProfile(

    var uid : String,
    var userDisplayName : String,
    var photo : String,
    var updated : Boolean,
    var rating : Float,
    var BuyProductNos : Int,
    var productCatWithNos : ArrayList<UM.ProductCatNos>,
    var productPostNos : Int,
    var ratingNos : Int,   // no of times that has been rated
    var joindate : Timestamp?


)
