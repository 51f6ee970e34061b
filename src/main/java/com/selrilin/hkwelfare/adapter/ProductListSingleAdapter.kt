package com.selrilin.hkwelfare.adapter

import android.util.Log
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.Query
import com.selrilin.hkwelfare.adapter.adapterinterface.OnProductListItemSelectedListener
import com.selrilin.hkwelfare.adapter.ads.AD_VIEW_BANNER_TYPE
import com.selrilin.hkwelfare.adapter.ads.AD_VIEW_NATIVE_TYPE
import com.selrilin.hkwelfare.adapter.ads.AdsCounting
import com.selrilin.hkwelfare.adapter.ads.ViewHolderBannerAds
import com.selrilin.hkwelfare.adapter.ads.ViewHolderNativeAds
import com.selrilin.hkwelfare.adapter.base.FirestorePAdapter
import com.selrilin.hkwelfare.databinding.AdUnifiedBinding
import com.selrilin.hkwelfare.databinding.RvBannerAdsBinding
import com.selrilin.hkwelfare.databinding.RvItemProductlistBinding
import com.selrilin.hkwelfare.model.SimpleUserProfile

/**
 * Firestore-backed product list with banner and native ad slots mixed in. Snapshot indices and
 * RecyclerView positions differ, so every notify, bind and view-type lookup goes through adsCount.
 */
