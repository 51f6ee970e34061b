/*
 * Fills a RecyclerView with notices mixed with native and banner ad rows. The shared adsCount
 * decides, for each adapter position, which of the three view types it gets and, for notice rows,
 * which index in items it maps to. getItemCount asks it for a larger total only when there is more
 * than one notice. onCreateViewHolder inflates the layout for the type, and onBindViewHolder fills
 * ad rows from the two ad lists or a notice row through normalViewHolder. Tapping a notice hands
 * its docID to the listener.
 */
package com.selrilin.hkwelfare.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder

import com.selrilin.hkwelfare.adapter.ads.AdsCounting
import com.selrilin.hkwelfare.adapter.ads.ViewHolderBannerAds
import com.selrilin.hkwelfare.adapter.ads.ViewHolderNativeAds
import com.selrilin.hkwelfare.databinding.AdUnifiedBinding
import com.selrilin.hkwelfare.databinding.RvBannerAdsBinding
import com.selrilin.hkwelfare.databinding.RvItemNoticeBinding
import com.selrilin.hkwelfare.extension.MYDATETIMEFORMAT_DATETIME
import com.selrilin.hkwelfare.extension.myFromHtml
import com.selrilin.hkwelfare.model.UM.MyNotices

class RvaNotice(
    val items: ArrayList<MyNotices>,
    private val listener: OnNewsSelectedListener,
    private val mNativeAdsItems: List<Any>,
    private val mBannerAdsItems: List<Any>,
    val context: Context,
) : RecyclerView.Adapter<ViewHolder>() {
    interface OnNewsSelectedListener {
        fun onNewsSelected(thelink: String)
    }

    /**
     * Type 0 is the notice row; any type other than the two ad types is also created and bound as
     * a notice row.
     */
    private var MENU_ITEM_VIEW_TYPE: Int = 0
    private val AD_VIEW_BANNER_TYPE = 1
    private val AD_VIEW_NATIVE_TYPE = 2
    /**
     * getItemViewType, getItemCount and onBindViewHolder all use this one counter, so they agree
     * on where ads sit among notices.
     */
    private val adsCount = AdsCounting(1, 5, 5)

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            AD_VIEW_NATIVE_TYPE -> {
                with(holder as ViewHolderNativeAds) {
                    bind(position, mNativeAdsItems, adsCount)
                }
            }
            AD_VIEW_BANNER_TYPE -> {
                with(holder as ViewHolderBannerAds) {
                    bind(position, mBannerAdsItems, adsCount)
                }
            }
            MENU_ITEM_VIEW_TYPE -> {
                with(holder as normalViewHolder) {
                    // snapshotRealPos turns the adapter position into an index into items, past
                    // the ad slots; the same index is passed on as pos.
                    binditems(items[adsCount.snapshotRealPos(position)], adsCount.snapshotRealPos(position), listener)
                }
            }
            else -> {
                with(holder as normalViewHolder) {
                    binditems(items[adsCount.snapshotRealPos(position)], adsCount.snapshotRealPos(position), listener)
                }
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        return adsCount.getItemViewTypeU(position)
    }

    override fun getItemCount(): Int {
        val amount = items.size
        // With zero or one notice the count is not enlarged for ads.
        return if (amount > 1) {
            adsCount.getItemCountWithConsiderAds(amount)
        } else {
            amount
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return when (viewType) {
            AD_VIEW_NATIVE_TYPE -> ViewHolderNativeAds(
                AdUnifiedBinding.inflate(LayoutInflater.from(parent.context), parent, false).root
            )
            AD_VIEW_BANNER_TYPE -> ViewHolderBannerAds(
                RvBannerAdsBinding.inflate(LayoutInflater.from(parent.context), parent, false).root
            )
            else -> normalViewHolder(RvItemNoticeBinding.inflate(LayoutInflater.from(parent.context), parent, false).root)
        }
    }

    inner class normalViewHolder(view: View) : ViewHolder(view) {
        val binding = RvItemNoticeBinding.bind(view)
        val tv_title: TextView = binding.tvTitle
        val tv_desc: TextView = binding.tvDesc
        val tv_date: TextView = binding.tvDate

        @SuppressLint("SetTextI18n")
        fun binditems(itemssss: MyNotices, pos: Int, listener: OnNewsSelectedListener?) {
            tv_title.text = myFromHtml(itemssss.rtitle)
            tv_desc.text = myFromHtml(itemssss.rDescription)
            tv_date.text = MYDATETIMEFORMAT_DATETIME.format(itemssss.rdate)

            // Show the host part of the link (first "/" after the scheme)
            if (itemssss.docID!!.indexOf("/", 9) > -1) {
                binding.tvURL.text = itemssss.docID!!.substring(0, itemssss.docID!!.indexOf("/", 9))
            } else {
                binding.tvURL.text = "詳細資料 ..."
            }

            // The lambda captures this row's notice, so a tap reports the docID bound most
            // recently.
            itemView.setOnClickListener { listener?.onNewsSelected(itemssss.docID!!) }
        }
    }


}
