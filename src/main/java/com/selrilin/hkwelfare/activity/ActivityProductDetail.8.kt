package com.selrilin.hkwelfare.activity

import android.graphics.drawable.AnimationDrawable
import android.util.Log
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LiveData
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.applovin.mediation.ads.MaxAdView
import com.applovin.mediation.ads.MaxInterstitialAd
import com.applovin.mediation.nativeAds.MaxNativeAdView
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.nativead.NativeAd
import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.Transaction
import com.selrilin.hkwelfare.R
import com.selrilin.hkwelfare.activity.base.FirestoreActivity
import com.selrilin.hkwelfare.adapter.ads.LoadAdsFn
import com.selrilin.hkwelfare.databinding.ActivityProductdetailBinding
import com.selrilin.hkwelfare.model.ReviewRating
import com.selrilin.hkwelfare.model.UserProfileModel
import com.selrilin.hkwelfare.model.product.JobOfferModel
import com.selrilin.hkwelfare.ui.custom.PhotoListAdapter
import com.selrilin.hkwelfare.ui.diagfrag.DiagFragPostJobDealReview
import com.selrilin.hkwelfare.ui.diagfrag.DiagFragPostJobOffer
import com.selrilin.hkwelfare.ui.diagfrag.DiagFragReport
import com.selrilin.hkwelfare.ui.main.FragEmpty
import com.selrilin.hkwelfare.ui.main.productdetail.pdTab1
import com.selrilin.hkwelfare.ui.main.productdetail.pdTab2
import com.selrilin.hkwelfare.ui.main.productdetail.pdTab3
import com.selrilin.hkwelfare.ui.main.treasure.FragTreasure

class ActivityProductDetail : FirestoreActivity(), PhotoListAdapter.OnItemSelectedListener, DiagFragReport.ReportSubmitListener, DiagFragPostJobOffer.ReplyListener, DiagFragPostJobDealReview.ReportSubmitListener, doneOfferInterface {
    private lateinit var binding: ActivityProductdetailBinding
    private var reviewPostDocRef: DocumentReference? = null
    val loadadsFn: LoadAdsFn = LoadAdsFn()
    private var myOfferId: String? = null

    /**
     * The measured height is 0 until the frame has been through a layout pass.
     */
    fun getBottomSendFrameHeight(): Int {
        Log.e(TAG, "getBottomSendFrameHeight is called, " + binding!!.BottomFrame.getMeasuredHeight())
        return binding!!.BottomFrame.getMeasuredHeight()
    }

    fun getBottomFunFrameHeight(): Int {
        Log.e(TAG, "getBottomFunFrameHeight is called, " + binding!!.funFrame.getMeasuredHeight())
        return binding!!.funFrame.getMeasuredHeight()
    }

    /**
     * Only pages 0 and 1 change SendFrame. Any other page leaves it as it was.
     */
    fun tabpageIsShown(page: Int) {
        when (page) {
            0 -> {
                binding!!.SendFrame.setVisibility(View.VISIBLE)
                return
            }

            1 -> {
                binding!!.SendFrame.setVisibility(View.GONE)
                return
            }
        }
    }

    private var tabLayoutStatus = 1 // 1=tablayout is visible 0=tablayout is hidden

    private var photoListener2: FragTreasure.photoCallBack2? = null // listener for photo uploading
    /**
     * While callback3 is set, back is handed to it entirely. It must call doBackPressed to
     * actually leave.
     */
    override fun onBackPressed() {
        if (callback3 != null) {
            Log.e(TAG, "callback3 is not NULL")
            callback3?.onBackHit()
        } else {
            Log.e(TAG, "callback3 is  NULL")
            super.onBackPressed()
        }
    }

    fun changePhotoSelectedListener(listener: FragTreasure.photoCallBack2?) {
        photoListener2 = listener
    }

    /**
     * Skips callback3 and runs the default back handling.
     */
    fun doBackPressed() {
        super.onBackPressed()
    }

