/*
 * Shows Firestore offer documents in a RecyclerView with banner and native ad rows mixed in. Each
 * offer's deal status becomes a staged timeline and a pair of action buttons, worded for either
 * the buyer view or the seller view. The snapshot list, the parallel snapshotUserProfile list and
 * the position callbacks are inherited, and every callback, count and bind passes through
 * adsCount, which maps snapshot indexes to RecyclerView rows. The inner viewHolder reads
 * isBuyerSide, activity, productcode and documentID from the adapter. It sends button taps to
 * onOfferClickIF and hands profile and chat actions to the extension helpers. snapshots and
 * snapshotUserProfile must be changed together so that index i in both refers to the same offer.
 */
package com.selrilin.hkwelfare.adapter

import android.app.Activity
import android.graphics.Color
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
import com.selrilin.hkwelfare.databinding.AdUnifiedBinding
import com.selrilin.hkwelfare.databinding.RvBannerAdsBinding
import com.selrilin.hkwelfare.databinding.RvItemJobofferBinding
import com.selrilin.hkwelfare.extension.DayHourBefore
import com.selrilin.hkwelfare.extension.LoadChatroomU
import com.selrilin.hkwelfare.extension.MYDATETIMEFORMAT2
import com.selrilin.hkwelfare.extension.loadUserProfile
import com.selrilin.hkwelfare.model.SimpleUserProfile
import com.selrilin.hkwelfare.model.UM
import com.selrilin.hkwelfare.model.product.JobOfferModel

/**
 * Built on a Firestore query and two ad lists; listener, productcode, myUid, documentID and
 * activity are only passed on to rows and to the chat and profile helpers.
 */
