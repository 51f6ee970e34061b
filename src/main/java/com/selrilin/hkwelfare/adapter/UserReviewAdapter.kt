/*
 * Shows a Firestore-backed list of user reviews with banner and native ad rows mixed in. The
 * adapter has three row types: ad rows are bound from the two ad lists, and every other row is a
 * review. Every position the RecyclerView uses goes through adsCount, which turns adapter
 * positions into snapshot indexes and back. The base adapter reports snapshot changes through the
 * notify…AtRealPos overrides, which pass them on as adapter positions and also move the ad rows.
 * Clicks on a review row go to the OnItemSelectedListener.
 */
package com.selrilin.hkwelfare.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.emoji.text.EmojiCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.Query
import com.selrilin.hkwelfare.adapter.ads.AD_VIEW_BANNER_TYPE
import com.selrilin.hkwelfare.adapter.ads.AD_VIEW_NATIVE_TYPE
import com.selrilin.hkwelfare.adapter.ads.AdsCounting
import com.selrilin.hkwelfare.adapter.ads.ViewHolderBannerAds
import com.selrilin.hkwelfare.adapter.ads.ViewHolderNativeAds
import com.selrilin.hkwelfare.adapter.base.FirestorePAdapter
import com.selrilin.hkwelfare.databinding.AdUnifiedBinding
import com.selrilin.hkwelfare.databinding.RvBannerAdsBinding
import com.selrilin.hkwelfare.databinding.RvItemUserratingBinding
import com.selrilin.hkwelfare.extension.DayHourBefore
import com.selrilin.hkwelfare.model.ReviewRating
import com.selrilin.hkwelfare.model.SimpleUserProfile
import java.text.SimpleDateFormat
import java.util.Locale

