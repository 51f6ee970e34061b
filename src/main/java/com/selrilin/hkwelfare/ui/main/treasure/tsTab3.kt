/*
 * Shows the signed-in user's saved product lists from Firestore in a grid, and lets the user
 * switch between the list the fragment was built with and a favourites list. The list name in
 * nowReadName picks the Firestore subcollection, the tab key passed to ActivityMain, and whether
 * ads are mixed in and an interstitial may play before a product opens. onViewCreated or onResume
 * builds the adapter through SetupRV0 once signing in is confirmed. SetupMain, SetupAds and
 * setupCallBack then register this fragment's listeners with ActivityMain, and the adapter starts
 * listening. onPause stops listening and clears the ads listener, and switchName rebuilds
 * everything for another list.
 */
package com.selrilin.hkwelfare.ui.main.treasure

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.firestore.DocumentSnapshot
import com.selrilin.hkwelfare.R
import com.selrilin.hkwelfare.activity.ActivityMain
import com.selrilin.hkwelfare.activity.ActivityProfile
import com.selrilin.hkwelfare.activity.base.FirestoreActivity
import com.selrilin.hkwelfare.adapter.ProductListDoubleAdapter
import com.selrilin.hkwelfare.adapter.adapterinterface.OnProductListItemSelectedListener
import com.selrilin.hkwelfare.adapter.ads.insertBannerAdsInMenuItemsU
import com.selrilin.hkwelfare.adapter.ads.insertNativeAdsInMenuItemsU
import com.selrilin.hkwelfare.adapter.base.FirestorePAdapter
import com.selrilin.hkwelfare.databinding.FragmentTsTab123Binding
import com.selrilin.hkwelfare.extension.checkIfIamBan
import com.selrilin.hkwelfare.extension.loadProductDetail
import com.selrilin.hkwelfare.extension.showAlertDialog
import com.selrilin.hkwelfare.extension.showAlertDialogU
import com.selrilin.hkwelfare.model.DiscussionModel
import com.selrilin.hkwelfare.model.SimpleUserProfile
import com.selrilin.hkwelfare.ui.diagfrag.DiagFragAddProduct
import com.selrilin.hkwelfare.ui.diagfrag.FragmentTextDialog

/**
 * The host activity must be an ActivityMain, because members cast it both to FirestoreActivity and
 * to ActivityMain; readName is the list to fall back to when back is pressed.
 */
class tsTab3 constructor(private val readName: String) : Fragment(), OnProductListItemSelectedListener {