    interface onBackIF {
        fun onBackHit()
    }

    interface onDocUpdatedIF {
        fun onDocUpdated(isBuyerSide: Boolean)
    }

    private var callback3: onBackIF? = null
    private var callback4: onDocUpdatedIF? = null

    private var callback2: LoadAdsFn.adsLoadedListener? = null

    fun setAdsLoadedcallback(callback: LoadAdsFn.adsLoadedListener?) {
        callback2 = callback
    }

    fun setOnBackCallback(callback: onBackIF?) {
        callback3 = callback
    }

    fun setOnDocUpdatedCallback(callback: onDocUpdatedIF?) {
        callback4 = callback
    }

    override fun onHavingBmpForUpload() {
        super.onHavingBmpForUpload()
        Log.e(TAG, "photos URI is obtained.")
        Log.e(TAG, "imgSourceToUploadArray.size = " + getImgSourceToUploadArray().size)
        Log.e(TAG, "imgSourceResizedToUploadArray.size = " + getImgSourceResizedToUploadArray().size)
        // Fires only after the base class has handled the picked images.
        if (photoListener2 != null) photoListener2!!.onPhotoPicked()
    }

    private lateinit var rocketAnimation: AnimationDrawable

    fun startIsDoing() {
        Log.e(TAG, "startIsDoing is called")
        binding!!.llisdoing.setVisibility(View.VISIBLE)
        binding!!.llisdoingani.imgAni.setBackgroundResource(R.drawable.logoani)
        // The animation drawable exists only after setBackgroundResource, so the cast must follow
        // it.
        rocketAnimation = binding!!.llisdoingani.imgAni.getBackground() as AnimationDrawable
        rocketAnimation.start()
    }

    fun stopIsDoing() {
        Log.e(TAG, "stopIsDoing is called")
        // rocketAnimation is lateinit. Calling this before startIsDoing throws
        // UninitializedPropertyAccessException.
        rocketAnimation.stop()
        binding!!.llisdoing.setVisibility(View.GONE)
    }

    override fun onPostingOfferID(theID: String) {
        Log.e(TAG, "onPostingOfferID is called, theID = $theID")
        myOfferId = theID
    }

    // start of review deal part

    @Throws(Exception::class)
    override fun onReportSubmitted(title: String?, details: String?) {

        // post report to the REPORT collection
        val payloadMap = HashMap<String, String?>()
        val hm = ArrayList<HashMap<String, String?>>()
        payloadMap["reporterID"] = myuid
        payloadMap["docPath"] = getFsDocRef().getPath() // for PD1, docPath = product doc ref, for PD2 = doc ref of job offer
        payloadMap["class"] = "2"
        hm.add(payloadMap)
        customReportSubmit(
                title, details,
                Utils.collectionName_Job,
                "product",
                getFsDocRef().getId(),
                hm)
    }