open class ProductListSingleAdapter(
    query: Query,
    private val mNativeAdsItems: List<Any>,
    private val mBannerAdsItems: List<Any>,
    private val listener: OnProductListItemSelectedListener
)
    : FirestorePAdapter<RecyclerView.ViewHolder>(
    query, "timestamp",
    true, true,
    "productSAdp_PA",true
), FirestorePAdapter.fsOpenInfFeelings{


    companion object {
        const val TAG = "productSAdp"
    }

    /*
      handle the ads and read news items with count of items
     */
    private var MENU_ITEM_VIEW_TYPE: Int = 0
    /**
     * Owns the mapping between snapshot indices and adapter positions. The other members read
     * positions only through it.
     */
    val adsCount: AdsCounting =
        AdsCounting(2, 7, 0)

    /**
     * pos is the position that added in firebase snapshots
     * so we need to map the pos to recyclerView one, notifyItemInserted() ...
     */
    override fun notifyItemInsertedAtRealPos(pos: Int) {
        // The new row is announced first, so the itemCount read below already includes it.
        notifyItemInserted(adsCount.convertSnapshotPosToRecyclerViewPos(pos))
        // an ad slot appearing at the end is inserted, and the first ad move is then skipped
        val lastPos = itemCount - 1
        var startIndex = 0
        // View types above 0 are ad slots (1 banner, 2 native), so this tests whether the last
        // position is now an ad.
        if (getItemViewType(lastPos) > MENU_ITEM_VIEW_TYPE) {
            notifyItemInserted(lastPos)
            startIndex = 1
        }
        // Each ad after the inserted item is reported as a one-step move, so its view keeps its
        // loaded ad instead of being rebound.
        val adsPos = adsCount.getAdsPos(pos, this.snapshots.size)
        for (i in startIndex until adsPos.size) {
            notifyItemMoved(adsPos[i], adsPos[i] + 1)
        }
    }

    /**
     * @param pos
     */
    override fun notifyItemChangedAtRealPos(pos: Int) {
        notifyItemChanged(adsCount.convertSnapshotPosToRecyclerViewPos(pos))
    }

    /**
     * pos is the position that deleted in firebase snapshots
     * so we need to map the pos to recyclerView one, notifyItemRemoved() ...
     * @param pos
     */
    override fun notifyItemRemovedAtRealPos(pos: Int) {
        notifyItemRemoved(adsCount.convertSnapshotPosToRecyclerViewPos(pos))
        val afterLastPos = itemCount + 1
        if (getItemViewType(afterLastPos) > MENU_ITEM_VIEW_TYPE) {
            notifyItemRemoved(afterLastPos - 1)
        }
        // Ad slots after the removed item shift by one. Each is reported as a single-step move
        // between newAdPos - 1 and newAdPos.
        for (newAdPos in adsCount.getAdsPos(pos, this.snapshots.size)) {
            notifyItemMoved(newAdPos - 1, newAdPos)
        }
    }

    /**
     * @param pos1
     * @param pos2
     */
    override fun notifyItemMovedAtRealPos(pos1: Int, pos2: Int) {
        notifyItemMoved(
            adsCount.convertSnapshotPosToRecyclerViewPos(pos1),
            adsCount.convertSnapshotPosToRecyclerViewPos(pos2)
        )
    }

    /**
     * judging by viewType to handle the banner ads, native ads, and readFeeds items
     */
    override fun getItemViewType(position: Int): Int {
        // Whatever adsCount returns here must match the cases in onCreateViewHolder and
        // onBindViewHolder.
        return adsCount.getItemViewTypeU(position)
    }

    /**
     * viewType will be different to display banner ads (1), native ads (2), and readFeeds items
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val viewHolder: RecyclerView.ViewHolder
        viewHolder = when (viewType) {
            // Any type other than 1 or 2 falls through to a product row.
            AD_VIEW_BANNER_TYPE -> {
                val binding: RvBannerAdsBinding =
                    RvBannerAdsBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                ViewHolderBannerAds(binding.root)
            }
            AD_VIEW_NATIVE_TYPE -> {
                val binding: AdUnifiedBinding =
                    AdUnifiedBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                ViewHolderNativeAds(binding.root)
            }
            else -> {
                val binding: RvItemProductlistBinding =
                    RvItemProductlistBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                ViewHolderProduct(binding.root)
            }
        }
        return viewHolder
    }

    /**
     * count of items, including the ad slots once there is more than one item
     */
    override fun getItemCount(): Int {
        val itemCount: Int = super.getItemCount()

        // With zero or one item the raw count is returned, so ad slots appear only from two items
        // up.
        return if (itemCount > 1) {
            adsCount.getItemCountWithConsiderAds(itemCount)
        } else {
            itemCount
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewType: Int = getItemViewType(position)
        Log.e(TAG,"onBindViewHolder is called"+" , position = $position , viewType = $viewType")
        when (viewType) {
            AD_VIEW_BANNER_TYPE -> (holder as ViewHolderBannerAds).bind(
                position,
                mBannerAdsItems,
                adsCount
            )
            AD_VIEW_NATIVE_TYPE -> (holder as ViewHolderNativeAds).bind(
                position,
                mNativeAdsItems,
                adsCount
            )
            else -> {
                val holder: ViewHolderProduct = holder as ViewHolderProduct
                Log.e(TAG,"adsCount.snapshotRealPos(position) = ${adsCount.snapshotRealPos(position)}, position = $position")
                // One snapshot index selects the document and its entries in the profile and
                // feeling lists. These lists must stay index-aligned with the snapshots, or the
                // casts fail or bind another item's data.
                holder.bind(getSnapshot(adsCount.snapshotRealPos(position)),
                    this.snapshotUserProfile[adsCount.snapshotRealPos(position)] as SimpleUserProfile,
                    this.snapshotMyFeelings[adsCount.snapshotRealPos(position)] as Int,
                    this.snapshotMyOriFeelings[adsCount.snapshotRealPos(position)] as Int,
                    listener,
                    this,
                    adsCount.snapshotRealPos(position),this.currReadLevel)
            }
        }
    }

    /**
     * Feeling changes from a product row are handed to the base adapter. The row was bound with
     * the snapshot index, not the adapter position.
     */
    override fun updateFeelingfn0(
        doc: DocumentSnapshot,
        oldFeeling: Int,
        newFeeling: Int,
        pos: Int
    ) {
        //call the fn in the host one
        Log.e(TAG, "updateFeelingfn0 is called")
        toggleFeeling(doc, oldFeeling, newFeeling, pos)
    }
}
