package com.selrilin.hkwelfare.adapter.ads

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.ads.nativead.NativeAd

/**
 * Row of layout ad_unified showing the native ad for this position.
 */
class ViewHolderNativeAds(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private var nativeAd: NativeAd? = null

    fun bind(position: Int, items: List<Any>, adsCount: AdsCounting) {
        // With no native ad loaded the row takes no space.
        if (items.isEmpty()) {
            nativeAd = null
            itemView.visibility = View.GONE
            itemView.layoutParams?.height = 0
            return
        }
        itemView.visibility = View.VISIBLE
        itemView.layoutParams?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        nativeAd = items[adsCount.convertPosToNativeAdsPos(position, items.size)] as NativeAd
    }
}
