package com.selrilin.hkwelfare.adapter.ads

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.ads.AdView

/**
 * Row of layout rv_banner_ads: the banner AdView for this position is moved into the row.
 */
class ViewHolderBannerAds(itemView: View) : RecyclerView.ViewHolder(itemView) {

    fun bind(position: Int, items: List<Any>, adsCount: AdsCounting) {
        val container = itemView as ViewGroup
        // With no banner loaded the row takes no space.
        if (items.isEmpty()) {
            container.removeAllViews()
            itemView.visibility = View.GONE
            itemView.layoutParams?.height = 0
            return
        }
        itemView.visibility = View.VISIBLE
        itemView.layoutParams?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        val adView = items[adsCount.convertPosToBannerAdsPos(position, items.size)] as AdView
        if (adView.parent === container) return
        // LoadAdsFn shares one AdView between slots, so it may still sit in another row.
        (adView.parent as? ViewGroup)?.removeView(adView)
        container.removeAllViews()
        container.addView(adView)
    }
}
