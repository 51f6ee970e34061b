/*
 * Lets the user drill down through a three-level product category tree read through
 * READ_Productcat, then shows public, published listings for the chosen category, or for all
 * categories, from Firestore in a two-column grid mixed with native and banner ads. All navigation
 * state lives in currentView, which advances cat0 → catA → catB → catC → catD as SetupRV0 and
 * SetupRV2 run, and the back handler registered with ActivityMain steps it back. onResume rebuilds
 * the screen from that state and registers the app-bar, menu and ads callbacks, which onPause and
 * onStop unregister. Picking a listing may first show a full-screen ad before the product detail
 * opens. When a category has no listings, the user can add a waiting-list entry through a dialog
 * gated on sign-in, profile and ban status.
 */
package com.selrilin.hkwelfare.ui.main.treasure

import android.content.DialogInterface
import android.content.Intent
import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.Query
import com.selrilin.hkwelfare.R
import com.selrilin.hkwelfare.activity.ActivityMain
import com.selrilin.hkwelfare.activity.ActivityProfile
import com.selrilin.hkwelfare.activity.base.FirestoreActivity
import com.selrilin.hkwelfare.adapter.ProductCatAdapter
import com.selrilin.hkwelfare.adapter.ProductListSingleAdapter
import com.selrilin.hkwelfare.adapter.ProductSubCatAdapter
import com.selrilin.hkwelfare.adapter.adapterinterface.OnProductListItemSelectedListener
import com.selrilin.hkwelfare.adapter.ads.insertBannerAdsInMenuItemsU
import com.selrilin.hkwelfare.adapter.ads.insertNativeAdsInMenuItemsU
import com.selrilin.hkwelfare.adapter.base.FirestorePAdapter
import com.selrilin.hkwelfare.databinding.FragmentTsTab1Binding
import com.selrilin.hkwelfare.db.DM
import com.selrilin.hkwelfare.db.READ_Productcat
import com.selrilin.hkwelfare.extension.checkIfIamBan
import com.selrilin.hkwelfare.extension.loadProductDetail
import com.selrilin.hkwelfare.extension.showAlertDialog
import com.selrilin.hkwelfare.extension.showAlertDialogU
import com.selrilin.hkwelfare.model.DiscussionModel
import com.selrilin.hkwelfare.model.SimpleUserProfile
import com.selrilin.hkwelfare.ui.diagfrag.DiagFragAddWaitlist
import com.selrilin.hkwelfare.ui.diagfrag.FragmentTextDialog

/**
 * The host passes its callback through the constructor; it is stored in a nullable field, so every
 * call to it below is made with ?. and silently does nothing when it is null.
 */
class tsTab1(mycallFnfromTab1ToFragTreasure: callFnfromTab1ToFragTreasure) : Fragment(), OnProductListItemSelectedListener {

    companion object {
        private const val TAG = "tsTab1"
    }

    private val mycallFnfromTab1ToFragTreasure: callFnfromTab1ToFragTreasure? = mycallFnfromTab1ToFragTreasure
    private var _binding: FragmentTsTab1Binding? = null

    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws
     * because _binding is null.
     */
    internal val binding get() = _binding!!

    /**
     * States of the screen: cat0 means nothing is built yet, catA means the top-level category
     * list is shown, catB the sub-categories, catC the third level, and catD the listing grid
     * built by SetupRV2.
     */
    enum class viewingAt {
        cat0, catA, catB,catC, catD
    }

