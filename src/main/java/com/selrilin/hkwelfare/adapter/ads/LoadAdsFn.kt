/*
 * Loads and holds the app's ads through the Google Mobile Ads SDK: one interstitial, one rewarded
 * ad, a list of native ads and a list of adaptive banners. Setup1 is the entry point. It can
 * initialize the SDK first, then starts each requested load. Each load callback updates the public
 * loaded and fail flags and notifies the optional listener. showFullAds and SeeRewardAds present
 * the cached full-screen ads and drop the reference afterwards so a shown ad is not reused, and a
 * dismissed interstitial triggers a new load. Callers read mNativeAds and mBannerAds after the
 * matching listener call.
 */
package com.selrilin.hkwelfare.adapter.ads

import android.app.Activity
import android.content.Context
import android.os.Build
import android.util.DisplayMetrics
import android.util.Log
import android.view.WindowManager

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import com.selrilin.hkwelfare.R
import java.util.Locale

/**
 * context must be an Activity because showFullAds casts it. activity is used separately for SDK
 * initialization, the pre-API-30 window metrics and showing the rewarded ad.
 */
class LoadAdsFn(private val context: Context,
                private val listener: adsLoadedListener?,
                private val activity: Activity)  {
    /**
     * Each ad type has its own fail flag. It is set true by a failed load and false when a load
     * starts or succeeds.
     */
    var AdsNattiveLoadFail = false
    var AdsFullLoadFail = false
    var AdsBannerLoadFail = false

    /**
     * These are set true only by a successful load. The interstitial and native flags are reset on
     * failure, while loadedBannerAds stays true once set.
     */
    var loadedFullAds = false
    var loadedBannerAds = false
    var loadedNativeAds = false
    var loadedBannerAdsWasUsed = false
    var loadedNativeAdsWasUsed = false
    var reqLoadNextFullAds = false

    /**
     * True from loadInterstitialAd until either callback of myInterstitialAdLoadCallback runs.
     */
    var mFullAdIsLoading = false

    var mInterstitialAd: InterstitialAd? = null
    var mRewardedVideoAd: RewardedAd? = null
    /**
     * Makes a second loadRewardedVideoAd call do nothing while a request is outstanding.
     */
    private var isLoadingReward = false
    /**
     * Set true by a failed rewarded load. SeeRewardAds uses it to decide whether to retry.
     */
    var rewardAdsLoadButFail = false
    interface adsLoadedListener {
        fun onmyRewarded(rewardedAmount: Int)
        fun onInterstitialAdsLoaded()
        fun onAllmyNativeLoaded()
        fun onAllAdapBannerAdsLoaded()
        fun onAllRewardAdsLoaded()
    }
    /**
     * With reqini true, every load waits for MobileAds.initialize to complete, so no request goes
     * out before the SDK is ready. Otherwise the loads start at once and rely on an earlier
     * initialization. In both cases the order is native, banner, full, then reward.
     */
    fun Setup1(reqini: Boolean,reqNative: Boolean, reqBanner: Boolean, reqFull: Boolean, reqReward: Boolean){
        Log.e(TAG, "Setup1 is called")
        if(reqini){
            MobileAds.initialize(activity) { initializationStatus ->
                Log.e(TAG, "initialize is completed")
                if(reqNative) loadNativeAds()
                if(reqBanner) loadBannerAds()
                if(reqFull) loadInterstitialAd()
                if(reqReward) loadRewardedVideoAd()
            }
        }else{
            if(reqNative) loadNativeAds()
            if(reqBanner) loadBannerAds()
            if(reqFull) loadInterstitialAd()
            if(reqReward) loadRewardedVideoAd()
        }
    }
    /**************Full******************/


    fun showFullAds() {
        // A fresh callback is attached on each show. On dismissal the reference is dropped and the
        // next interstitial is requested, while a failed show only drops the reference and starts
        // no new load.
        if (mInterstitialAd != null) {
            mInterstitialAd?.fullScreenContentCallback = object : FullScreenContentCallback() {
                override fun onAdDismissedFullScreenContent() {
                    Log.d(TAG, "Ad was dismissed.")
                    // Don't forget to set the ad reference to null so you
                    // don't show the ad a second time.
                    mInterstitialAd = null
                    loadInterstitialAd()
                }

                override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                    Log.d(TAG, "Ad failed to show.")
                    // Don't forget to set the ad reference to null so you
                    // don't show the ad a second time.
                    mInterstitialAd = null
                }

                override fun onAdShowedFullScreenContent() {
                    Log.d(TAG, "Ad showed fullscreen content.")
                }
            }
            // Casts context, so calling this with a non-Activity context throws
            // ClassCastException.
            mInterstitialAd?.show(context as Activity)
        } else {
            Log.e(TAG, "Ad wasnt loaded .. do something else")
        }
    }
    /**
     * Each call issues a request whatever mFullAdIsLoading holds. The result arrives in
     * myInterstitialAdLoadCallback, which caches the ad and clears the loading flag.
     */
    fun loadInterstitialAd(){
        Log.e(TAG, "Full screen ads re-load is called")
        reqLoadNextFullAds=false
        mFullAdIsLoading = true
        val adRequest = AdRequest.Builder().build()
        InterstitialAd.load(context, context.getString(R.string.admob_ad_unit_id_full), adRequest, myInterstitialAdLoadCallback)
    }

    private val myInterstitialAdLoadCallback: InterstitialAdLoadCallback = object : InterstitialAdLoadCallback(){
        override fun onAdLoaded(interstitialAd: InterstitialAd) {
            Log.d(TAG, "Ad was loaded.")
            // The ad is cached for showFullAds, and the listener is told only after all flags are
            // updated.
            mInterstitialAd = interstitialAd
            mFullAdIsLoading = false
            AdsFullLoadFail = false
            loadedFullAds=true
            Log.e(TAG, "FULL Screen Ads onAdLoaded")
            listener?.onInterstitialAdsLoaded()
        }
        override fun onAdFailedToLoad(adError: LoadAdError){
            Log.d(TAG,adError.message)
            mInterstitialAd = null
            mFullAdIsLoading = false
            AdsFullLoadFail = true
            loadedFullAds=false
            val error = String.format(Locale.ENGLISH,
                "domain: %s, code: %d, message: %s", adError.domain, adError.code, adError.message)
            Log.e(TAG, "onAdFailedToLoad() with error $error")
            AdsFullLoadFail = true
        }
    }

    private val myfullScreeCC: FullScreenContentCallback = object : FullScreenContentCallback() {
        override fun onAdDismissedFullScreenContent() {
            Log.d(TAG, "Ad was dismissed.")
            mInterstitialAd = null
            loadInterstitialAd()
        }

        override fun onAdFailedToShowFullScreenContent(adError: AdError) {
            Log.d(TAG, "Ad failed to show.")
            mInterstitialAd = null
        }

        override fun onAdShowedFullScreenContent() {
            Log.d(TAG, "Ad showed fullscreen content.")
        }
    }

    /************** Native **************/

    val mNativeAds: MutableList<NativeAd> = mutableListOf()
    /**
     * This count is passed to loadAds, and forNativeAd runs once for each returned ad.
     */
    val NUMBER_OF_NATIVE_ADS = 1
    var adLoader: AdLoader? = null

    fun loadNativeAds() {
        AdsNattiveLoadFail =false
        val builder = AdLoader.Builder(context, context.getString(R.string.admob_ad_unit_id_native))
        // Cleared before the request, so ads from an earlier load are dropped and the list holds
        // only this request's results.
        mNativeAds.clear()
        adLoader = builder.forNativeAd { nativeAd ->
            mNativeAds.add(nativeAd)
            // The non-null assertion holds because this callback runs only after build() has
            // returned and adLoader is assigned. isLoading turns false when the request finishes,
            // so the listener is told once the last ad is added.
            if (!adLoader!!.isLoading) {
                Log.e(TAG, "All Native ads loaded")
                loadedNativeAds=true
                AdsNattiveLoadFail =false
                listener?.onAllmyNativeLoaded()
            }
        }.withAdListener(myAdsNativeListener).build()
        adLoader?.loadAds(AdRequest.Builder().build(), NUMBER_OF_NATIVE_ADS)
    }

    /**
     * Handles failures for the whole native request by clearing loadedNativeAds and setting
     * AdsNattiveLoadFail. Its onAdLoaded notifies the listener the same way forNativeAd does.
     */
    private val myAdsNativeListener: AdListener = object : AdListener() {
        override fun onAdLoaded() {
            Log.e(TAG, "a Native ads loaded")
            AdsNattiveLoadFail =false
            listener?.onAllmyNativeLoaded()
        }
        override fun onAdFailedToLoad(p0: LoadAdError) {
            super.onAdFailedToLoad(p0)
            Log.e(TAG, "Native ads FAIL loaded")
            loadedNativeAds=false
            AdsNattiveLoadFail =true
        }
    }

    /******************Adaptive Banner ****************/
    val mBannerAds: MutableList<AdView> = mutableListOf()
    val NUMBER_OF_BANNER_ADS = 1

    /**
     * Screen width converted from pixels to dp, recomputed on every read. For example, 1080 px at
     * density 2.75 gives 392.7, truncated to 392.
     */
    private val adSize: AdSize
        get() {
            val displayMetrics = DisplayMetrics()
            // From API 30 the context's display is read. Earlier versions fall back to the
            // activity's deprecated default display.
            if (Build.VERSION.SDK_INT >= 30) {
                val display = context.display  // API level 30  R = 30
                display?.getRealMetrics(displayMetrics)
            } else {
                val windowManager: WindowManager = activity.windowManager
                @Suppress("DEPRECATION")
                windowManager.defaultDisplay.getMetrics(displayMetrics)
            }
            val density = displayMetrics.density
            val adWidthPixels = displayMetrics.widthPixels.toFloat()
            val adWidth = (adWidthPixels / density).toInt()
            return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, adWidth)
        }

    /**
     * Builds one AdView sized from adSize. Every pass of the loop inserts that same instance at
     * the front, so with NUMBER_OF_BANNER_ADS at 1 the list holds exactly one view.
     */
    fun addBannerAds() {
        val adUnitId = context.getString(R.string.admob_ad_unit_id_banner)
        mBannerAds.clear()
        val adView1 = AdView(context)
        adView1.adSize = adSize
        adView1.adUnitId = adUnitId
        for (i in 0 until NUMBER_OF_BANNER_ADS) {
            mBannerAds.add(0,adView1)
        }
    }

    fun loadBannerAds() {
        Log.e(TAG, "loadAdapBannerAds is called")
        AdsBannerLoadFail =false
        // addBannerAds must run first, since loadBannerAd(0) reads index 0 and would throw
        // IndexOutOfBoundsException on an empty list.
        addBannerAds()
        loadBannerAd(0)
    }

    private fun loadBannerAd(index: Int) {
        // The list is typed AdView, so for the entries added by addBannerAds the cast succeeds and
        // the throw is not reached.
        val item = mBannerAds[index] as? AdView
            ?: throw ClassCastException("Expected item at index $index to be a banner ad ad.")
        item.adListener = object : AdListener() {
            override fun onAdLoaded() {
                super.onAdLoaded()
                Log.e(TAG, "onAdLoaded inside AdapBanner is called")
                AdsBannerLoadFail=false
                // After a later failure this flag still reads true. AdsBannerLoadFail is what
                // tracks the latest result.
                loadedBannerAds = true
                listener?.onAllAdapBannerAdsLoaded()
            }
            override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                super.onAdFailedToLoad(loadAdError)
                Log.e(TAG, "onAdFailedToLoad inside AdapBanner is called, error = $loadAdError")
                AdsBannerLoadFail =true
            }
        }
        item.loadAd(AdRequest.Builder().build())
    }

    /************** Reward Video ******************/

    fun SeeRewardAds() {
            // Shows the cached rewarded ad with a callback that drops it on dismissal. No new load
            // is started after a dismissal.
            if (mRewardedVideoAd != null) {
                mRewardedVideoAd?.fullScreenContentCallback = object : FullScreenContentCallback() {
                    override fun onAdDismissedFullScreenContent() {
                        Log.d(TAG, "Ad was dismissed.")
                        mRewardedVideoAd = null
                    }
                    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                        Log.d(TAG, "Ad failed to show.")
                    }
                    override fun onAdShowedFullScreenContent() {
                        Log.d(TAG, "Ad showed fullscreen content.")
                    }
                }
                mRewardedVideoAd?.show(activity) { rewardItem ->
                    // Handle the reward.
                    val rewardAmount = rewardItem.amount
                    Log.e("TAG", "User earned the reward.")
                    // The amount comes from the SDK's reward item and is passed to the listener
                    // unchanged.
                    listener?.onmyRewarded(rewardAmount )
                }
            }else{
                Log.d("TAG", "The rewarded ad wasn't loaded yet.")
                // A new load starts only when the last one failed. If a load is still pending, or
                // the ad was dismissed, the call only logs.
                if(rewardAdsLoadButFail) {
                    rewardAdsLoadButFail = false
                    loadRewardedVideoAd()
                }
            }
    }

    private fun loadRewardedVideoAd() {
        // isLoadingReward is set before RewardedAd.load and cleared in both callbacks, so at most
        // one request is outstanding at a time.
        if(!isLoadingReward) {
            val adUnitId = context.getString(R.string.admob_ad_unit_id_reward)
            Log.e("admob", "loadRewardedVideoAd is called, id = $adUnitId")
            val adRequest = AdRequest.Builder().build()
            isLoadingReward = true
            RewardedAd.load(activity.applicationContext,
                adUnitId,
                adRequest,
                object : RewardedAdLoadCallback() {
                    override fun onAdFailedToLoad(adError: LoadAdError) {
                        Log.e("admob", "FAIL Loading Reward Ads, error = $adError")
                        rewardAdsLoadButFail = true
                        mRewardedVideoAd = null
                        isLoadingReward = false
                    }

                    override fun onAdLoaded(rewardedAd: RewardedAd) {
                        Log.e("admob", "SUCCESS Loading Reward Ads")
                        // The listener is notified before mRewardedVideoAd is assigned. Calling
                        // SeeRewardAds from inside onAllRewardAdsLoaded therefore still sees the
                        // previous value.
                        listener?.onAllRewardAdsLoaded()
                        mRewardedVideoAd = rewardedAd
                        rewardAdsLoadButFail = false
                        isLoadingReward = false
                    }
                })
        }
    }


    companion object {
        const val TAG = "LoadAdsFn"
    }
}
