/*
 * Adapts a list of news headlines to a RecyclerView, with one header row and native and banner ad
 * rows mixed in among the headlines. AdsCounting handles all position arithmetic: it gives the
 * total row count including ads, gives the view type of each non-header row, and maps an adapter
 * position back to an index in items. onCreateViewHolder inflates one layout per view type, and
 * onBindViewHolder casts the holder to the matching class before binding. The header's two links
 * depend on myisShowingNew, which is set from the constructor flag.
 */
package com.selrilin.hkwelfare.adapter

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.selrilin.hkwelfare.R
import com.selrilin.hkwelfare.adapter.ads.AdsCounting
import com.selrilin.hkwelfare.adapter.ads.ViewHolderBannerAds
import com.selrilin.hkwelfare.adapter.ads.ViewHolderNativeAds
import com.selrilin.hkwelfare.databinding.AdUnifiedBinding
import com.selrilin.hkwelfare.databinding.RvBannerAdsBinding
import com.selrilin.hkwelfare.databinding.RvItemNewnotesBinding
import com.selrilin.hkwelfare.databinding.RvItemNewnotesHeaderBinding
import com.selrilin.hkwelfare.extension.myFromHtml
import com.selrilin.hkwelfare.model.UM.NewsHeadLine
import com.selrilin.hkwelfare.toDate

