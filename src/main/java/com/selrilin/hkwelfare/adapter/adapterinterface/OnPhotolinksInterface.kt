package com.selrilin.hkwelfare.adapter.adapterinterface

/**
 * Callback for a tapped photo link.
 */
interface OnPhotolinksInterface {
    fun onphotolinkclicked(theURL: String)
}