    /**
     * Both documents are read through the transaction before any write, as Firestore transactions
     * require. Writes happen only when the deal status is 2 and this side has not reviewed yet.
     * Otherwise nothing changes. The result is always null.
     */
    private fun addReviewTransaction(doc: DocumentReference, review: ReviewRating, transaction: Transaction): Void? {
        val jobOfferModel: JobOfferModel?
        if (reviewPostDocRef != null) {
            Log.e(TAG, "reviewPostDocRef != null")
            // A missing offer or profile leaves the transaction with no writes.
            jobOfferModel = transaction.get((reviewPostDocRef)!!).toObject(JobOfferModel::class.java)
            val b = transaction[doc].toObject(UserProfileModel::class.java)
            if (jobOfferModel != null && b != null) {
                Log.e(TAG, "a != null")
                if (review.fromBuyer == 1) {
                    // dealstatus must be 2 and the buyer must not have reviewed yet
                    if (jobOfferModel.dealstatus == 2 && jobOfferModel.buyerreview == 0) {
                        // The new average weights the stored average by its count. For example, 1
                        // buyer rating of 2 plus a new 4 gives (1*2+4)/(1+1) = 3. Overall, 1 buyer
                        // 2, 1 seller 5 and a new 5 give (2+5+5)/3 = 4.
                        transaction.update(doc, hashMapOf(
                                "jobRatingNosfromBuyer" to FieldValue.increment(1),
                                "jobRatingNosOverall" to FieldValue.increment(1),
                                "jobRatingfromBuyer" to ((b.productRatingNosfromBuyer * b.productRatingfromBuyer + review.rating) / (b.productRatingNosfromBuyer + 1)),
                                "jobRatingOverall" to ((b.productRatingNosfromBuyer * b.productRatingfromBuyer + b.productRatingNosfromSeller * b.productRatingfromSeller + review.rating) / (b.productRatingNosfromBuyer + b.productRatingNosfromSeller + 1))
                        ))
                        Log.e(TAG, "reviewPostDocRef = " + reviewPostDocRef!!.path)
                        // Setting the flag in the same transaction means a repeated submission
                        // reads buyerreview = 1 and writes nothing.
                        transaction.update((reviewPostDocRef)!!, "buyerreview", 1)
                        // Each review is stored as a new auto-ID document, so reviews are added,
                        // never overwritten.
                        transaction.set(doc.collection("ratings").document(), review)
                    }
                } else {
                    // dealstatus must be 2 and the seller must not have reviewed yet
                    if (jobOfferModel.dealstatus == 2 && jobOfferModel.sellerreview == 0) {
                        transaction.update(doc, hashMapOf(
                                "jobRatingNosfromSeller" to FieldValue.increment(1),
                                "jobRatingNosOverall" to FieldValue.increment(1),
                                "jobRatingfromSeller" to ((b.productRatingNosfromSeller * b.productRatingfromSeller + review.rating) / (b.productRatingNosfromSeller + 1)),
                                "jobRatingOverall" to ((b.productRatingNosfromBuyer * b.productRatingfromBuyer + b.productRatingNosfromSeller * b.productRatingfromSeller + review.rating) / (b.productRatingNosfromBuyer + b.productRatingNosfromSeller + 1))
                        ))
                        // Same guard as the buyer side, using the seller's own flag.
                        transaction.update((reviewPostDocRef)!!, "sellerreview", 1)
                        transaction.set(doc.collection("ratings").document(), review)
                    }
                }
            } else {
                Log.e(TAG, "why a == null")
            }
        } else {
            Log.e(TAG, "why reviewPostDocRef = null")
        }
        return null
    }

    companion object {
        val TAG: String = ActivityProductDetail::class.java.simpleName
    }

    // forwards loaded ads to the registered callback
    var adsListener: LoadAdsFn.adsLoadedListener = object : LoadAdsFn.adsLoadedListener {
        // With no callback registered, loaded ads are not passed on anywhere.
        override fun onAdLoaded(banner: AdView?, MRec: MaxAdView?, interstitial: MaxInterstitialAd?, native: MaxNativeAdView?, lv: LiveData<NativeAd?>?) {
            if (callback2 != null) {
                callback2!!.onAdLoaded(banner, MRec, interstitial, native, lv)
            }
        }
    }

    /*pager adapter to load fragment*/
    inner class SectionsPagerAdapter2(fa: FragmentActivity, val tc: Int) : FragmentStateAdapter(fa) {
        override fun getItemCount(): Int {
            return tc
        }

        /**
         * Positions past 2 get an empty fragment, so tc above 3 only adds blank pages.
         */
        override fun createFragment(position: Int): Fragment {
            val fragment: Fragment
            when (position) {
                0 -> fragment = pdTab1(getFsDocRef())
                1 -> fragment = pdTab2(getFsDocRef())
                // The third tab gets the document that owns the collection holding this doc. The
                // !! throws if that collection is top-level.
                2 -> fragment = pdTab3(getFsDocRef().parent.parent!!)
                else -> fragment = FragEmpty()
            }
            return fragment
        }
    }

}
