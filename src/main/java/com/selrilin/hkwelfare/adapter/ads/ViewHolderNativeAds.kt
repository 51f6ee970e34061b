package com.selrilin.hkwelfare.adapter.ads

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * Row of layout ad_unified, shown only while a native ad is loaded.
 */
class ViewHolderNativeAds(itemView: View) : RecyclerView.ViewHolder(itemView) {

    fun bind(position: Int, items: List<Any>, adsCount: AdsCounting) {
        // With no native ad loaded the row takes no space.
        if (items.isEmpty()) {
            itemView.visibility = View.GONE
            itemView.layoutParams?.height = 0
            return
        }
        itemView.visibility = View.VISIBLE
        itemView.layoutParams?.height = ViewGroup.LayoutParams.WRAP_CONTENT
    }
}