    //call fn for FragTreasure
    interface callFnfromTab1ToFragTreasure {
        /**
         * Called with index 1 after a waiting-list entry has been saved and the user accepts the
         * offer to move there.
         */
        fun gotoTab(tabindex:Int)
        fun setAppBarControl(thetext:String, isShow:Boolean)
        /**
         * Called from the app-bar button while the listing grid is shown, with targetCat as the
         * category.
         */
        fun viewCatWait(catID:Long)
        /**
         * Set to a new callback on every resume and to null on every pause, so the app bar only
         * reaches this fragment while it is resumed.
         */
        fun setAppBarCallback(theCB:FragTreasure.onAppBarControl?)
    }


    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the fragment does not keep the destroyed view hierarchy alive.
        _binding=null
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentTsTab1Binding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // With currentView at cat0 this builds the top-level list and the null code is ignored; if
        // currentView is still catA from an earlier view, the catA branch returns early after only
        // updating the app bar.
        SetupRV0(null)
        SetupBtn()
    }

    override fun onPause() {
        // The listing adapter exists only once SetupRV2 has run, which is what the catD state
        // means, so Firestore listening is stopped only in that state.
        if (currentView==viewingAt.catD) {
            adapter.stopListening()
        }

        (activity as ActivityMain).setAdsLoadedFromMainCallBack(null)
        // Unregisters the ads callback and the app-bar callback so neither reaches the fragment
        // while it is paused.
        mycallFnfromTab1ToFragTreasure?.setAppBarCallback(null)
        super.onPause()
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onResume() {
        super.onResume()

        // Sub-category levels are not restored after a pause: catB or catC drops back to cat0 and
        // rebuilds the top-level list. The listing grid resumes listening from the new side, and
        // any other state just shows the category list.
        if (currentView==viewingAt.catB || currentView==viewingAt.catC) {
            currentView=viewingAt.cat0
            SetupRV0(null)
        } else if (currentView==viewingAt.catD) {
            adapter.startListenNewOrOld(FirestorePAdapter.LoadingDirection.newSide)
        } else {
            binding.rvCat.visibility=View.VISIBLE
            binding.rvForumMainThread.visibility=View.GONE
        }

        // The app-bar button opens all listings (SetupRV2 with 0) from the top-level list, and
        // from the listing grid asks the host to show waiting entries for targetCat; in every
        // other state it does nothing.
        mycallFnfromTab1ToFragTreasure?.setAppBarCallback(object : FragTreasure.onAppBarControl {
            override fun onBtnClicked() {
                Log.e(TAG, "AppBar Btn is Clicked, currentView = $currentView")

                if (currentView==viewingAt.catA) {
                    SetupRV2(0)
                } else if (currentView==viewingAt.catD) {
                    mycallFnfromTab1ToFragTreasure?.viewCatWait(targetCat)
                }
            }
        })

        // The app bar's button is shown in catA and catD and hidden otherwise, matching the two
        // states the button callback above handles.
        if (currentView==viewingAt.catA) {
            mycallFnfromTab1ToFragTreasure?.setAppBarControl("瀏覽所有物品", true )
        } else if (currentView==viewingAt.catD) {
            mycallFnfromTab1ToFragTreasure?.setAppBarControl("瀏覽其他人徵求的物品", true)
        } else {
            mycallFnfromTab1ToFragTreasure?.setAppBarControl("瀏覽所有物品",false)
        }

        // Both run on every resume because the menu and ads callbacks are cleared on stop and
        // pause.
        SetupMain()
        SetupAds()

    }

    val mainactcallback = object : ActivityMain.MainActMenuCallBack{

        override fun onHelpBtnClicked() {
            // Builds the help dialog from an HTML string with inline colour tags and shows it
            // through the parent fragment manager.
            val mDialogFragment = FragmentTextDialog(
                "🏠星星相惜是捐贈、接收、徵收物品的環保APPS。🏠<br>"+
                        "<br>" +

                        "理念🎯傳達<font color='#0000FF'>守望相助</font>、" +
                        "<font color='#0000FF'>源頭減廢</font>的信念，亦新增了一些" +
                        "<font color='#0000FF'>獨一無二</font>的功能，希望為大家帶來" +
                        "<font color='#0000FF'>全新體驗</font>。<br>" +
                        "<br>" +
                        "🌟捐贈者🌟<br>"+
                        "✅<font color='#0000FF'><strong>交易透明</strong></font>" +
                        "捐贈者可透過" +
                        "<font color='#0000FF'>交易記錄</font>了解受助者的情況，減少物品被人轉售圖利的機會；及<br>"+
                        "✅<font color='#0000FF'><strong>AI配對</strong></font>" +
                        "APPS可<font color='#0000FF'>自動尋找「徵物」的人</font>，" +
                        "為物品進行AI配對；及<br>" +
                        "✅<font color='#0000FF'><strong>主導交易</strong></font>" +
                        "除公開捐贈給所有人外，捐贈者亦可透過「徵物名單」主動邀請<font color='#0000FF'>正在等候「徵物」的人</font>進行交易；及<br>"+
                        "✅<font color='#0000FF'><strong>回饋社會</strong></font>" +
                        "捐贈者可分享身外物給有需要的人，並" +
                        "<font color='#0000FF'>可選擇優先</font>捐給特定對象，例如劏房戶；及<br>"+
                        "<br>" +
                        "🌟受助者🌟<br>"+
                        "✅<font color='#0000FF'><strong>實際需要</strong></font>" +
                        "程式讓捐贈者能" +
                        "<font color='#0000FF' >根據受助者實際需要</font>" +
                        "而進行交易，" +
                        "<font color='#0000FF' >有別於一般先排先得</font>的概念；及<br>"+
                        "✅<font color='#0000FF'><strong>減少購買</strong></font>" +
                        "先在程式內" +
                        "<font color='#0000FF' >尋找需要的物品</font>，物盡其用；及<br>"+
                        "✅<font color='#0000FF'><strong>主動徵物</strong></font>" +
                        "當未有人捐贈相關物品時，用戶可" +
                        "<font color='#0000FF' >先登記徵物等候名單</font>，主動先徵後買；及<br>"+
                        "✅<font color='#0000FF'><strong>即時通訊</strong></font>" +
                        "使用程式內的" +
                        "<font color='#0000FF' >即時通訊</font>，方便隨時隨地" +
                        "<font color='#0000FF' >商討交易細節</font>" +
                        "\n",
                null
            )
            mDialogFragment.show(this@tsTab1.parentFragmentManager, "TextDiag")
        }

        // Returns true when the fragment handled the press by moving back one level, false to let
        // the activity handle it. Example: at catC it sets catA and rebuilds the list for the
        // remembered parent catB, so SetupRV0 advances the state to catB again. At catD it goes to
        // catC when the grid came from a category, or to catA when it showed all listings; the
        // earlier list is still attached to rvCat, so showing it is enough.
        override fun onBackBtnClicked():Boolean{
            Log.e(TAG, "OnBackBtnClicked is called")

            when(currentView) {
                viewingAt.cat0 -> { //default; at cat0
                    return false //allow activity to handle.
                }
                viewingAt.catA -> {
                    Log.e(TAG, "... current view at CatA")
                    return false //allow activity to handle.
                }
                viewingAt.catB -> {
                    Log.e(TAG, "... current view at CatB")

                    // SetupRV0 from cat0 reloads the top-level list and moves the state on to
                    // catA.
                    currentView=viewingAt.cat0
                    mycallFnfromTab1ToFragTreasure?.setAppBarControl("瀏覽所有物品", true)
                    this@tsTab1.SetupRV0(null)

                    return true
                }
                viewingAt.catC -> {
                    Log.e(TAG, "... current view at CatC")

                    currentView=viewingAt.catA
                    this@tsTab1.SetupRV0(catB)
                    return true
                }
                viewingAt.catD -> {
                    Log.e(TAG, "... current view at CatD")

                    if (!isViewingCollection) {
                        currentView=viewingAt.catC
                        mycallFnfromTab1ToFragTreasure?.setAppBarControl("瀏覽所有物品", false)
                    } else {
                        currentView = viewingAt.catA
                        mycallFnfromTab1ToFragTreasure?.setAppBarControl("瀏覽所有物品", true)
                    }

                    // Stops the Firestore listener that the grid started, since the grid is hidden
                    // and stays unused until SetupRV2 runs again.
                    adapter.stopListening()

                    binding.rvCat.visibility=View.VISIBLE
                    binding.rvForumMainThread.visibility= View.GONE
                    binding.viewEmptyRatings.visibility=View.GONE

                    return true
                }
                else -> return false
            }

        }


        // Only logs; the add-button press does nothing else here.
        override fun onAddBtnClicked() {
           Log.e(TAG, "onAddBtnClicked is called")
        }

        override fun onFavBtnClicked() {
        }
    }

    /**
     * Code of the third-level category last picked; it feeds viewCatWait and presets the
     * waiting-list dialog. It stays 0 when the grid was opened for all listings.
     */
    var targetCat:Long=0

    var  currentView=viewingAt.cat0
    /**
     * One backing list shared by every category level: it is cleared and refilled before each new
     * adapter, so a click handler's position always indexes the level currently shown.
     */
    private val itemsA= ArrayList<Any>()
    /**
     * Set when the sub-category list is built, so back from catC can rebuild the same list.
     */
    var catB:Long?=0 //record parent catid when getting subcat

    /**
     * Both ad lists are handed to the listing adapter by reference, so ads inserted into them
     * later show up after notifyDataSetChanged.
     */
    val AdsNativeItems: MutableList<Any> =ArrayList<Any>()
    val AdsBannerItems: MutableList<Any> =ArrayList<Any>()

    /**
     * Receives ad-load results after SetupAds registered it; it copies the new ads into the lists
     * and, only when the grid is shown, refreshes it and marks those ads as used on the activity's
     * loader.
     */
    val adsCallback = object : ActivityMain.adsLoadedcallback {
        override fun onAllmyNativeLoaded() {
            Log.e("wfTab1", "Native ads loaded called")
            insertNativeAdsInMenuItemsU(0,AdsNativeItems,(getActivity() as ActivityMain).loadadsFn.mNativeAds)
            if (currentView==viewingAt.catD) {
                adapter.notifyDataSetChanged()
                (getActivity() as ActivityMain).loadadsFn.loadedNativeAdsWasUsed=true
            }
        }

        override fun onAllBannerAdsLoaded() {
            Log.e("wfTab1", "Banner ads loaded called")
            insertBannerAdsInMenuItemsU(0, AdsBannerItems,(getActivity() as ActivityMain).loadadsFn.mBannerAds)
            if (currentView==viewingAt.catD) {
                adapter.notifyDataSetChanged()
                (getActivity() as ActivityMain).loadadsFn.loadedBannerAdsWasUsed=true
            }
        }
    }

    /**
     * Registers the back and menu callback with the activity, then runs the activity's setup for
     * this tab key.
     */
    fun SetupMain() {
        Log.e(TAG, "SetupMain is called")
        //register the main activity menu callback
        (getActivity() as ActivityMain).setMainActMenucallBack(mainactcallback)
        (getActivity() as ActivityMain).setupAfterTabOpen("treasure-2")
    }

    override fun onDestroy() {
        super.onDestroy()
        // Closes the category reader; since it is lazy, this first creates it if nothing used it
        // before.
        itemDAOB.close()
    }

    override fun onStop() {
        super.onStop()
        (activity as ActivityMain).callbackMenu=null
    }

    private var mainAdapter: ProductCatAdapter? = null
    private var subAdapter: ProductSubCatAdapter? = null

    /**
     * Created on first use because it needs a Context, which only exists once the fragment is
     * attached.
     */
    internal val itemDAOB: READ_Productcat by lazy {
        READ_Productcat(requireContext())
    }

    /**
     * Each call moves one level down based on currentView, with rcode being the code of the row
     * clicked on the level above. Example: at cat0 it loads getAllCat and sets catA; clicking a
     * row calls this again with that row's code, loading its sub-categories and setting catB; a
     * click there loads the third level and sets catC. A click at catC goes to SetupRV2 instead.
     * At catA or catB a null rcode returns after only the app-bar change, and at catC or catD
     * nothing is built.
     */
    fun SetupRV0(rcode:Long?) {
        Log.e(TAG, "SetupRV0 is called, rcode = $rcode")

        // A new layout manager is attached on every call, even when the chosen branch builds
        // nothing.
        binding.rvCat.layoutManager= LinearLayoutManager(context)

        when(currentView) {
            viewingAt.cat0 -> { //shall go to CatA
                Log.e(TAG, "currentView  at cat0")

                mycallFnfromTab1ToFragTreasure?.setAppBarControl("瀏覽所有物品", true)

                itemsA.clear()
                itemsA.addAll(itemDAOB.getAllCat())

                // The click handler casts each entry to DM.ListingCatA, so itemsA must hold only
                // that type at this level.
                mainAdapter=ProductCatAdapter(itemsA as ArrayList<DM.ListingCatA>, binding.rvCat.context)
                mainAdapter!!.setItemClickListener(object : ProductCatAdapter.ItemClick {
                    override fun OnItemClick(v: View, position: Int) {
                        SetupRV0((itemsA[position] as DM.ListingCatA).rcode)
                    }
                })

                // The state moves on before any click, so the next click on a row takes the catA
                // branch.
                currentView=viewingAt.catA
                binding.rvCat.adapter=mainAdapter
            }
            viewingAt.catA -> { //shall go to CatB
                Log.e(TAG, "currentView  at catA")

                mycallFnfromTab1ToFragTreasure?.setAppBarControl("瀏覽所有物品", false)

                if (rcode ==null) {
                    return
                }

                itemsA.clear()
                itemsA.addAll(itemDAOB.allSubCatWithItems(rcode))

                subAdapter=ProductSubCatAdapter(itemsA as ArrayList<DM.ListingCatBC>, binding.rvCat.context)
                subAdapter!!.setItemClickListener(object : ProductSubCatAdapter.ItemClick {
                    override fun OnItemClick(v: View, position: Int) {
                        SetupRV0((itemsA[position] as DM.ListingCatBC).rcode)
                    }
                })
                Log.e(TAG, "... itemsA count is ${itemsA.count()}")
                currentView=viewingAt.catB
                binding.rvCat.adapter=subAdapter
                // Kept for the back handler, which at catC rebuilds this list from it.
                catB=rcode
            }
            viewingAt.catB -> { //shall go to CatC
                Log.e(TAG, "currentView  at catB")
                mycallFnfromTab1ToFragTreasure?.setAppBarControl("瀏覽其他人徵求的物品", false)
                Log.e(TAG, "step 3.1")
                if (rcode ==null) {
                    return
                }

                itemsA.clear()
                itemsA.addAll(itemDAOB.allSubSubCatWithItems(rcode))

                Log.e(TAG, "step 3.1, items = ${itemsA}")
                subAdapter=ProductSubCatAdapter(itemsA as ArrayList<DM.ListingCatBC>, binding.rvCat.context)
                subAdapter!!.setItemClickListener(object : ProductSubCatAdapter.ItemClick {
                    override fun OnItemClick(v: View, position: Int) {

                        // targetCat is recorded before the grid is built so the empty-state
                        // prompt, the app-bar button and the waiting-list dialog all use this
                        // category.
                        targetCat=(itemsA[position] as DM.ListingCatBC).rcode

                        SetupRV2((itemsA[position] as DM.ListingCatBC).rcode)
                    }
                })
                Log.e(TAG, "... itemsA count is ${itemsA.count()}")
                currentView=viewingAt.catC
                binding.rvCat.adapter=subAdapter
            }
            else -> {}
        }
    }

    lateinit var adapter: ProductListSingleAdapter
    var isViewingCollection=false

    /**
     * Shows listings for category forumID in the grid, hiding the category list rather than
     * replacing it so back navigation can show it again. Any value above 0 reads that category's
     * listing subcollection; any other value queries every listing collection group, but only
     * exactly 0 counts as viewing the whole collection. Both queries keep only non-private,
     * published documents, capped at the fsProductReadLimit resource.
     */
    fun SetupRV2(forumID:Long) {
        currentView=viewingAt.catD
        Log.e(TAG, "step RV2, catID = $forumID")
        binding.rvCat.visibility=View.GONE

        //catID 0 means viewing all listings
        isViewingCollection = forumID == 0L
        // The app-bar button is hidden when showing all listings because there is no single
        // category to show waiting entries for.
        if (isViewingCollection) {
            mycallFnfromTab1ToFragTreasure?.setAppBarControl("瀏覽其他人徵求的物品", false)
        } else {
            mycallFnfromTab1ToFragTreasure?.setAppBarControl("瀏覽其他人徵求的物品", true)
        }

        val query: Query
        if (forumID>0) {
            query = (activity as ActivityMain).firestore
                .collection("productlisting")
                .document("product_$forumID")
                .collection("listing")
                .whereEqualTo("isPrivate", false)
                .whereEqualTo("published", true)
                .limit(resources.getInteger(R.integer.fsProductReadLimit).toLong())
        } else {
            query = (activity as ActivityMain).firestore
                .collectionGroup("listing")
                .whereEqualTo("isPrivate", false)
                .whereEqualTo("published", true)
                .limit(resources.getInteger(R.integer.fsProductReadLimit).toLong())
        }

        // When the loaded result is empty, the grid is swapped for an empty view whose text names
        // the category by catNamebyID and whose tap starts doAddWait; otherwise the grid is shown.
        adapter = object : ProductListSingleAdapter(query, AdsNativeItems, AdsBannerItems, this@tsTab1) {
            override fun onDataChanged(docs: ArrayList<DocumentSnapshot>) {
                if (itemCount == 0) {
                    binding.rvForumMainThread.visibility = View.GONE
                    binding.viewEmptyRatings.visibility = View.VISIBLE

                    binding.tvAddWait.text="立即徵求物品 - ${itemDAOB.catNamebyID(forumID)}"
                    binding.tvAddWait.setOnClickListener { doAddWait() }
                } else {
                    binding.rvForumMainThread.visibility = View.VISIBLE
                    binding.viewEmptyRatings.visibility = View.GONE
                }
            }

        }
        // Ad rows span both columns and listing rows take one. Example: a position whose
        // getItemViewTypeU value is above 0 gets span 2 and fills a whole row.
        val manager = GridLayoutManager(context, 2) //use for ads

        manager.spanSizeLookup=object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return if (adapter.adsCount.getItemViewTypeU(position)>0) {
                    2
                } else {
                    1
                }
            }
        }

        // The adapter gets the user id only when someone is signed in; otherwise myuid keeps
        // whatever value the adapter gives it.
        val fbuser=(activity as FirestoreActivity).fbuser
        if (fbuser!=null) {
            adapter.myuid=fbuser.getUid()
        }

        binding.rvForumMainThread.layoutManager = manager
        binding.rvForumMainThread.adapter = adapter
        // SetupRV2 can run many times on the same RecyclerView, so earlier scroll listeners are
        // removed first; otherwise each would request another page.
        binding.rvForumMainThread.clearOnScrollListeners()
        binding.rvForumMainThread.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Check if we need to load more data
                    val lastVisibleItem: Int = manager.findLastCompletelyVisibleItemPosition()
                    // Paging starts once scrolling stops within 5 items of the end. Example: with
                    // 20 items, a last fully visible position of 15 meets 15 >= 15 and loads older
                    // documents; with fewer than 5 items the threshold is negative, so every idle
                    // state loads.
                    if (lastVisibleItem >= (adapter.itemCount - 5)) {
                        adapter.startListenNewOrOld(FirestorePAdapter.LoadingDirection.oldSide)
                    }
                }
            }
        })
        // Start listening
        adapter.startListenNewOrOld(FirestorePAdapter.LoadingDirection.oldSide)

    }

    /**
     * Registering first and then inserting the ads already loaded means ads ready before resume
     * are used at once and later ones arrive through adsCallback.
     */
    fun SetupAds() {
        (getActivity() as ActivityMain).setAdsLoadedFromMainCallBack(adsCallback)
        insertNativeAdsInMenuItemsU(0, AdsNativeItems,(getActivity() as ActivityMain).loadadsFn.mNativeAds)
        insertBannerAdsInMenuItemsU(0, AdsBannerItems,(getActivity() as ActivityMain).loadadsFn.mBannerAds)
    }

    override fun ui_showpopUp(v: View, rating: DiscussionModel, docid: String) {
        //not need
    }

    /**
     * Retries any native or banner ad load that failed, then opens the picked listing. When a
     * full-screen ad is loaded, the product opens only after the ad is dismissed or fails to show;
     * otherwise it opens at once. reqLoadNextFullAds is set to true on every path. The category id
     * is taken from the document path: for documents from the per-category query, the listing's
     * parent collection's parent is the product_<code> document, so its id is passed.
     */
    override fun onDocSelected(docSnapshot: DocumentSnapshot, profileSN: SimpleUserProfile, position: Int, groupPosition: Int) {
        //when a productlisting is clicked
        Log.e(TAG, "a doc is clicked")

        if ((getActivity() as ActivityMain).loadadsFn.AdsNattiveLoadFail) {
            (getActivity() as ActivityMain).loadadsFn.loadNativeAds()
        }
        //reload banner ads if loading failed
        if ((getActivity() as ActivityMain).loadadsFn.AdsBannerLoadFail) {
            (getActivity() as ActivityMain).loadadsFn.loadBannerAds()
        }

        // The callback is set on the ad before show is called so none of its events are missed.
        if ((getActivity() as ActivityMain).loadadsFn.loadedFullAds) {
            //show the full-screen ad, open the product afterwards
            (getActivity() as ActivityMain).loadadsFn.mInterstitialAd?.fullScreenContentCallback = object: FullScreenContentCallback() {
                override fun onAdDismissedFullScreenContent() {
                    // Called when fullscreen content is dismissed.
                    Log.e("wfTab1", "Ad was dismissed.")
                    Log.e("Frag1", "setting reqLoadNextFullAds = true for next time")
                    (this@tsTab1.getActivity() as ActivityMain).loadadsFn.reqLoadNextFullAds = true

                    val itemID= docSnapshot.id
                    val catID: String =  docSnapshot.reference.parent.parent!!.id!!

                    loadProductDetail(itemID, catID , requireActivity())
                }

                override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                    // Called when fullscreen content failed to show.
                    Log.e("wfTab1", "Ad failed to show.")
                    (this@tsTab1.getActivity() as ActivityMain).loadadsFn.reqLoadNextFullAds = true

                    val itemID= docSnapshot.id
                    val catID: String =  docSnapshot.reference.parent.parent!!.id!!

                    loadProductDetail(itemID, catID , requireActivity())
                }

                // Showing the ad only sets the flag; the product is opened by the dismissal or
                // failure handlers.
                override fun onAdShowedFullScreenContent() {
                    // Called when fullscreen content is shown.
                    Log.e("wfTab1", "Ad showed fullscreen content.")
                    (this@tsTab1.getActivity() as ActivityMain).loadadsFn.reqLoadNextFullAds = true

                }
            }
            (getActivity() as ActivityMain).loadadsFn.mInterstitialAd?.show(requireActivity())
        } else {
            (getActivity() as ActivityMain).loadadsFn.reqLoadNextFullAds=true

            val itemID= docSnapshot.id
            val catID: String =  docSnapshot.reference.parent.parent!!.id!!

            loadProductDetail(itemID, catID , requireActivity())
        }


    }

    /**
     * Checks sign-in, then a finished profile, then the ban time before opening the waiting-list
     * dialog preset to targetCat. A negative ban value is a lockout in minutes, negated for
     * display: -15 shows 15 minutes. Signed-in users without a finished profile are offered
     * ActivityProfile, and users who are not signed in are offered login; both use a confirm
     * dialog whose positive button does the action.
     */
    fun doAddWait() {
        Log.e(TAG, "onAddBtnClicked is called")

        if ((activity as FirestoreActivity).isSigningIn==true) {

            if ((activity as FirestoreActivity).profilestatus== FirestoreActivity.ProfileStatus.Stage3ProfileCreated) {
                val bantime=checkIfIamBan(requireContext())

                if ( bantime < 0) {
                    val thetime=-bantime
                    showAlertDialog(
                        "錯誤",
                        "操作暫時停止，" + thetime + "分鐘後再試。",
                        requireContext()
                    )
                } else {
                    //new a diagFrag
                    val submitListener = object : DiagFragAddWaitlist.SubmitListener {
                        override fun onSubmit(productcode: Long, theText: String, thelocation: String) {
                            Log.e(TAG, "try to add a new waiting ${productcode}, remark = ${theText}. ")
                            addNew(productcode, theText, thelocation)

                        }
                    }

                    val mDialogFragment = DiagFragAddWaitlist(submitListener,targetCat)
                    // Shown through childFragmentManager, so the dialog belongs to this fragment
                    // rather than to its parent.
                    mDialogFragment.show(childFragmentManager, "TextDiag")
                }


            } else {
                //reach here mean(isSigningIn==true but user profilestatus < 3 (incomplete)
                //need to set up the profile
                // show confirm....
                val buttonListener= DialogInterface.OnClickListener { v, p1 ->
                    Log.e(TAG, "OK is clicked")

                    //need to pass context
                    val mainIntent = Intent((activity as ActivityMain), ActivityProfile::class.java)
                    startActivity(mainIntent)
                }
                showAlertDialogU(
                    "錯誤",
                    "需要設定個人檔案，現在設定嗎?",
                    "好的",
                    "暫時不要",
                    buttonListener,
                    requireContext()
                )
            }
        } else {
            //reach here mean not signed in
            //need to login first:
            // show confirm....
            val buttonListener= DialogInterface.OnClickListener { v, p1 ->
                Log.e(TAG, "OK is clicked")

                (activity as FirestoreActivity).doSigingIfNeeded()//do login before profile
            }
            showAlertDialogU(
                "錯誤",
                "需要登入才可使用，現在登入嗎?",
                "好的",
                "暫時不要",
                buttonListener,
                requireContext()
            )
        }
    }

    /**
     * Shows the busy overlay and starts its frame animation; this also assigns rocketAnimation, so
     * stopIsDoing must only follow a call to this.
     */
    private fun startIsDoing() {
        Log.e(TAG, "startIsDoing is called")

        binding.llisdoing.visibility=View.VISIBLE
        binding.llisdoingani.imgAni.setBackgroundResource(R.drawable.logoani)
        rocketAnimation = binding.llisdoingani.imgAni.background as AnimationDrawable
        rocketAnimation.start()
    }

    private fun stopIsDoing() {
        Log.e(TAG, "stopIsDoing is called")

        rocketAnimation.stop()
        binding.llisdoing.visibility=View.GONE
    }

    private lateinit var rocketAnimation: AnimationDrawable

    /**
     * Saves a waiting-list entry for the current user with a busy overlay shown until the write
     * finishes. The success listener is registered with the activity, so the Tasks API removes it
     * when that activity stops; the failure listener has no such scope. On success the user is
     * offered tab 1; on failure the error text is shown.
     */
    fun addNew(productcode:Long, remark:String, location:String) {
        Log.e(TAG, "I want to add new waiting list $productcode")

        startIsDoing()

        addNewWaiting(
            productcode, remark, location,
            (activity as ActivityMain).firestore,
            (activity as ActivityMain).fbuser!!.uid
        ).addOnSuccessListener(requireActivity(),
            OnSuccessListener {
                // The overlay is stopped before the confirm dialog so the two are never shown
                // together.
                Log.e(TAG, "addNewWaiting is succeedd !")
                stopIsDoing()
                val buttonListener= DialogInterface.OnClickListener { v, p1 ->
                    Log.e(TAG, "OK is clicked")

                    mycallFnfromTab1ToFragTreasure?.gotoTab(1)

                }
                showAlertDialogU(
                    "成功",
                    "成功加入資料，現需前往徵物版面嗎?",
                    "好的",
                    "暫時不要",
                    buttonListener,
                    requireContext()
                )

            })
            .addOnFailureListener {
                showAlertDialog("錯誤", "失敗 $it",requireContext() )

                Log.e(TAG, "addNewWaiting is fail with error = $it !")
                stopIsDoing()

            }

    }

    fun SetupBtn() {

    }

    override fun onGoBack() {

    }

}