open class ProductOfferAdapter(
    query: Query,
    private val mNativeAdsItems:MutableList<Any>,
    private val mBannerAdsItems:MutableList<Any>,
    private val listener:onOfferClickIF,
    private val productcode:Int,
    private val myUid: String,
    private val documentID: String,
    private val activity: Activity,
 ): FirestorePAdapter<RecyclerView.ViewHolder>(query,

    "update",
    false,
    true,
    "${TAG}_PA",
    true
), FirestorePAdapter.fsOpenInfFeelings {
    /**
     * TAG labels this adapter's log lines and, with the _PA suffix, is also passed to the base
     * class.
     */
    companion object {const val TAG="pOfferAda"}

    /**
     * Threshold view type: the insert and remove callbacks give a last row whose type is above it
     * a notification of its own.
     */
    private var MENU_ITEM_VIEW_TYPE = 0
    /**
     * Read on every bind to choose labels, timeline texts and button visibility, so a change only
     * shows on rows bound after it.
     */
    var isBuyerSide = true

    /**
     * Holds the mapping between snapshot indexes and RecyclerView rows; every notify, count,
     * view-type and bind call below goes through it.
     */
    val adsCount = AdsCounting(2, 6, 0)

    /**
     * Reports an insert at snapshot index pos in three steps: the row at its converted position,
     * then the last row if its type is above MENU_ITEM_VIEW_TYPE, then a one-step move for each ad
     * position that getAdsPos returns for pos and the current snapshot count. When the last row is
     * reported on its own, start becomes 1 and the first entry of adsPos is not moved.
     */
    override fun notifyItemInsertedAtRealPos(pos: Int) {
        notifyItemInserted(adsCount.convertSnapshotPosToRecyclerViewPos(pos))
        // itemCount is read from the current snapshot list, so the snapshot must already be added
        // when this runs for lastPos to be the final row.
        val lastPos = itemCount - 1
        var start = 0
        if (getItemViewType(lastPos) > MENU_ITEM_VIEW_TYPE) {
            notifyItemInserted(lastPos)
            start = 1
        }
        // shift the ads that follow the inserted item
        val adsPos = adsCount.getAdsPos(pos, snapshots.size)
        for (i in start until adsPos.size) {
            notifyItemMoved(adsPos[i], adsPos[i] + 1)
        }
    }


    /**
     * Only the converted row is refreshed, because a change leaves the count and the ad layout as
     * they were.
     */
    override fun notifyItemChangedAtRealPos(pos: Int) {
        Log.e(TAG,"notifyItemChangedAtRealPos is called at pos = "+pos
                +", return = "+adsCount.convertSnapshotPosToRecyclerViewPos(pos))
        notifyItemChanged(adsCount.convertSnapshotPosToRecyclerViewPos(pos))
    }

    /**
     * Mirror of the insert case. The snapshot must already be gone from snapshots, as deleteADoc
     * ensures, because itemCount and getAdsPos read the shortened list.
     */
    override fun notifyItemRemovedAtRealPos(pos: Int) {
        Log.e(TAG,"notifyItemRemovedAtRealPos is called at pos = "+pos)
        notifyItemRemoved(adsCount.convertSnapshotPosToRecyclerViewPos(pos))
        // Example: if itemCount is 10 after the removal, the type at row 11 is checked and row 10
        // is reported removed.
        val lastPos = itemCount + 1
        if (getItemViewType(lastPos) > MENU_ITEM_VIEW_TYPE) {
            notifyItemRemoved(lastPos - 1)
        }
        // shift the ads that followed the removed item
        val adsPos = adsCount.getAdsPos(pos, snapshots.size)
        // Each returned ad position is moved from adsPos[i] - 1 to adsPos[i]; unlike the insert
        // case, no entry is skipped.
        for (i in 0 until adsPos.size) {
            notifyItemMoved(adsPos[i] - 1, adsPos[i])
        }
    }

    /**
     * Both ends are converted separately; ad rows lying between them are not reported as moved.
     */
    override fun notifyItemMovedAtRealPos(pos1: Int, pos2: Int) {
        notifyItemMoved(adsCount.convertSnapshotPosToRecyclerViewPos(pos1),adsCount.convertSnapshotPosToRecyclerViewPos(pos2))
    }


    /**
     * Ad rows and offer rows are told apart only by adsCount, so creation and binding of a row
     * both rely on this answer for the same position.
     */
    override fun getItemViewType(position: Int): Int {
        return adsCount.getItemViewTypeU(position)
    }



    /**
     * Scans from the end and removes the newest copy of docid. With olddealstatus null, any copy
     * matches; otherwise only a copy whose dealstatus field equals it. Example: X with status 0
     * sits at index 2 and X with status 1 at index 5; deleteADoc(X, 0) skips 5 and removes 2.
     */
    fun deleteADoc(docid: String, olddealstatus: Long?) {
        Log.e(TAG,"deleteADoc is called")
        val maxi = this.snapshots.size-1
        // An empty list skips the loop; only the last matching id is removed, as a copy the
        // listener has just brought in sits above the one it replaces.
        if (maxi >= 0) {
            for (i in maxi downTo 0) {

                if (this.snapshots[i].id == docid) {
                    var bool = false
                    if (olddealstatus == null) {
                        Log.e(TAG,"... found at i = $i ")
                        bool = true
                    } else if (olddealstatus == this.snapshots[i].getLong("dealstatus")) {
                        Log.e(TAG,"... found at i = $i , dealstats = $olddealstatus")
                        bool = true
                    }

                    if (bool == true) {
                        // Both lists are trimmed at the same index so bind still pairs each offer
                        // with its poster's profile. The notify comes afterwards because it reads
                        // the new size.
                        this.snapshots.removeAt(i)
                        this.snapshotUserProfile.removeAt(i)

                        notifyItemRemovedAtRealPos(i)

                        break
                    }
                }

                if (i == 0) { break }
            }
        }
    }

    /**
     * Any view type other than the two ad constants gets an offer row, with productcode passed in
     * as the category that ReadCat looks up.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when(viewType) {
            AD_VIEW_BANNER_TYPE-> {
                val view = RvBannerAdsBinding.inflate(LayoutInflater.from(parent.context),parent,false).root
                ViewHolderBannerAds(view)
            }
            AD_VIEW_NATIVE_TYPE-> {
                val view = AdUnifiedBinding.inflate(LayoutInflater.from(parent.context),parent,false).root
                ViewHolderNativeAds(view)
            }
            else -> {
                val view = RvItemJobofferBinding.inflate(LayoutInflater.from(parent.context), parent, false).root
                viewHolder(view, productcode)
            }
        }

    }

    /**
     * With fewer than two snapshots no ad rows are added: one snapshot gives a count of 1 and none
     * gives 0. From two snapshots upward, adsCount expands the count to include the ads.
     */
    override fun getItemCount(): Int {

        super.getItemCount()
        var itemcount = super.getItemCount()
        if (itemcount>1) {
            itemcount = adsCount.getItemCountWithConsiderAds(itemcount)
        }

        return itemcount
    }

    /**
     * Offer rows use the snapshot index from snapshotRealPos for the snapshot, the profile and pos
     * alike, so all three refer to the same offer. Ad rows receive the raw row position together
     * with adsCount.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when(getItemViewType(position)){
            AD_VIEW_BANNER_TYPE -> (holder as ViewHolderBannerAds).bind(position,mBannerAdsItems, adsCount)
            AD_VIEW_NATIVE_TYPE -> (holder as ViewHolderNativeAds).bind(position,mNativeAdsItems, adsCount)
            else -> (holder as viewHolder).bind(getSnapshot(adsCount.snapshotRealPos(position)), snapshotUserProfile[adsCount.snapshotRealPos(position)], listener, this, adsCount.snapshotRealPos(position), currReadLevel, myUid)
        }

    }

    /**
     * Reached through fsOpenInfFeelings, which this adapter passes to each row as listenerFeeling;
     * the inherited toggleFeeling does the work.
     */
    override fun updateFeelingfn0(doc: DocumentSnapshot, oldFeeling: Int, newFeeling: Int, pos: Int) {
        Log.e(TAG,"updateFeelingfn0 is called")
        toggleFeeling(doc,oldFeeling,newFeeling,pos)
    }

    /**
     * Declared inner so bind can read the adapter's isBuyerSide, activity, productcode and
     * documentID. reqCat picks the category counted in tvBuyerTotalBuynos.
     */
    inner class viewHolder(view: View, val reqCat: Int): RecyclerView.ViewHolder(view) {

        val binding: RvItemJobofferBinding = RvItemJobofferBinding.bind(view)


        /**
         * Rebuilds the row from the offer and the poster's profile, since holders are recycled.
         * Labels, timeline steps and colors depend on isBuyerSide, dealstatus, invited and whether
         * post.userId equals myUid.
         */
        fun bind(snapshot: DocumentSnapshot,
                 userprofile: SimpleUserProfile,
                 listener: onOfferClickIF?,
                 listenerFeeling: FirestorePAdapter.fsOpenInfFeelings,
                 pos: Int,
                 currReadLevel: Int,
                 myUid: String,
             ) {



            // If the document cannot be mapped, the row keeps whatever it showed at its last bind.
            val post = snapshot.toObject(JobOfferModel::class.java) ?: return
            //tvDayJoin
            if (userprofile.joindate != null) {
                binding.tvDayJoin.text = "已加入："+DayHourBefore(userprofile.joindate!!.toDate())
            } else binding.tvDayJoin.text = ""

            // With no ratings, the count text stands alone and the bar is hidden; rating is read
            // only when ratingNos is at least 1.
            if (userprofile.ratingNos < 1) {
                binding.tvRatingNos.text = "暫時沒有評分"
                binding.restaurantRating2.visibility = View.GONE
            } else {
                binding.tvRatingNos.text = "(${userprofile.ratingNos})"
                binding.restaurantRating2.rating = userprofile.rating.toFloat()
                binding.restaurantRating2.visibility = View.VISIBLE
            }

            // Buyer-side labels per status; an empty label hides its button further down. Statuses
            // not listed here leave both labels as they were at the row's previous bind.
            if (isBuyerSide) {
                when (post.dealstatus) {
                    -1 -> {
                        binding.btnOK.text = "有興趣"
                        binding.btnCancel.text = "沒興趣"
                    }

                    0 -> {
                        binding.btnOK.text = ""
                        binding.btnCancel.text = "取消請求"
                    }

                    1 -> {
                        binding.btnOK.text = ""
                        binding.btnCancel.text = "中止交易"
                    }

                    2 -> {
                        binding.btnCancel.text = ""
                        // Once buyerreview is above 0, the rating button is dropped.
                        if (post.buyerreview > 0) binding.btnOK.text =""
                        else binding.btnOK.text = "評分"
                    }
                    91,92,93,94 -> {
                        binding.btnOK.text = ""
                        binding.btnCancel.text =""
                    }
                    81,82,83,84 -> {
                        binding.btnOK.text = ""
                        binding.btnCancel.text = ""
                    }
                }

                // On the buyer side, the panel shows only for the viewer's own offers with a
                // status below 10, where the failure codes begin.
                if (post.userId == myUid && post.dealstatus < 10) {
                    binding.controlpanel.visibility = View.VISIBLE
                } else binding.controlpanel.visibility = View.GONE
            } else {
                // Seller-side labels. The same status gives the button pair different labels from
                // the buyer side, which is why taps pass dealstatus on to the listener.
                when (post.dealstatus) {
                    -1 -> {
                        binding.btnOK.text = ""
                        binding.btnCancel.text = "取消邀請"
                    }

                    0 -> {
                        binding.btnOK.text = "接受"
                        binding.btnCancel.text = "拒絕"
                    }

                    1 -> {
                        binding.btnOK.text = "成交"
                        binding.btnCancel.text = "中止交易"
                    }

                    2 -> {
                        Log.e(TAG,"rating.sellerreview = ${post.sellerreview} ,rating.buyerreview = ${post.buyerreview} , isBuyerSide= $isBuyerSide ")
                        //我是賣家
                        binding.btnCancel.text = ""
                        // Same rule as the buyer side, but using sellerreview.
                        if (post.sellerreview > 0) binding.btnOK.text = ""
                        else binding.btnOK.text = "評分"
                    }
                    81,82,83,84 -> {
                        binding.btnOK.text = ""
                        binding.btnCancel.text =""
                    }
                    91,92,93,94 -> {
                        binding.btnOK.text = ""
                        binding.btnCancel.text =""
                    }

                }


            }

            // Both buttons are reset to visible and then hidden by an empty label, so visibility
            // follows the labels just chosen rather than a recycled state.
            binding.btnOK.visibility = View.VISIBLE
            binding.btnCancel.visibility = View.VISIBLE
            if (binding.btnOK.text == "") binding.btnOK.visibility = View.GONE
            if (binding.btnCancel.text =="") binding.btnCancel.visibility = View.GONE

            // Both labels empty hides the panel. Otherwise only the seller side forces it visible,
            // while the buyer side keeps the ownership check above. Example: a buyer viewing
            // someone else's offer at status 0 still sees no panel.
            if (binding.btnOK.text =="" && binding.btnCancel.text=="") {
                binding.controlpanel.visibility = View.GONE
            } else if (!isBuyerSide) binding.controlpanel.visibility = View.VISIBLE

            // A zero price hides the price row; the text is set either way.
            if (post.price == 0f) {
                binding.tvPrice.text = "${post.price}"
                binding.trprice.visibility = View.GONE
            } else {
                binding.tvPrice.text = "${post.price}"
                binding.trprice.visibility = View.VISIBLE
            }

            //Stage 0
            if (post.dealstatus != -1 && post.invited ==false) {
                // An offer that is neither invited nor at status -1 has no invite step.
                binding.trp0.visibility = View.GONE
            } else {
                // Any offer reaching this branch must have invitetimestamp set, or the !! throws.
                binding.tvStagep0.text = MYDATETIMEFORMAT2.format(
                    post.invitetimestamp!!
                ).toString()
                if (isBuyerSide) {
                    if (post.userId == myUid) binding.tvStagep0t.text =
                        "由物主向你發出邀請"
                    else binding.tvStagep0t.text = "由物主主動向徵物者發出邀請"
                } else binding.tvStagep0t.text = "由你主動向徵物者發出邀請"
                binding.trp0.visibility = View.VISIBLE

                // Later steps are hidden here and shown again by the next block when dealstatus is
                // 0 or more. Example: an invited offer at status 1 shows the invite step, step 0
                // and step 1.
                binding.tr0.visibility = View.GONE
                binding.tr1.visibility = View.GONE
                binding.tr2.visibility = View.GONE
                binding.tr3.visibility = View.GONE
            }

            // Each step appears only once the status has reached it, and every deeper step is
            // hidden otherwise, so the shown steps always form an unbroken run from the start.
            if (post.dealstatus >= 0) {
                if (post.invited ==true) {
                    // For invited offers, step 0 is the acceptance time offertimestamp; for direct
                    // requests, it is the request time invitetimestamp.
                    binding.tvStage0.text = MYDATETIMEFORMAT2.format(
                        post.offertimestamp!!
                    ).toString()
                    if (isBuyerSide) {
                        if (post.userId == myUid) binding.tvStage0t.text ="你接受物主邀請，並表示有興趣"
                        else binding.tvStage0t.text = "徵物者接受物主邀請，並表示有興趣"
                    } else binding.tvStage0t.text = "徵物者接受你的邀請，並表示有興趣"
                } else {

                    binding.tvStage0.text = MYDATETIMEFORMAT2.format(
                        post.invitetimestamp!!
                    ).toString()
                    if (isBuyerSide) {
                        if (post.userId == myUid) {
                            // A non-empty remark is appended in parentheses on its own line.
                            if(post.remark !="") binding.tvStage0t.text ="由你向物主表示有興趣\n(${post.remark})"
                            else binding.tvStage0t.text ="由你向物主表示有興趣"
                        }
                        else binding.tvStage0t.text = "由徵物者向物主表示有興趣"
                    } else {
                        if (post.remark !="") binding.tvStage0t.text ="由徵物者向你表示有興趣\n(${post.remark})"
                        else binding.tvStage0t.text ="由徵物者向你表示有興趣"
                    }
                }

                binding.tr0.visibility = View.VISIBLE

                if (post.dealstatus >= 1) {

                    // Step 1 uses offertimestamp again for invited offers and accepttimestamp
                    // otherwise; whichever is read must be non-null.
                    if (post.invited ==true) {
                        binding.tvStage1.text =
                            MYDATETIMEFORMAT2.format(post.offertimestamp!!).toString()
                    } else binding.tvStage1.text =
                        MYDATETIMEFORMAT2.format(post.accepttimestamp!!).toString()
                    binding.tvStage1t.text = "雙方同意，進一步商量中或安排中"
                    binding.tr1.visibility = View.VISIBLE

                    if (post.dealstatus >= 2) {
                        binding.tr2.visibility = View.VISIBLE
                        binding.tvStage2.text =
                            MYDATETIMEFORMAT2.format(post.dealtimestamp!!).toString()

                        // Statuses above 10 are failures. str holds the reason and keeps its
                        // default, the same text as 82, for codes the when does not list, such as
                        // 81, 91 and 92.
                        if (post.dealstatus > 10) {
                            var str = "未能協商"
                            when (post.dealstatus) {
                                82 -> str = "未能協商"
                                83 -> str = "物主失聯"
                                84 -> str = "物主沒有按時赴約(已劣評)"
                                93 -> str = "徵物者失聯"
                                94 -> str = "徵物者沒有按時赴約(已劣評)\n"
                            }

                            // Who cancelled: 82 names the requester side, or 你 when the buyer
                            // views their own offer. Every other failure code names 物主, or 你 on
                            // the seller side.
                            if (isBuyerSide) {
                                if (post.userId == myUid) {
                                    var str2 = "物主"
                                    if(post.dealstatus == 82) str2 = "你"
                                    binding.tvStage2t.text = "${str}，交易已被${str2}取消"
                                } else {
                                    var str2 = "物主"
                                    if(post.dealstatus == 82) str2 = "徵物者"
                                    binding.tvStage2t.text = "${str}，交易已被${str2}取消"
                                }

                            } else {
                                var str2 = "你"
                                if(post.dealstatus == 82) str2 = "徵物者"
                                binding.tvStage2t.text = "${str}，交易已被${str2}取消"
                            }

                        } else binding.tvStage2t.text = "已成交"

                        // Only status exactly 2 gets the review step; statuses 3 to 10 show the
                        // completed text with no review step.
                        if (post.dealstatus == 2) {
                            binding.tr3.visibility = View.VISIBLE

                            if (post.sellerreview > 0 && post.buyerreview > 0)
                                binding.tvStage3.text = "雙方已評分"
                            else if (post.sellerreview > 0) binding.tvStage3.text =
                                "舊物主已評分"
                            else if (post.buyerreview > 0) binding.tvStage3.text =
                                "徵物者已評分"
                            else binding.tvStage3.text = "雙方尚未評分"
                        } else binding.tr3.visibility = View.GONE

                    } else {
                        binding.tr2.visibility = View.GONE
                        binding.tr3.visibility = View.GONE
                    }
                } else {
                    binding.tr1.visibility = View.GONE
                    binding.tr2.visibility = View.GONE
                    binding.tr3.visibility = View.GONE
                }
            } else {
                binding.tr0.visibility = View.GONE
                binding.tr1.visibility = View.GONE
                binding.tr2.visibility = View.GONE
                binding.tr3.visibility = View.GONE
            }

            //dealstatus
            //0: 已發出請求
            //1: 物主已接受，進入商量流程
            //2: 已成交
            //10 ~ x: 交易失敗
            binding.tvStagep0.setTextColor(Color.GRAY)
            // These stage texts start gray on every bind so a recycled row loses the highlight of
            // its earlier offer. The when below then marks the current step in blue, and a failure
            // or a review the viewer still owes in red.
            binding.tvStagep0t.setTextColor(Color.GRAY)

            binding.tvStage0.setTextColor(Color.GRAY)
            binding.tvStage0t.setTextColor(Color.GRAY)

            binding.tvStage1.setTextColor(Color.GRAY)
            binding.tvStage1t.setTextColor(Color.GRAY)
            binding.tvStage2.setTextColor(Color.GRAY)
            binding.tvStage2t.setTextColor(Color.GRAY)

            when (post.dealstatus) {
                -1 -> { // invited

                    binding.tvStagep0.setTextColor(Color.BLUE)
                    binding.tvStagep0t.setTextColor(Color.BLUE)
                }

                0 -> { // ask

                    binding.tvStage0.setTextColor(Color.BLUE)
                    binding.tvStage0t.setTextColor(Color.BLUE)
                }

                1 -> {

                    binding.tvStage1.setTextColor(Color.BLUE)
                    binding.tvStage1t.setTextColor(Color.BLUE)
                }

                // When both sides have reviewed, only the review step is blue. Otherwise the
                // review step is red if the viewing side's own review is missing (on the buyer
                // side, only for the viewer's own offers), and the deal step is blue.
                2 -> {
                    if (post.sellerreview > 0 && post.buyerreview > 0)
                        binding.tvStage3.setTextColor(Color.BLUE)
                    else {
                        if (isBuyerSide && post.userId == myUid && post.buyerreview == 0) {
                            binding.tvStage3.setTextColor(Color.RED)
                        } else if(!isBuyerSide && post.sellerreview == 0 ) {
                            binding.tvStage3.setTextColor(Color.RED)
                        } else binding.tvStage3.setTextColor(Color.BLUE)

                        binding.tvStage2.setTextColor(Color.BLUE)
                        binding.tvStage2t.setTextColor(Color.BLUE)
                    }
                }


                // 81 and 91 are not in this list, so offers with those statuses keep every stage
                // text gray.
                82,83,84,92,93,94 -> { //交易失敗


                    binding.tvStage2.setTextColor(Color.RED)
                    binding.tvStage2t.setTextColor(Color.RED)
                }

            }

            binding.tvUsername.text = userprofile.userDisplayName
            // Only the last five characters of the uid are shown. uid must be non-null here, and
            // so must post.update below.
            binding.tvUID.text = "(**${userprofile.uid!!.takeLast(5)})"

            binding.tvLastupdate.text = "更新："+ MYDATETIMEFORMAT2.format(post.update!!).toString()

            // Tapping the middle area passes the poster's uid and this adapter's activity to
            // loadUserProfile.
            binding.llMid.setOnClickListener {
                loadUserProfile(userprofile.uid!!,activity )
            }

            // clear cancels any Glide load still pending on this recycled view before the
            // placeholder is set, so an earlier photo cannot land on this row later.
            if (userprofile.photo!="") {
                Glide.with(binding.imgUserPhoto.context)
                    .load(userprofile.photo)
                    .into(binding.imgUserPhoto)
            } else {
                Glide.with(binding.imgUserPhoto.context).clear(binding.imgUserPhoto)
                binding.imgUserPhoto.setImageResource(R.drawable.ic_profile)
            }


            // Shows the poster's count in this row's category, found by ReadCat, over their total
            // BuyProductNos.
            binding.tvBuyerTotalBuynos.text = "${ReadCat(userprofile.productCatWithNos, reqCat)}" + "/${userprofile.BuyProductNos}"
            binding.tvBuyerTotalBuynosSameCat.text = "${userprofile.productPostNos}"

            itemView.setOnClickListener {
            }

            // Each tap sends the snapshot and dealstatus captured at this bind, plus the offer's
            // userId, which must be non-null.
            binding.btnOK.setOnClickListener {

                if (listener != null) {
                    listener.btnOKClicked(snapshot, post.dealstatus, post.userId!!)
                }
            }

            binding.btnCancel.setOnClickListener {

                if (listener != null) {
                    listener.btnCancelClicked(snapshot, post.dealstatus, post.userId!!)
                }

            }

            // Only the seller side gets a chat button. It opens a chat with the poster, keyed by
            // productcode as text and by documentID.
            if (!isBuyerSide) {
                binding.btnPM.setOnClickListener {

                    LoadChatroomU(null, userprofile.uid, userprofile.userDisplayName, activity, "${productcode}", documentID)
                }
                binding.btnPM.visibility = View.VISIBLE
            } else binding.btnPM.visibility = View.GONE
        }

        /**
         * Returns Nos of the first entry whose Cat equals reqCat, and 0 when none matches.
         * Example: entries (Cat 3, Nos 5) and (Cat 7, Nos 2) give 2 for reqCat 7 and 0 for reqCat
         * 4; an empty list returns its size, which is 0.
         */
        fun ReadCat(
            srcList: ArrayList<UM.ProductCatNos>,
            reqCat: Int
        ): Int {
            val maxi = srcList.size -1

            var result = srcList.size
            if (maxi >= 0) {
                for (i in 0..maxi) {
                    if (srcList[i].Cat == reqCat) return srcList[i].Nos
                    if (i== maxi) result = 0
                }
            }
            return result
        }
    }


    /**
     * Receives the row's snapshot, the dealstatus it was bound with, and the offer's userId,
     * passed as buyerId.
     */
    interface onOfferClickIF {

        fun btnOKClicked(snapshot: DocumentSnapshot, dealstatus: Int, buyerId: String)
        fun btnCancelClicked(snapshot: DocumentSnapshot, dealstatus: Int, buyerId: String)
    }


}
