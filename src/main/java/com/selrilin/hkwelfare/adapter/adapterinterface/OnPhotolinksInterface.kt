package com.selrilin.hkwelfare.adapter.adapterinterface

/**
 * Callback for a tapped photo link; the URL may be null.
 */
interface OnPhotolinksInterface {
    fun onphotolinkclicked(theURL: String?)
}
