/*
 * Shows the benefit documents from a Firestore query in a RecyclerView, with banner and native ad
 * rows mixed in among them. Row count, view type and the mapping from an adapter position back to
 * a benefit all go through one shared AdsCounting instance. snapshotOrder then turns that benefit
 * index into the snapshot position that is read from the FirestoreAdapter base. normalViewHolder
 * binds benefit rows: a status badge worked out from the date strings, the reward, the method
 * checkboxes and the rating, with taps reported through OnBenefitSelectedListener.
 */
package com.selrilin.hkwelfare.adapter

import android.graphics.Color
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
import com.selrilin.hkwelfare.adapter.base.FirestoreAdapter
import com.selrilin.hkwelfare.databinding.AdUnifiedBinding
import com.selrilin.hkwelfare.databinding.RvBannerAdsBinding
import com.selrilin.hkwelfare.databinding.RvItemBenefitBinding
import com.selrilin.hkwelfare.extension.myFromHtml
import com.selrilin.hkwelfare.model.Benefit

import java.text.SimpleDateFormat
import java.util.Date

/**
 * The two ad lists are not read here; they are passed with adsCount to the ad holders on every
 * bind. snapshotOrder holds snapshot indices in display order, and its size also caps how many
 * benefits appear.
 */
open class BenefitAdapter(
    query: Query,
    private val listener: OnBenefitSelectedListener,
    private val mNativeAdsItems: List<Any>,
    private val mBannerAdsItems: List<Any>,
    private val snapshotOrder: ArrayList<Int>
) :
    FirestoreAdapter<RecyclerView.ViewHolder>(query,"myFnAds_A") {


    private var MENU_ITEM_VIEW_TYPE = 0

    /**
     * getItemCount, getItemViewType and onBindViewHolder all use this one instance, so they agree
     * on where the ad rows fall.
     */
    private val adsCount: AdsCounting = AdsCounting(1, 5, 5)


    open interface OnBenefitSelectedListener {
        fun onBenefitSelected(benefit: DocumentSnapshot)
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        // View type 1 is a banner ad, 2 a native ad, anything else a benefit row
        when (viewType) {
            AD_VIEW_BANNER_TYPE -> {
                val inflaterBanner = RvBannerAdsBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                return ViewHolderBannerAds(inflaterBanner.root)
            }
            AD_VIEW_NATIVE_TYPE -> {
                val inflaterNative = AdUnifiedBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                return ViewHolderNativeAds(inflaterNative.root)
            }
            else -> {
                val inflaterM = RvItemBenefitBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                return normalViewHolder(inflaterM.root)
            }
        }
    }

    /**
     * The base snapshot count is capped to snapshotOrder.size when that list is not empty; for
     * example, 10 snapshots with 8 ordered indices gives 8, and AdsCounting then adds the ad rows.
     * A count of 0 or 1 is returned with no ads.
     */
    override fun getItemCount(): Int {
        super.getItemCount()

        var mSize = super.getItemCount()
        if (snapshotOrder.size != 0 && mSize > 0 ){
            if (mSize > snapshotOrder.size) mSize = snapshotOrder.size
        }
        return if (mSize > 1) adsCount.getItemCountWithConsiderAds(mSize) else mSize
    }



    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            AD_VIEW_BANNER_TYPE -> (holder as ViewHolderBannerAds).bind(position, mBannerAdsItems, adsCount)
            AD_VIEW_NATIVE_TYPE -> (holder as ViewHolderNativeAds).bind(position, mNativeAdsItems, adsCount)
            else -> {
                val normalHolder = holder as normalViewHolder
                // Ad rows take up adapter positions, so snapshotRealPos turns the position back
                // into a benefit index before snapshotOrder picks the snapshot. An index past the
                // end of snapshotOrder skips the bind.
                if (adsCount.snapshotRealPos(position) < this.snapshotOrder.size){
                    val snapPos = snapshotOrder[adsCount.snapshotRealPos(position)]
                    normalHolder.bind(getSnapshot(snapPos), listener)}
            }
        }

    }

    override fun getItemViewType(position: Int): Int {
        return adsCount.getItemViewTypeU(position)
    }


    class normalViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val binding = RvItemBenefitBinding.bind(itemView)

        fun bind(snapshot: DocumentSnapshot,
                 listener: OnBenefitSelectedListener?) {

            val benefit = snapshot.toObject(Benefit::class.java) ?: return

            // Load image
            Glide.with(binding.benefitItemImage.context)
                .load(benefit.photo)
                .into(binding.benefitItemImage)

            // Determine average rating
            val avgRating = benefit.avgRating
            val numRatings = benefit.numRatings

            var todaydatestr = ""

            binding.tvTitle.text = benefit.title
            binding.tvSubtitle.text = benefit.subtitle

            // Holders are recycled, so visibility and text colour are reset here before the
            // sentinel branches below hide the date line again.
            binding.tvnowStatus.visibility = View.VISIBLE
            binding.tvDate.visibility =  View.VISIBLE
            binding.tvnowStatus.setTextColor(Color.WHITE)

            // datestart is either a yyyy-MM-dd string or one of two sentinels, "0" (blue badge)
            // and "-1" (grey badge). Both sentinels hide the date line.
            if (benefit.datestart == "0"){
                binding.tvnowStatus.text = "全年接受申請"
                binding.tvnowStatus.setBackgroundResource(R.drawable.rounded_blue_borderthin)
                binding.tvDate.visibility =  View.GONE
            }
            else if (benefit.datestart == "-1"){
                binding.tvnowStatus.text = "稍後公布"
                binding.tvnowStatus.setBackgroundResource(R.drawable.rounded_grey_borderthin)
                binding.tvDate.visibility =  View.GONE
            }

            else{
                val sdf = SimpleDateFormat("yyyy-MM-dd")
                val strDate: Date
                strDate = sdf.parse(benefit.datestart)
                val sdf2 = SimpleDateFormat("yyyy-MM-dd")

                // Formatting the current time and parsing it back drops the time of day, so today
                // is midnight and a start date equal to today compares as 0, not as upcoming.
                val today = sdf2.parse(sdf2.format(Date()))

                // A start after today counts as upcoming. This test runs before dateend is looked
                // at, so a future start with dateend "0" still shows as upcoming.
                if (today.compareTo(strDate) < 0 ){
                    binding.tvnowStatus.text = "即將接受申請"
                    binding.tvDate.text = benefit.datestart + " 開始"
                    binding.tvnowStatus.setBackgroundResource(R.drawable.rounded_grey_borderthin)

                }
                else if (benefit.dateend == "0"){
                    todaydatestr = ""
                    binding.tvDate.text = todaydatestr
                    binding.tvnowStatus.text = "全年接受申請"
                    binding.tvnowStatus.setBackgroundResource(R.drawable.rounded_blue_borderthin)
                }
                else if (SimpleDateFormat("yyyy-MM-dd").parse(benefit.dateend).compareTo(today) < 0 ){
                    binding.tvnowStatus.text = "已截止申請"
                    binding.tvnowStatus.setBackgroundResource(R.drawable.rounded_grey_borderthin)
                    binding.tvDate.text = benefit.dateend + " 截止"
                }
                else {
                    binding.tvnowStatus.text = "現正接受申請"
                    binding.tvnowStatus.setBackgroundResource(R.drawable.rounded_red_borderthin)
                    binding.tvDate.text = benefit.dateend + " 截止"
                }
            }
            binding.tvProvider.text = benefit.providername

            // INVISIBLE, unlike GONE, keeps the reward's space in the layout when the amount is
            // "0".
            if (benefit.rewardamt == "0"){
                binding.tvRewardAmt.visibility =  View.INVISIBLE}
            else{
                binding.tvRewardAmt.visibility =  View.VISIBLE
                binding.tvRewardAmt.text =  myFromHtml(benefit.rewardamt)}

            binding.benefitRating.rating = avgRating.toFloat()
            binding.benefitItemNumRatings.text = itemView.resources.getString(R.string.fmt_num_ratings,numRatings)

            // method is read by position: character 0 must be '1', character 1 must be '2' and
            // character 2 must be '3' for chk1 to chk3 to show as checked. For example, "1_3"
            // shows chk1 and chk3 and hides chk2. Characters after the third are ignored.
            if (benefit.method!!.length >= 3){
                binding.chk1.isChecked = benefit.method!!.substring(0,1) == "1"
                binding.chk2.isChecked = benefit.method!!.substring(1,2) == "2"
                binding.chk3.isChecked = benefit.method!!.substring(2,3) == "3"
                binding.chk1.visibility = if (benefit.method!!.substring(0,1) == "1") View.VISIBLE else View.GONE
                binding.chk2.visibility = if (benefit.method!!.substring(1,2) == "2") View.VISIBLE else View.GONE
                binding.chk3.visibility = if (benefit.method!!.substring(2,3) == "3") View.VISIBLE else View.GONE
            }else{
                binding.chk1.isChecked = false
                binding.chk2.isChecked = false
                binding.chk3.isChecked = false
                binding.chk1.visibility = View.GONE
                binding.chk2.visibility = View.GONE
                binding.chk3.visibility = View.GONE

            }


            // The listener is replaced on each bind and passes the raw snapshot, not the parsed
            // Benefit.
            itemView.setOnClickListener {
                listener?.onBenefitSelected(snapshot)
                    }
        }
    }


}
