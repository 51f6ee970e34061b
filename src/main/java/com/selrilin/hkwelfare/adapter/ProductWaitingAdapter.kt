/*
 * Shows a Firestore-backed waiting list in a RecyclerView, with banner and native ad rows mixed in
 * among the entries. The base FirestorePAdapter holds the snapshots and a parallel
 * snapshotUserProfile list, and every row position passes through adsCount, which maps between
 * snapshot indexes and row positions and decides which rows are ads. The ...AtRealPos overrides
 * take changes as snapshot indexes and translate them into RecyclerView notifications, shifting ad
 * rows as needed. Each entry row shows the poster's profile stats and, depending on isBuyerSide
 * and specialMode, an action button that reports back through onOfferClickIF.
 */
package com.selrilin.hkwelfare.adapter

import android.app.Activity
import android.content.Context
import android.graphics.Paint
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.Query
import com.selrilin.hkwelfare.R
import com.selrilin.hkwelfare.adapter.ads.AD_VIEW_BANNER_TYPE
import com.selrilin.hkwelfare.adapter.ads.AD_VIEW_NATIVE_TYPE
import com.selrilin.hkwelfare.adapter.ads.AdsCounting
import com.selrilin.hkwelfare.adapter.ads.ViewHolderBannerAds
import com.selrilin.hkwelfare.adapter.ads.ViewHolderNativeAds
import com.selrilin.hkwelfare.adapter.base.FirestorePAdapter
import com.selrilin.hkwelfare.adapter.base.FirestorePAdapter.fsOpenInfFeelings
import com.selrilin.hkwelfare.databinding.AdUnifiedBinding
import com.selrilin.hkwelfare.databinding.RvBannerAdsBinding
import com.selrilin.hkwelfare.databinding.RvItemAllwaitBinding
import com.selrilin.hkwelfare.db.READ_productcode
import com.selrilin.hkwelfare.extension.DayHourBefore
import com.selrilin.hkwelfare.extension.DayHouCount
import com.selrilin.hkwelfare.extension.MYDATETIMEFORMAT2
import com.selrilin.hkwelfare.extension.loadUserProfile
import com.selrilin.hkwelfare.model.SimpleUserProfile
import com.selrilin.hkwelfare.model.UM
import com.selrilin.hkwelfare.model.WaitModel
import java.util.Date