    private var _binding: FragmentTsTab123Binding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws
     * because of the non-null assertion.
     */
    val binding get() = _binding!!
    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Resets the current list to the construction-time one each time the view is rebuilt,
        // dropping any list chosen earlier through switchName.
        nowReadName=readName
        _binding = FragmentTsTab123Binding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity as FirestoreActivity).checkSigning(false)
        // The adapter needs the signed-in user's uid for its query, so it is only built once
        // signing in is confirmed; otherwise onResume retries after a pause.
        if((activity as FirestoreActivity).isSigningIn) {
            SetupRV0()
            doneSetup=true
        }
    }

    /**
     * Set in onPause and cleared at the end of onResume, so the retry in onResume runs only on a
     * resume that follows a pause.
     */
    private var isPasue = false
    /**
     * Guards every adapter call in the lifecycle methods, since adapter is lateinit and accessing
     * it before SetupRV0 would throw.
     */
    var doneSetup = false
    override fun onPause() {
        Log.e(TAG, "onPause is called")
        isPasue = true
        // Stops the live query while hidden; onResume restarts it from the old side.
        if(doneSetup) adapter.stopListening()
        (activity as ActivityMain).setAdsLoadedFromMainCallBack(null)
        super.onPause()
    }

    /**
     * Stops the current listener before SetupRV0 replaces the adapter, so the old query does not
     * keep delivering updates, then registers menu and ads listeners for the new list and starts
     * loading it.
     */
    fun switchName(newType: String) {
        Log.e(TAG, "switchName is called for newType = " + newType)
        if ((activity as FirestoreActivity).isSigningIn) {
            if (doneSetup) adapter.stopListening()
            nowReadName = newType
            SetupRV0()
            SetupMain()
            SetupAds()
            adapter.startListenNewOrOld(FirestorePAdapter.LoadingDirection.oldSide)
        }
    }

    override fun onResume() {
        Log.e(TAG, "I m resumed")
        super.onResume()

        SetupMain()
        SetupAds()
        setupCallBack()
        if (!(activity as FirestoreActivity).isSigningIn) {
            Snackbar.make((activity as FirestoreActivity).findViewById(android.R.id.content), "未登入，部份功能受限", Snackbar.LENGTH_SHORT).show()
        }
        // Covers the case where the user was not signed in when the view was created: after
        // returning from elsewhere, the sign-in state is checked again and the list is built if it
        // now succeeds.
        if (isPasue && !doneSetup) {
            if(!(activity as FirestoreActivity).isSigningIn)(activity as FirestoreActivity).checkSigning(false)
            if((activity as FirestoreActivity).isSigningIn){
                SetupRV0()
                doneSetup = true
            }
        }
        if(doneSetup)adapter.startListenNewOrOld(FirestorePAdapter.LoadingDirection.oldSide)
        isPasue = false
        Log.e(TAG, "im resumed !")
    }

    /**
     * Receives ActivityMain's menu button events while this fragment is in front; SetupMain
     * registers it on every resume and list switch.
     */
    private val mainactcallback = object : ActivityMain.MainActMenuCallBack {
        override fun onAddBtnClicked() {
            if ((activity as FirestoreActivity).isSigningIn) {
                // Adding a product needs a signed-in user with a finished profile; a user who is
                // signed in but lacks a profile is offered the profile screen instead.
                if((activity as FirestoreActivity).profilestatus == FirestoreActivity.ProfileStatus.Stage3ProfileCreated) {
                    val checkPenalty = checkIfIamBan(requireContext())
                    // A negative value is a wait in minutes, negated for the message; for example
                    // -5 shows a five-minute wait, and zero or above lets the add dialog open.
                    if (checkPenalty < 0) {
                            val msg = "操作暫時停止，${-checkPenalty}分鐘後再試。"
                            showAlertDialog("錯誤", msg, requireContext())
                    } else {
                        (activity as ActivityMain).clearOldPhotos()
                        Log.e(TAG, "onAddBtnClicked is called")
                        val newProduct = AddProductSubmitListener(this@tsTab3)
                        val dialog = DiagFragAddProduct(newProduct, null, null)
                        dialog.show(childFragmentManager, "DiagAddProduct")
                    }
                }
                else{
                    val yesListener = DialogInterface.OnClickListener { _, _ ->
                        Log.e(TAG, "OK is clicked")
                        startActivity(Intent(activity as ActivityMain, ActivityProfile::class.java))
                    }
                    showAlertDialogU("錯誤", "需要設定個人檔案，現在設定嗎?", "好的", "暫時不要", yesListener, requireContext())
                }
            } else {
                val yesListener = DialogInterface.OnClickListener { _, _ ->
                    Log.e(TAG, "OK is clicked")
                    (activity as FirestoreActivity).doSigingIfNeeded()
                }
                showAlertDialogU("錯誤", "需要登入才可使用，現在登入嗎?", "好的", "暫時不要", yesListener, requireContext())

            }
        }

        override fun onHelpBtnClicked() {
            val dialog = FragmentTextDialog("🏠星星相惜是捐贈、接收、徵收物品的環保APPS。🏠<br><br>理念🎯傳達<font color='#0000FF'>守望相助</font>、<font color='#0000FF'>源頭減廢</font>的信念，亦新增了一些<font color='#0000FF'>獨一無二</font>的功能，希望為大家帶來<font color='#0000FF'>全新體驗</font>。<br><br>🌟捐贈者🌟<br>✅<font color='#0000FF'><strong>交易透明</strong></font>捐贈者可透過<font color='#0000FF'>交易記錄</font>了解受助者的情況，減少物品被人轉售圖利的機會；及<br>✅<font color='#0000FF'><strong>AI配對</strong></font>APPS可<font color='#0000FF'>自動尋找「徵物」的人</font>，為物品進行AI配對；及<br>✅<font color='#0000FF'><strong>主導交易</strong></font>除公開捐贈給所有人外，捐贈者亦可透過「徵物名單」主動邀請<font color='#0000FF'>正在等候「徵物」的人</font>進行交易；及<br>✅<font color='#0000FF'><strong>回饋社會</strong></font>捐贈者可分享身外物給有需要的人，並<font color='#0000FF'>可選擇優先</font>捐給特定對象，例如劏房戶；及<br><br>🌟受助者🌟<br>✅<font color='#0000FF'><strong>實際需要</strong></font>程式讓捐贈者能<font color='#0000FF' >根據受助者實際需要</font>而進行交易，<font color='#0000FF' >有別於一般先排先得</font>的概念；及<br>✅<font color='#0000FF'><strong>減少購買</strong></font>先在程式內<font color='#0000FF' >尋找需要的物品</font>，物盡其用；及<br>✅<font color='#0000FF'><strong>主動徵物</strong></font>當未有人捐贈相關物品時，用戶可<font color='#0000FF' >先登記徵物等候名單</font>，主動先徵後買；及<br>✅<font color='#0000FF'><strong>即時通訊</strong></font>使用程式內的<font color='#0000FF' >即時通訊</font>，方便隨時隨地<font color='#0000FF' >商討交易細節</font>\n",null)
            dialog.show(parentFragmentManager,"TextDiag")
        }

        override fun onBackBtnClicked(): Boolean {
            // Returns false when the construction-time list is already shown, leaving back
            // handling to the caller; otherwise it switches back to that list and returns true to
            // consume the press.
            return if(nowReadName==readName) false else{
                switchName(readName)
                true
            }
        }

        override fun onFavBtnClicked() {
            if ((activity as FirestoreActivity).isSigningIn) {
                // Favourites need the user's own data, so the list switches only for a signed-in
                // user; others get a sign-in prompt.
                switchName("favproduct")
            } else {
                val yesListener = DialogInterface.OnClickListener { _, _ ->
                    Log.e(TAG, "OK is clicked")
                    (activity as FirestoreActivity).doSigingIfNeeded()
                }
                showAlertDialogU("錯誤", "需要登入才可使用，現在登入嗎?", "好的", "暫時不要", yesListener, requireContext())
            }
        }

    }


    /**
     * Replaced with a new adapter on every SetupRV0 call, so listeners started on an earlier
     * adapter must be stopped first.
     */
    lateinit var adapter: ProductListDoubleAdapter
    /**
     * Maps the current list to a tab key: "productlist" to "treasure-3", "favproduct" to
     * "treasure-4", and any other name to "treasure-5".
     */
    fun SetupMain() {
        Log.e(TAG, "SetupMain is called")
        (activity as ActivityMain).setMainActMenucallBack(mainactcallback)
        if(nowReadName == "productlist"){
            (activity as ActivityMain).setupAfterTabOpen("treasure-3")
        }else if(nowReadName == "favproduct"){
            (activity as ActivityMain).setupAfterTabOpen("treasure-4")
        }
        else{
            (activity as ActivityMain).setupAfterTabOpen("treasure-5")
        }
    }

     fun SetupRV0(){
        Log.e(TAG, "step RV0")
        binding.rvCat.visibility=View.GONE
        // The query reads Users/{uid}/private/customlist/{nowReadName}, capped by the
        // fsProductReadLimit integer resource; fbuser must be non-null here, which the callers
        // ensure by checking isSigningIn first.
        val cRef = ((activity as FirestoreActivity).firestore)
            .collection("Users")
            .document((activity as FirestoreActivity).fbuser!!.uid)
            .collection("private").document("customlist")
            .collection(nowReadName)
        val query = cRef
            .limit(resources.getInteger(R.integer.fsProductReadLimit).toLong())

        //setup Adapter
        adapter = RV0Adapter(query,this,AdsNativeItems,AdsBannerItems)

        //setup RecycleView
        val mSpanSizeLookup: GridLayoutManager.SpanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            // Rows whose view type from getItemViewTypeU is positive get a span size of 2, and
            // other rows get 1.
            override fun getSpanSize(position: Int): Int {
                // ads take the full row
                return if (adapter.adsCount.getItemViewTypeU(position) > 0) 2 else 1
            }
        }
        val mGridLayoutManager = RV0LayoutManager(context)
        mGridLayoutManager.spanSizeLookup = mSpanSizeLookup

        (activity as FirestoreActivity).fbuser?.let {
            adapter.myuid = it.uid
        }
        binding.rvForumMainThread.layoutManager = mGridLayoutManager
        binding.rvForumMainThread.adapter = adapter
        // Clears earlier scroll listeners so repeated SetupRV0 calls do not stack listeners that
        // point at old adapters.
        binding.rvForumMainThread.clearOnScrollListeners()
        binding.rvForumMainThread.addOnScrollListener(RV0ScrollListener(mGridLayoutManager,this))

    }

    //ads part
    val AdsNativeItems: MutableList<Any> = ArrayList()
    /**
     * The adapter receives these two lists directly, so ads inserted into them later appear after
     * notifyDataSetChanged without building a new adapter.
     */
    val AdsBannerItems: MutableList<Any> = ArrayList()

    /**
     * ActivityMain calls this when its ad batches finish loading; ads are inserted at index 0 only
     * for the favourites list, and the shared loaded ads are marked as used.
     */
    val adsCallback = object : ActivityMain.adsLoadedcallback{
        override fun onAllmyNativeLoaded() {
            Log.e("wfTab1", "Native ads loaded called")
            if(nowReadName == "favproduct") {
                insertNativeAdsInMenuItemsU(0, AdsNativeItems, (activity as ActivityMain).loadadsFn.mNativeAds)
                adapter.notifyDataSetChanged()
                (activity as ActivityMain).loadadsFn.loadedNativeAdsWasUsed = true
            }
        }

        override fun onAllBannerAdsLoaded() {
            Log.e("wfTab1", "Banner ads loaded called")
            if(nowReadName == "favproduct") {
                insertBannerAdsInMenuItemsU(0, AdsBannerItems, (activity as ActivityMain).loadadsFn.mBannerAds)
                adapter.notifyDataSetChanged()
                (activity as ActivityMain).loadadsFn.loadedBannerAdsWasUsed = true
            }
        }

    }

    /**
     * Ads appear only on the favourites list: ads already loaded are inserted at once, and the
     * callback fills in any that arrive later.
     */
    fun SetupAds(){
        if(nowReadName == "favproduct") {
            (activity as ActivityMain).setAdsLoadedFromMainCallBack(adsCallback)
            insertNativeAdsInMenuItemsU(0, AdsNativeItems, (activity as ActivityMain).loadadsFn.mNativeAds)
            insertBannerAdsInMenuItemsU(0, AdsBannerItems, (activity as ActivityMain).loadadsFn.mBannerAds)
        }
    }

    /**
     * On the favourites list, opening a product first retries failed ad loads and, if an
     * interstitial is ready, shows it and opens the product once it is dismissed or fails to show;
     * other lists open the product directly.
     */
    override fun onDocSelected(docSnapshot: DocumentSnapshot, profileSN: SimpleUserProfile, position: Int, index: Int) {
        Log.e(TAG, "a doc is clicked")
        if(nowReadName == "favproduct") {
            if((activity as ActivityMain).loadadsFn.AdsNattiveLoadFail) (activity as ActivityMain).loadadsFn.loadNativeAds()
            if((activity as ActivityMain).loadadsFn.AdsBannerLoadFail) (activity as ActivityMain).loadadsFn.loadBannerAds()
            if ((activity as ActivityMain).loadadsFn.loadedFullAds) {
                (activity as ActivityMain).loadadsFn.mInterstitialAd?.fullScreenContentCallback =
                    object : FullScreenContentCallback() {
                        override fun onAdDismissedFullScreenContent() {
                            // Called when fullscreen content is dismissed.
                            Log.e("wfTab1", "Ad was dismissed.")
                            Log.e("Frag1", "setting reqLoadNextFullAds = true for next time")
                            (activity as ActivityMain).loadadsFn.reqLoadNextFullAds = true
                            val id: String = docSnapshot.id
                            // The second argument is the id of the document two levels up the
                            // path, namely the document that holds the collection containing this
                            // document.
                            val itemRef = docSnapshot.reference.parent.parent!!
                            val itemId = itemRef.id
                            loadProductDetail(id, itemId, requireActivity())
                        }

                        override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                            // Called when fullscreen content failed to show.
                            Log.e("wfTab1", "Ad failed to show.")
                            val itemRef = docSnapshot.reference.parent.parent!!
                            loadProductDetail(docSnapshot.id, itemRef.id, requireActivity())
                        }

                        override fun onAdShowedFullScreenContent() {
                            // Called when fullscreen content is shown.
                            Log.e("wfTab1", "Ad showed fullscreen content.")
                            (activity as ActivityMain).loadadsFn.reqLoadNextFullAds = true
                        }
                    }
                (activity as ActivityMain).loadadsFn.mInterstitialAd?.show(requireActivity())
            }else{
                (activity as ActivityMain).loadadsFn.reqLoadNextFullAds = true
                val id: String = docSnapshot.id
                val itemRef = docSnapshot.reference.parent.parent!!
                val itemId = itemRef.id
                loadProductDetail(id, itemId, requireActivity())
            }
        }
        else{
            val id: String = docSnapshot.id
            val itemRef = docSnapshot.reference.parent.parent!!
            val itemId = itemRef.id
            loadProductDetail(id, itemId, requireActivity())
        }
    }


    override fun ui_showpopUp(v: View, rating: DiscussionModel, docid: String) {
    }

    override fun onGoBack() {
    }

    /**
     * Passes ActivityMain's photo-picked event on to photoListener2; nothing is forwarded while
     * that listener is null.
     */
    val photoCallback = object : ActivityMain.photoCallBack {
        override fun onPhotoPicked() {
            Log.e(TAG, "onPhotoPicked is called from ActivityMain")
            photoListener2?.onPhotoPicked()
        }
    }
    var photoListener2: FragTreasure.photoCallBack2? = null

    /**
     * Re-registered on every resume so ActivityMain sends photo events to this fragment while it
     * is in front.
     */
    fun setupCallBack() {
        Log.e(TAG, "setupCallBack")
        (activity as ActivityMain).setupPhotoLoadCallback(photoCallback)
    }

    /**
     * Current Firestore subcollection name; it is set in onCreateView and switchName, and controls
     * the query path, the tab key, and the ad behaviour.
     */
    var nowReadName = ""
    companion object {
        val TAG = "tsTab3"
    }
}
