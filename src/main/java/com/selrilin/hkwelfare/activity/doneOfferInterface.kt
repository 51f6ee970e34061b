/*
 * Callback for receiving the ID of a posted offer.
 */
package com.selrilin.hkwelfare.activity

interface doneOfferInterface {
    fun onPostingOfferID(theID: String)
}
