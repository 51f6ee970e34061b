/*
 * Copies cached native or banner ads into an adapter's item list after clearing it. The list stays
 * empty when there are no ads or dc is negative.
 */
package com.selrilin.hkwelfare.adapter.ads

import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.nativead.NativeAd

const val TAG="myFnAds"

fun insertNativeAdsInMenuItemsU(dc: Int, AdsNativeItems: MutableList<Any>, heremNativeAds: List<NativeAd>){
    AdsNativeItems.clear()
    if (heremNativeAds.isNotEmpty() && dc >= 0) {
        var i=0
        for (ad in heremNativeAds) {
            // i always equals the list's current size, so each add appends and the ads keep their
            // order.
            AdsNativeItems.add(i, ad)
            i++
        }
    }
}
fun insertBannerAdsInMenuItemsU(dc: Int, AdsBannerItems: MutableList<Any>, heremBannerAds: List<AdView>){
    AdsBannerItems.clear()
    if (heremBannerAds.isNotEmpty() && dc >= 0) {
        var i=0
        for (ad in heremBannerAds) {
            AdsBannerItems.add(i, ad)
            i++
        }
    }
}