open class UserReviewAdapter(
        query: Query,private val listener: OnItemSelectedListener,private val mNativeAdsItems: List<Any>,private val mBannerAdsItems: List<Any>
) : FirestorePAdapter<RecyclerView.ViewHolder>(query, "timestamp", false, true, "UserReview", true) {

  /**
   * Shared position mapper: counting, view types, binding of ad rows and notifications all read
   * this one instance, so replacing it changes every mapping at once.
   */
  var adsCount : AdsCounting = AdsCounting(1,0, 5)

  /**
   * The row layout is picked by the same adsCount view type that onBindViewHolder checks, so each
   * holder cast there matches.
   */
  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
    val inflater = LayoutInflater.from(parent.context)
    return when (viewType) {
      AD_VIEW_BANNER_TYPE -> {
        ViewHolderBannerAds(RvBannerAdsBinding.inflate(inflater, parent, false).getRoot())
      }
      AD_VIEW_NATIVE_TYPE -> {
        ViewHolderNativeAds(AdUnifiedBinding.inflate(inflater, parent, false).getRoot())
      }
      else ->{
        normalViewHolder(RvItemUserratingBinding.inflate(inflater, parent, false).getRoot())
      }
    }
  }

  override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    when (getItemViewType(position)) {
      AD_VIEW_BANNER_TYPE -> (holder as ViewHolderBannerAds).bind(position,mBannerAdsItems,adsCount)
      AD_VIEW_NATIVE_TYPE -> (holder as ViewHolderNativeAds).bind(position,mNativeAdsItems,adsCount)
      else -> (holder as normalViewHolder).bind(getSnapshot(adsCount.snapshotRealPos(position)),snapshotUserProfile.get(adsCount.snapshotRealPos(position)),listener)
    }
  }

  override fun getItemCount(): Int {
    // The ad rows are added on top of the base adapter's snapshot count.
    return adsCount.getItemCountWithConsiderAds(super.itemCount)
  }

  override fun getItemViewType(position: Int): Int {
    return adsCount.getItemViewTypeU(position)
  }

  /**
   * Snapshot inserts move the ad rows that follow, so a single notifyItemInserted would leave the
   * RecyclerView out of step with getItemCount.
   */
  override fun notifyItemInsertedAtRealPos(position: Int) {
    notifyItemInserted(adsCount.convertSnapshotPosToRecyclerViewPos(position))
    var offset = 0
    (itemCount-1).let { if (getItemViewType(it)>0) { notifyItemInserted(it); offset=1} }
    // shift the ads that follow the inserted item down by one
    val adsPos = adsCount.getAdsPos(position, snapshots.size)
    for (j in offset until adsPos.size) {
      notifyItemMoved(adsPos.get(j),adsPos.get(j)+1)
    }
  }

  /**
   * A change moves no rows, so only the mapped row is refreshed.
   */
  override fun notifyItemChangedAtRealPos(position: Int) {
    notifyItemChanged(adsCount.convertSnapshotPosToRecyclerViewPos(position))
  }

  /**
   * The same as the insert case in reverse, with the ad rows moved up instead of down.
   */
  override fun notifyItemRemovedAtRealPos(position: Int) {
    notifyItemRemoved(adsCount.convertSnapshotPosToRecyclerViewPos(position))
    (itemCount+1).let { if (getItemViewType(it)>0) { notifyItemRemoved(it-1)} }
    // shift the ads that follow the removed item up by one
    val adsPos = adsCount.getAdsPos(position, snapshots.size)
    for (j in 0 until adsPos.size) {
      notifyItemMoved(adsPos.get(j)-1,adsPos.get(j))
    }
  }

  /**
   * Both ends are mapped on their own, and ad rows between them are not moved.
   */
  override fun notifyItemMovedAtRealPos(pos1: Int, pos2: Int) {
    notifyItemMoved(adsCount.convertSnapshotPosToRecyclerViewPos(pos1),adsCount.convertSnapshotPosToRecyclerViewPos(pos2))
  }

    class normalViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val binding = RvItemUserratingBinding.bind(itemView)

        /**
         * Every view state is set on every bind, because holders are reused between rows.
         */
        fun bind(snapshot: DocumentSnapshot, userprofile: SimpleUserProfile, listener: OnItemSelectedListener?) {
            val rating = snapshot.toObject(ReviewRating::class.java) ?: return
            binding.ratingItemName.text = userprofile.userDisplayName
            binding.ratingItemRating.rating = rating.rating.toFloat()

            // An empty comment shows a fixed placeholder in place of blank text.
            if (rating.comment == "") {
                binding.ratingItemText.text = "用戶沒有填寫意見"
            } else {
                // EmojiCompat.get() throws unless EmojiCompat was initialised first.
                binding.ratingItemText.text = EmojiCompat.get().process(rating.comment!!.subSequence(0, rating.comment!!.length))
            }
            // Reset to hidden first, so a reused holder does not keep a badge, and a null isKarma
            // leaves it hidden.
            binding.tvKarma.visibility = View.GONE
            if (rating.isKarma != null) binding.tvKarma.visibility =  if (rating.isKarma!!) View.VISIBLE else View.GONE
            // Only fromBuyer == 1 means a buyer; any other value is labelled as from the seller.
            if (rating.fromBuyer == 1) binding.ratingItemBuyerSeller.text = "由買家評分" else binding.ratingItemBuyerSeller.text = "由賣家評分"
            if (rating.timestamp != null) binding.ratingItemDate.text = DayHourBefore(rating.timestamp!!)
            binding.ratingItemProductDesc.text = " " + rating.productDesc + " "
            binding.ratingItemProductDesc.setOnClickListener { listener?.onDocSelected(snapshot) }
            // An empty photo URL skips Glide, so the image view keeps what it showed before.
            if (userprofile.photo != "") {
                Glide.with(binding.imgUserPhoto.context).load(userprofile.photo).into(binding.imgUserPhoto)
            }
            binding.imgUserPhoto.setOnClickListener { listener?.onLoadProfile(rating.userId!!) }
            binding.ratingItemName.setOnClickListener { listener?.onLoadProfile(rating.userId!!) }
            // The popup receives the document's path as its id.
            binding.txtOption.setOnClickListener { listener?.ui_showpopUp(it, rating, snapshot.reference.path) }
        }

        companion object {
            private val FORMAT = SimpleDateFormat("MM/dd/yyyy", Locale.US)
        }
    }

  interface OnItemSelectedListener {
    fun onDocSelected(fsdoc: DocumentSnapshot)
    fun onLoadProfile(userId: String)
    fun ui_showpopUp(v: View, rating: ReviewRating, docid :String)
  }

  companion object {
    const val TAG = "RatingAdp"
  }

}