class RvaNewNotes(
    val items: ArrayList<NewsHeadLine>,
    private val listener: OnNewsSelectedListener,
    private val mNativeAdsItems: List<Any>,
    private val mBannerAdsItems: List<Any>,
    private val adsCount: AdsCounting,
    val context: Context,
    private val isShowingNew: Boolean
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val AD_VIEW_BANNER_TYPE = 1
    private val AD_VIEW_NATIVE_TYPE = 2
    private val MENU_ITEM_VIEW_HEADER = 101
    /**
     * Headline rows are bound when the type from AdsCounting equals this value; any other
     * unmatched type is bound the same way in the final else branch.
     */
    private var MENU_ITEM_VIEW_TYPE = 0
    private val HEADER_NOS = 1
    /**
     * Left at zero, so getItemCount adds no footer row.
     */
    private var FOOTER_NOS = 0
    private val MENU_ITEM_VIEW_FOOTER = 102
    /**
     * Read on every header bind, so changing it and rebinding the header swaps which link is
     * visible.
     */
    var myisShowingNew = true

    init {
        myisShowingNew = isShowingNew
    }

    interface OnNewsSelectedListener {
        fun onNewsSelected(thelink: String)
        fun toNextPage()
    }

    inner class normalHeaderViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val binding = RvItemNewnotesHeaderBinding.bind(view)
        val tv_new = binding.tvBacktoNew
        val tv_old = binding.tvGotoOld
        /**
         * Shows the back-to-new link only while older items are shown, and the go-to-old link
         * otherwise; a tap anywhere on the row calls toNextPage.
         */
        fun binditems(listener: OnNewsSelectedListener?) {

            if (myisShowingNew) {
                tv_new.visibility = View.GONE
                tv_old.visibility = View.VISIBLE
            } else {
                tv_new.visibility = View.VISIBLE
                tv_old.visibility = View.GONE
            }

            itemView.setOnClickListener {
                listener?.toNextPage()
            }
        }
    }


    inner class normalViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val binding = RvItemNewnotesBinding.bind(view)
        val tv_title = binding.tvTitle
        val tv_photo = binding.tvPhoto
        val tv_desc = binding.tvDesc
        val tv_date = binding.tvDate
        val tv_rcode = binding.tvRcode
        val tv_ads = binding.adNotificationView
        /**
         * pos is the index into items with ads skipped, so the number shown in tv_rcode ignores ad
         * rows; for example, index 0 shows "1".
         */
        fun binditems(itemssss: NewsHeadLine, pos: Int, listener: OnNewsSelectedListener?) {
            tv_title.text = itemssss.rtitle
            tv_desc.text = myFromHtml(itemssss.rDescription)

            tv_date.text = toDate(itemssss.rdate)

            tv_rcode.text = (pos + 1).toString()
            tv_ads.visibility = View.GONE
            // Titles prefixed with "Ads" are sponsored entries
            if (itemssss.rtitle?.startsWith("Ads") == true) {
                tv_ads.visibility = View.VISIBLE
                // Drops the three-character "Ads" prefix, so "AdsSale" is shown as "Sale".
                tv_title.text = itemssss.rtitle!!.substring(3)
                binding.llbot.visibility = View.GONE

            } else {
                binding.llbot.visibility = View.VISIBLE
            }


            // An empty photo string gets the lightbulb placeholder; any other value is passed to
            // Glide.
            if (itemssss.rphoto != "") {
                Glide.with(context).load(itemssss.rphoto).into(tv_photo)
            } else {
                tv_photo.setImageResource(R.drawable.ic_lightbulb_outline_black_24dp)
            }

            // Show only the scheme and host part of the link
            if (itemssss.rLink!!.indexOf("/", 9) > -1) {
                binding.tvURL.text = itemssss.rLink!!.substring(0, itemssss.rLink!!.indexOf("/", 9))
            } else {
                binding.tvURL.text = itemssss.rLink
            }
            // The click passes the full link, not the shortened text shown in tvURL.
            itemView.setOnClickListener { listener?.onNewsSelected(itemssss.rLink!!) }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        // The header and ad types use their own holders, and the footer type binds nothing.
        // Headline rows first subtract HEADER_NOS, then snapshotRealPos maps the position past the
        // ad rows to an index in items.
        val viewType = getItemViewType(position)

        if (viewType == MENU_ITEM_VIEW_HEADER) {
            (holder as normalHeaderViewHolder).binditems(listener)
        } else if (viewType == MENU_ITEM_VIEW_FOOTER) {
            //footer
        } else if (viewType == AD_VIEW_NATIVE_TYPE) {
            (holder as ViewHolderNativeAds).bind(position, mNativeAdsItems, adsCount)
        } else if (viewType == AD_VIEW_BANNER_TYPE) {
            (holder as ViewHolderBannerAds).bind(position, mBannerAdsItems, adsCount)
        } else if (viewType == MENU_ITEM_VIEW_TYPE) {
            (holder as normalViewHolder).binditems(
                items[adsCount.snapshotRealPos(position - HEADER_NOS)],
                adsCount.snapshotRealPos(position - HEADER_NOS),
                listener
            )

        } else {
            (holder as normalViewHolder).binditems(
                items[adsCount.snapshotRealPos(position - HEADER_NOS)],
                adsCount.snapshotRealPos(position - HEADER_NOS),
                listener
            )


        }

    }

    override fun getItemCount(): Int {
        // Logs on every call at error level with the same count that is returned.
        Log.e(
            "myFnAddFS",
            "getItemCount is called, items.size=" + items.size + " , return = " + adsCount.getItemCountWithConsiderAds(
                items.size + HEADER_NOS + FOOTER_NOS
            )
        )
        // Headlines plus header and footer rows are passed in, and AdsCounting returns that total
        // with the ad rows added.
        return adsCount.getItemCountWithConsiderAds(items.size + HEADER_NOS + FOOTER_NOS)
    }

    override fun getItemViewType(position: Int): Int {
        // Position 0 is the header. Positions at or past the ad-adjusted count of headlines plus
        // header would be footer rows. Every other position is typed by AdsCounting.
        if (position < HEADER_NOS) {
            return MENU_ITEM_VIEW_HEADER
        } else if (position >= adsCount.getItemCountWithConsiderAds(items.size + HEADER_NOS)) {
            return MENU_ITEM_VIEW_FOOTER
        } else
            return adsCount.getItemViewTypeU(position)
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Each holder class must match the cast used for its type in onBindViewHolder. The footer
        // type and headline types both fall through to the headline layout.
        var holder: RecyclerView.ViewHolder
        if (viewType == MENU_ITEM_VIEW_HEADER) {

            val view = RvItemNewnotesHeaderBinding.inflate(
                LayoutInflater.from(parent.context), parent, false
            ).root
            holder = normalHeaderViewHolder(view)

        } else if (viewType == AD_VIEW_NATIVE_TYPE) {
            val view =
                AdUnifiedBinding.inflate(LayoutInflater.from(parent.context), parent, false).root
            holder = ViewHolderNativeAds(view)
        } else if (viewType == AD_VIEW_BANNER_TYPE) {
            val view =
                RvBannerAdsBinding.inflate(LayoutInflater.from(parent.context), parent, false).root
            holder = ViewHolderBannerAds(view)

        } else {
            val view =
                RvItemNewnotesBinding.inflate(LayoutInflater.from(parent.context), parent, false).root

            holder = normalViewHolder(view)
        }
        return holder
    }
}
