/*
 * Shows welfare-check results from Firestore snapshots in a RecyclerView, with one clickable
 * header row first and ad rows mixed in among the welfare rows. getItemViewType gives position 0
 * the header type and lets adsCount decide every later position. onCreateViewHolder inflates the
 * matching holder and onBindViewHolder fills it. A welfare row's position goes through
 * adsCount.snapshotRealPos and then snapshotOrder to reach a snapshot index, and that same index
 * also picks the entry in assresult, so both lists must stay aligned with the snapshot indexes.
 */
package com.selrilin.hkwelfare.adapter.welfarecheck

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.google.firebase.firestore.DocumentSnapshot
import com.selrilin.hkwelfare.adapter.ads.AD_VIEW_BANNER_TYPE
import com.selrilin.hkwelfare.adapter.ads.AD_VIEW_NATIVE_TYPE
import com.selrilin.hkwelfare.adapter.ads.AdsCounting
import com.selrilin.hkwelfare.adapter.ads.ViewHolderBannerAds
import com.selrilin.hkwelfare.adapter.ads.ViewHolderNativeAds
import com.selrilin.hkwelfare.adapter.base.FirestoreAdapter
import com.selrilin.hkwelfare.databinding.AdUnifiedBinding
import com.selrilin.hkwelfare.databinding.RvBannerAdsBinding
import com.selrilin.hkwelfare.databinding.RvItemWelfareBinding
import com.selrilin.hkwelfare.databinding.RvItemWelfarecheckHeaderBinding
import com.selrilin.hkwelfare.model.UM

open class WelfareCheckAdapter(
        queryOrDoc: Any,
        private val listener: OnBenefitSelectedListener?,
        private val mNativeAdsItems: MutableList<Any>,
        private val mBannerAdsItems: MutableList<Any>,
        private val snapshotOrder: ArrayList<Int>,
        private val assresult: ArrayList<UM.AllConditionAndRewards>,
        private val isDetailMode: Boolean
) : FirestoreAdapter<RecyclerView.ViewHolder>(queryOrDoc, "wfCheck_A") {

    /**
     * The adapter passes the listener to each welfare row's bind and to the header, where a tap
     * calls openProfileEdit.
     */
    interface OnBenefitSelectedListener {
        fun onBenefitSelected(benefit: DocumentSnapshot)
        fun openProfileEdit()
    }

    // ads view types: 1 banner / 2 native
    private var MENU_ITEM_VIEW_TYPE = 0
    private val MENU_ITEM_VIEW_HEADER = 101
    private val MENU_ITEM_VIEW_FOOTER = 102

    /**
     * Rows placed before the content; every content position is shifted by this amount before it
     * is mapped through adsCount.
     */
    private val HEADER_NOS = 1
    private val adsCount = AdsCounting(HEADER_NOS + 1, 5, 5)

    // Create new views (invoked by the layout manager)
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Create a new view, which defines the UI of the list item
        return when {
            viewType == MENU_ITEM_VIEW_HEADER -> {
                return normalHeaderViewHolder(RvItemWelfarecheckHeaderBinding.inflate(
                        LayoutInflater.from(parent.context), parent, false).root)
            }
            viewType == AD_VIEW_NATIVE_TYPE -> {
                return ViewHolderNativeAds(AdUnifiedBinding.inflate(
                        LayoutInflater.from(parent.context), parent, false).root)
            }
            viewType == AD_VIEW_BANNER_TYPE -> {
                return ViewHolderBannerAds(RvBannerAdsBinding.inflate(
                        LayoutInflater.from(parent.context), parent, false).root)
            }
            else -> {
                // Any type that is not the header or one of the two ad types becomes a welfare
                // row, built with isDetailMode.
                ViewHolderWFC(RvItemWelfareBinding.inflate(
                        LayoutInflater.from(parent.context), parent, false).root,
                        isDetailMode)
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        return when {
            position < HEADER_NOS -> MENU_ITEM_VIEW_HEADER
            else -> adsCount.getItemViewTypeU(position)
        }
    }

    override fun getItemCount(): Int {
        super.getItemCount()
        var tempitemcount = super.getItemCount()
        // snapshotOrder caps the row count only when both it and the snapshot count are non-empty;
        // an empty snapshotOrder leaves the raw count in place. Example: 10 snapshots with 8
        // ordered gives 8, then 9 with the header, and adsCount then adds its ad rows.
        tempitemcount = if (snapshotOrder.size>0 && tempitemcount>0 && tempitemcount>snapshotOrder.size)
            snapshotOrder.size else tempitemcount
        // A total of 2 or fewer means the header plus at most one item, so the count is left as it
        // is and no ad rows are counted.
        tempitemcount += HEADER_NOS
        // if <= 2 no ads,  return tempitemcount
        tempitemcount = if ( tempitemcount>2 ) adsCount.getItemCountWithConsiderAds(tempitemcount) else tempitemcount
        return tempitemcount
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            MENU_ITEM_VIEW_HEADER -> (holder as normalHeaderViewHolder).bind( listener )
            AD_VIEW_NATIVE_TYPE -> (holder as ViewHolderNativeAds).bind( position, mNativeAdsItems, adsCount)
            AD_VIEW_BANNER_TYPE -> (holder as ViewHolderBannerAds).bind( position, mBannerAdsItems, adsCount)
            else -> {
                val wfc = holder as ViewHolderWFC
                // A mapped index past the end of snapshotOrder leaves the row unbound rather than
                // reading outside the list.
                if ( adsCount.snapshotRealPos(position-HEADER_NOS)<snapshotOrder.size ) {
                    wfc.bind(
                            getSnapshot(snapshotOrder[adsCount.snapshotRealPos(position-HEADER_NOS)]), listener, assresult[snapshotOrder[adsCount.snapshotRealPos(position-HEADER_NOS)]]
                    )
                }
            }
        }
    }

    inner class normalHeaderViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val binding: RvItemWelfarecheckHeaderBinding = RvItemWelfarecheckHeaderBinding.bind(view)

        fun bind( listener: OnBenefitSelectedListener?) {
            // With a null listener the tap does nothing.
            itemView.setOnClickListener {
                listener?.openProfileEdit()
            }
        }
    }

    companion object { const val TAG: String = "wfCheck" }

}