open class ProductWaitingAdapter(
    query: Query,
    private val mNativeAdsItems: List<Any>,
    private val mBannerAdsItems: List<Any>,
    private val listener: onOfferClickIF,
    private val activity: Activity,
    private val context: Context
) : FirestorePAdapter<RecyclerView.ViewHolder>(query, "startat", false, true, "pOfferAda_PA", false),
    fsOpenInfFeelings {

    /**
     * Threshold for the notify methods: a row whose view type is above this value counts as a
     * non-entry row.
     */
    private var MENU_ITEM_VIEW_TYPE = 0


    /**
     * Lazy, so the product-code reader is only built the first time specialMode asks for a
     * category name.
     */
    private val itemDAOB: READ_productcode by lazy {
        READ_productcode(context)
    }

    /**
     * Both flags are read inside bind, so changing them only affects rows bound afterwards; rows
     * already on screen keep their old button and label until they are rebound.
     */
    var specialMode = false
    var isBuyerSide = true

    /**
     * Single source of truth for where ads sit; getItemViewType, getItemCount, onBindViewHolder
     * and every notify override go through it, so they all agree on the layout.
     */
    val adsCount = AdsCounting(2, 6, 0)
    /**
     * Takes a snapshot index, not a row position; the inserted entry is announced at its converted
     * row position.
     */
    public override fun notifyItemInsertedAtRealPos(position: Int) {
        notifyItemInserted(adsCount.convertSnapshotPosToRecyclerViewPos(position))
        var menuItemOffset = 0
        val lastItem: Int = itemCount - 1
        // If the last row is an ad, it is announced as inserted too, and the offset skips the
        // first ad position in the move loop below.
        if (getItemViewType(lastItem) > MENU_ITEM_VIEW_TYPE) {
            notifyItemInserted(lastItem)
            menuItemOffset = +1
        }
        // The ad rows that getAdsPos reports for this insert are each moved down one slot, because
        // the new entry pushes them along.
        val adsInsertPositions = adsCount.getAdsPos(position, snapshots.size)
        for (i in 0 + menuItemOffset until adsInsertPositions.size) {
            notifyItemMoved(
                adsInsertPositions[i],
                1 + adsInsertPositions[i]
            )
        }
    }

    public override fun notifyItemChangedAtRealPos(position: Int) {
        notifyItemChanged(adsCount.convertSnapshotPosToRecyclerViewPos(position))
    }

    /**
     * Mirrors the insert path: the entry's row is removed, then the ad positions that getAdsPos
     * reports for this removal are reported as moved.
     */
    public override fun notifyItemRemovedAtRealPos(position: Int) {
        Log.e(TAG, "notifyItemRemovedAtRealPos is called at pos = $position")
        notifyItemRemoved(
            adsCount.convertSnapshotPosToRecyclerViewPos(position)
        )

        if (getItemViewType(itemCount + 1) > MENU_ITEM_VIEW_TYPE
        ) notifyItemRemoved(itemCount)

        val adsRemovePositions = adsCount.getAdsPos(position, snapshots.size)
        for (i in adsRemovePositions.indices) {
            notifyItemMoved(
                adsRemovePositions[i] - 1,
                adsRemovePositions[i]
            )
        }
    }

    /**
     * Both ends are converted separately, so a move across an ad row lands on the correct row
     * positions.
     */
    public override fun notifyItemMovedAtRealPos(oldPosition: Int, newPosition: Int) {
        notifyItemMoved(
            adsCount.convertSnapshotPosToRecyclerViewPos(oldPosition),
            adsCount.convertSnapshotPosToRecyclerViewPos(newPosition)
        )
    }

    override fun getItemViewType(position: Int): Int {
        return adsCount.getItemViewTypeU(position)
    }

    // 1: banner ad, 2: native ad, otherwise a waiting-list item
    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            AD_VIEW_BANNER_TYPE -> ViewHolderBannerAds(
                RvBannerAdsBinding.inflate(
                    LayoutInflater.from(viewGroup.context),
                    viewGroup,
                    false
                ).root
            )

            AD_VIEW_NATIVE_TYPE -> ViewHolderNativeAds(
                AdUnifiedBinding.inflate(
                    LayoutInflater.from(viewGroup.context),
                    viewGroup, false
                ).root
            )

            else -> viewHolder(
                RvItemAllwaitBinding.inflate(
                    LayoutInflater.from(viewGroup.context),
                    viewGroup,
                    false
                ).root
            )
        }
    }


    /**
     * The raw count from the base class is the number of snapshots, excluding ads.
     */
    override fun getItemCount(): Int {
        super.getItemCount()
        val itemCount = super.getItemCount()

        // ads are only counted in once there is more than one item
        return if (itemCount > 1)
            // With 0 or 1 snapshots no ad rows are added, so an empty or single-entry list shows
            // no ads.
            adsCount.getItemCountWithConsiderAds(itemCount)
        else
            itemCount

    }

    //Connecting with model
    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {

        // Entry rows convert the row position back to a snapshot index, so the snapshot and
        // snapshotUserProfile are read at the same index and must stay the same length.
        when (getItemViewType(position)) {

            AD_VIEW_BANNER_TYPE -> (viewHolder as ViewHolderBannerAds).bind(position, mBannerAdsItems, adsCount)

            AD_VIEW_NATIVE_TYPE -> (viewHolder as ViewHolderNativeAds).bind(position, mNativeAdsItems, adsCount)

            else -> (viewHolder as viewHolder).bind(
                getSnapshot(adsCount.snapshotRealPos(position)),
                snapshotUserProfile[adsCount.snapshotRealPos(position)],
                listener, this, adsCount.snapshotRealPos(position), currReadLevel
            )
        }
    }

    /**
     * Callback for the action button; it receives the entry's snapshot and its userId.
     */
    interface onOfferClickIF {
        fun btnOKClicked(documentSnapshot: DocumentSnapshot, buyerId: String)
    }

    inner class viewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val binding = RvItemAllwaitBinding.bind(view)

        fun bind(
            documentSnapshot: DocumentSnapshot,
            userprofile: SimpleUserProfile,
            listener: onOfferClickIF?,
            listenerFeeling: fsOpenInfFeelings,
            pos: Int,
            currReadLevel: Int
        ) {

            // Returns early without touching any view if the document can't be mapped to
            // WaitModel.
            val model = documentSnapshot.toObject(WaitModel::class.java) ?: return

            // A productcode that is missing or not an integer becomes 0, which only matches a
            // category entry with Cat 0 in ReadCat.
            val targetCatId = model.productcode?.toIntOrNull()?:0

            //=== Basic user data

            userprofile.joindate?.let {
                binding.tvDayJoin.text = "已加入：" + DayHourBefore(it.toDate())
            }

            // With no ratings the rating bar is hidden, and it is made visible again in the else
            // branch so that recycled rows stay correct.
            if (userprofile.ratingNos < 1) {
                binding.tvRatingNos.text = "暫時沒有評分"
                binding.restaurantRating2.visibility = View.GONE
            } else {
                binding.tvRatingNos.text = "(${userprofile.ratingNos})"
                binding.restaurantRating2.rating = userprofile.rating
                binding.restaurantRating2.visibility = View.VISIBLE
            }

            // Empty location shows "-"; the paint flags are reset so a recycled row does not keep
            // the underline.
            if (model.location != "") {
                binding.tvLocation.text = model.location
                binding.tvLocation.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG)

            } else {
                binding.tvLocation.text = "-"
                binding.tvLocation.setPaintFlags(0)
            }
            binding.tvRemark.text = model.remark

            // Firestore timestamps are in seconds, so they are multiplied by 1000 for
            // java.util.Date; startat and timestamp must be non-null or this throws.
            binding.tvTotalHours.text ="${DayHouCount(Date(model!!.startat!!.seconds * 1000))}"
            binding.tvRemark.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG)
            binding.tvUsername.text = userprofile!!.userDisplayName
            // Shows only the last five characters of the uid, e.g. uid "abc123xyz" gives
            // "(**23xyz)".
            binding.tvUID.text = "(**${userprofile!!.uid!!.takeLast(5)})"

            //============ get the data of updated time
            binding.tvDate.text =
                "更新：" + MYDATETIMEFORMAT2.format(Date(model!!.timestamp!!.seconds * 1000))


            //===== photo
            if (userprofile.photo != "") {
                //load from user data
                Glide.with(binding.imgUserPhoto.context)
                    .load(userprofile.photo)
                    .into(binding.imgUserPhoto)
            } else
                binding.imgUserPhoto.setImageResource(R.drawable.ic_profile)


            // Purchases in this entry's category over total purchases, e.g. a category entry Cat 5
            // with Nos 3, targetCatId 5 and BuyProductNos 10 gives "3/10".
            binding.tvBuyerTotalBuynosSameCat.text =
                "${ReadCat(userprofile.productCatWithNos, targetCatId)}/${userprofile.BuyProductNos}"
            binding.tvBuyerTotalBuynos.text = "${userprofile.productPostNos}"

            //=== 是否顯示按鈕
            if (!isBuyerSide) {
                // On the non-buyer side, the button is offered only on other users' entries and
                // hidden on the viewer's own.
                if(model.userId!=myuid) {
                    binding.btnOK.visibility = View.VISIBLE
                    binding.btnOK.setOnClickListener {
                        listener?.btnOKClicked(
                            documentSnapshot,
                            model!!.userId!!
                        )
                    }
                } else binding.btnOK.visibility = View.GONE
            } else {
                // On the buyer side, the button appears only in specialMode, relabelled, and sends
                // the same callback.
                if (specialMode) {
                    binding.btnOK.setText("立即捐")
                    binding.btnOK.visibility = View.VISIBLE
                    binding.btnOK.setOnClickListener {
                        listener?.btnOKClicked(
                            documentSnapshot,
                            model!!.userId!!
                        )
                    }
                } else {
                    binding.btnOK.visibility = View.GONE
                }
            }

            // tapping the item opens the poster's profile
            binding.llMid.setOnClickListener {
                // Requires userId to be non-null; the profile is opened through the activity
                // passed to the adapter.
                loadUserProfile(model!!.userId!!, activity)

            }

            // The category label is shown and filled only when productcode parses as a Long; its
            // full name comes from the lazily built reader.
            if (specialMode) {
                model.productcode?.toLongOrNull()?.let {
                    binding.tvCatName.visibility = View.VISIBLE
                    binding.tvCatName.text = "${itemDAOB.productcodeFullName(it)}"
                }

            } else binding.tvCatName.visibility = View.GONE


        }

        /**
         * Linear scan that returns Nos of the first entry whose Cat equals reqCat, or 0 when none
         * matches or the list is empty.
         */
        fun ReadCat(srcList: ArrayList<UM.ProductCatNos>, reqCat: Int): Int {
            for (i in 0..srcList.size - 1) {
                if (srcList[i].Cat == reqCat) {
                    return srcList[i].Nos
                } else if (i == srcList.size - 1) break
            }
            return 0
        }

    }

    /**
     * Feeling changes from rows come back here, because onBindViewHolder passes the adapter itself
     * as fsOpenInfFeelings, and are passed on unchanged to the base class's toggleFeeling.
     */
    override fun updateFeelingfn0(doc: DocumentSnapshot, oldFeeling: Int, newFeeling: Int, pos: Int) {
        Log.e(TAG,"${"updateFeelingfn0 is called"}")
        toggleFeeling(doc, oldFeeling, newFeeling, pos)
    }

    companion object {
        const val TAG = "pOfferAda"
    }
}
