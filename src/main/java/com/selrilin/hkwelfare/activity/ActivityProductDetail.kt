package com.selrilin.hkwelfare.activity

import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import androidx.emoji.bundled.BundledEmojiCompatConfig
import androidx.emoji.text.EmojiCompat
import androidx.recyclerview.widget.SnapHelper
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.Timestamp
import com.google.firebase.firestore.DocumentChange
import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.EventListener
import com.google.firebase.firestore.FirebaseFirestoreException
import com.google.firebase.firestore.QuerySnapshot
import com.selrilin.hkwelfare.R
import com.selrilin.hkwelfare.activity.base.FirestoreActivity
import com.selrilin.hkwelfare.adapter.ads.LoadAdsFn
import com.selrilin.hkwelfare.databinding.ActivityProductdetailBinding
import com.selrilin.hkwelfare.db.READ_Swear
import com.selrilin.hkwelfare.db.READ_productcode
import com.selrilin.hkwelfare.extension.showAlertDialogU
import com.selrilin.hkwelfare.model.JobListModel
import com.selrilin.hkwelfare.model.UserProfileModel
import com.selrilin.hkwelfare.ui.custom.PhotoListAdapter
import com.selrilin.hkwelfare.ui.custom.SnapHelperOneByOne
import com.selrilin.hkwelfare.ui.diagfrag.DiagFragPostJobDealReview
import com.selrilin.hkwelfare.ui.diagfrag.DiagFragPostJobOffer
import com.selrilin.hkwelfare.ui.diagfrag.DiagFragReport
import com.selrilin.hkwelfare.ui.main.treasure.FragTreasure

class ActivityProductDetail : FirestoreActivity(), PhotoListAdapter.OnItemSelectedListener, DiagFragReport.ReportSubmitListener
                            , DiagFragPostJobOffer.ReplyListener, DiagFragPostJobDealReview.ReportSubmitListener, doneOfferInterface {

    private lateinit var binding: ActivityProductdetailBinding
    private var myProductStatus:Int = 0
    private var diagFragPostJobOffer: DiagFragPostJobOffer? = null
    // Decides which menu items are shown and whether edit and unpublish do anything.
    var isMyProduct:Boolean = false
    var mMenuItem:Menu? = null
    private lateinit var rvAdapter_vocab: PhotoListAdapter
    private val itemDAOB by lazy {READ_productcode(this)}
    var chatUserID = ""
    var chatUserName = ""
    var documentID = ""
    var docCatID = ""
    var docobjJobDetail = JobListModel()
    var productcode = ""
    var photoListener2: FragTreasure.photoCallBack2? = null
    private var myfeeling = 0
    private var hadReported = false
    private var sellerProfile: UserProfileModel? = null // the seller's profile
    var callback3:onBackIF? = null

    private var discussionIsAdding = false
    var callback4:onDocUpdatedIF? = null // notified when the post is updated
    private var isFirsttimeDoingAIOffer = false

    interface onBackIF {
        fun onBackHit()
    }

    interface onDocUpdatedIF {
        fun onDocUpdated(isBuyerSide: Boolean)
    }

    companion object {
        val TAG = "ActProductDet"
        const val KEY_RESTAURANT_ID = "key_product_id"
        const val KEY_JOBLISTCAT_ID = "key_joblistcat_id"
    }

    ///////////////////////////////
    // AIOffer part
    ///////////////////////////////
    var offerStep:Int = 3

    // Mirrors the order of the offer query result. It must only be changed through the listener's
    // change handlers, or the indices they use will drift.
    val minisnapshots = arrayListOf<DocumentSnapshot>()

    var offeredCount: Int = 0

    // Keeps minisnapshots in step with the query result and drives the AIOffer steps. Errors and
    // null snapshots are logged and dropped, so neither the list nor the step changes.
    private val abc: EventListener<QuerySnapshot> = object : EventListener<QuerySnapshot> {
        override fun onEvent(snapshot: QuerySnapshot?, e: FirebaseFirestoreException?) {
            Log.e(TAG, "offerStep = " + offerStep + " , onEvent is called")
            if (e != null) {
                Log.w(TAG, "onEvent:error", e)
                return
            }
            if (snapshot == null) {
                Log.e(TAG, "onEvent:null")
                return
            }
            Log.e(TAG, "onEvent:numChanges:" + (snapshot.documentChanges).size)
            for (dc in snapshot.documentChanges) {
                when (dc.type) {
                    DocumentChange.Type.ADDED -> {
                        Log.e(TAG, "Document is Added, at Index = " + dc.newIndex)
                        Log.e(TAG, "....id =  " + dc.document.id + ", remark = " + dc.document.getString("remark"))
                        miniDocumentAdded(dc)
                    }
                    DocumentChange.Type.MODIFIED -> miniDocumentModified(dc)
                    DocumentChange.Type.REMOVED -> miniDocumentRemoved(dc)
                }
            }
            if (!snapshot.metadata.isFromCache) {
                Log.e(TAG, "offerStep = $offerStep .is finished, total offer count(accumulated) = ${offeredCount}t., next... doAIofferStep123 ")
                // Only a snapshot confirmed by the server moves to the next offer step. A cached
                // snapshot only updates the list, so a cache hit followed by the server result
                // still advances exactly once.
                doAIofferStep123(offerStep + 1)  // no more from cache, from server already, can move.
            } else {
                Log.e(TAG, "... still in cache, wait..")
            }
        }

        fun miniDocumentAdded(dc: DocumentChange) {
            // Inserting at newIndex keeps the list in query order. This relies on the changes
            // being applied in the order the snapshot lists them.
            minisnapshots.add(dc.newIndex, dc.document)
            // Counts every added document across all steps. Removals never lower it.
            offeredCount ++
        }

        fun miniDocumentModified(dc: DocumentChange) {
            // oldIndex is the position before this change and newIndex the position after it.
            // Removing first and then inserting keeps the later indices valid.
            if (dc.oldIndex == dc.newIndex) {
                // Item changed but remained in same position
                minisnapshots[dc.oldIndex] = dc.document
            } else {
                // Item changed and changed position
                minisnapshots.removeAt(dc.oldIndex)
                minisnapshots.add(dc.newIndex, dc.document)
            }
        }

        fun miniDocumentRemoved(dc: DocumentChange) {
            Log.e(TAG,"onDocumentRemoved")
            // For a removal, oldIndex is the only valid index and newIndex is unused.
            minisnapshots.removeAt(dc.oldIndex)
        }
    }

    private var day0TS = Timestamp(1577836800,0)            // 2020-01-01 UTC
    private var lastAIOfferTS = Timestamp(1642464000,0)
    private var lastAIOfferStartTS = Timestamp(1640563200,0)
    private var lastAIOfferEndTS = Timestamp(1641772800,0)

    private val startSnapHelper: SnapHelper = SnapHelperOneByOne()
    private var myOfferId = ""

    ///////////////////////////////
    // AIOffer part
    ///////////////////////////////

    private val itemDAOswear by lazy {READ_Swear(this)}
    private var reviewTargetID:String = ""
    var callback2:LoadAdsFn.adsLoadedListener? = null

    // Only the native-ads event is forwarded, and only when callback2 is set. All other ad events
    // are ignored.
    private var adsListener: LoadAdsFn.adsLoadedListener =  object : LoadAdsFn.adsLoadedListener {
        override fun onAllAdapBannerAdsLoaded() {       }
        override fun onAllmyNativeLoaded() {
            Log.e(TAG,"Native ads loaded called")
            if (callback2!=null) {
                callback2!!.onAllmyNativeLoaded()
            }
        }
        override fun onAllRewardAdsLoaded() {       }
        override fun onmyRewarded(adsSource: Int) {         }
        override fun onInterstitialAdsLoaded() {}
    }
    private val loadadsFn = LoadAdsFn( this, adsListener, this)

    private var rocketAnimation: AnimationDrawable? = null
    lateinit var replyDocReference: DocumentReference
    private var reviewPostDocRef: DocumentReference? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityProductdetailBinding.inflate(layoutInflater)
        val view = binding.root
        setContentView(view)
        setupFireStore()
        checkSigning(false)
        loadadsFn.Setup1(true0_false1 = false,
                             adsOn = true,
                             size = false,
                             size2 = false,
                             largeNativeAd = false)
        setupActionBar()
        SetupOnClick()

        // Both extras are required. If either is missing, onCreate throws before any Firestore
        // reference is built.
        if (intent.extras == null)
            throw IllegalArgumentException("Must pass extra " + KEY_RESTAURANT_ID)
        else
            documentID = intent.extras?.getString(KEY_RESTAURANT_ID)
                ?: throw IllegalArgumentException("Must pass extra " + KEY_RESTAURANT_ID)

        if (intent.extras == null)
            throw IllegalArgumentException("Must pass extra " + KEY_JOBLISTCAT_ID)
        else
            docCatID = intent.extras?.getString(KEY_JOBLISTCAT_ID)
                ?: throw IllegalArgumentException("Must pass extra " + KEY_JOBLISTCAT_ID)

        // Takes the text after the last underscore, so "cat_123" gives "123". Without an
        // underscore the whole docCatID is used.
        productcode = docCatID.substringAfterLast("_")
        // The document path is productlisting/{docCatID}/listing/{documentID}.
        this.setFsDocRef(firestore.collection("productlisting").document(docCatID).collection("listing").document(documentID))
        // Replies are written to the same document that the activity loads.
        replyDocReference = this.getFsDocRef()

        this.setQueryDocOrCollection(this.getFsDocRef())

        EmojiCompat.init(BundledEmojiCompatConfig(this))
    }

    private fun setupActionBar() {
        val supportActionBar = supportActionBar
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    private val TAB_TITLES = arrayOf(
        R.string.productdetail_tab_1,
        R.string.productdetail_tab_2,
        R.string.productdetail_tab_3
    )

    // The items are addressed by position in menu_productdetail_options, so reordering that menu
    // changes which actions get hidden. Owners see items 2 and 3, others see item 1, and item 0 is
    // left as inflated.
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_productdetail_options, menu)
        mMenuItem = menu
        Log.e(TAG, "onCreateOptionsMenu is done.")
        // The menu can be null, and then no visibility is set.
        if (mMenuItem != null) {
            if (isMyProduct) {
                mMenuItem!!.getItem(1).isVisible = false
                mMenuItem!!.getItem(2).isVisible = true
                mMenuItem!!.getItem(3).isVisible = true
            } else {
                mMenuItem!!.getItem(1).isVisible = true
                mMenuItem!!.getItem(2).isVisible = false
                mMenuItem!!.getItem(3).isVisible = false

                    }
        }

        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        var handled = false
        when (item.itemId) {
            R.id.menu_productdetail_action_edit -> {
                Log.e(TAG, "i want to edit")
                // The menu item is consumed even when a non-owner selects it. Nothing happens and
                // the event is not passed to super.
                if (isMyProduct) {
                    doEdit()
                }
                handled = true
            }
            R.id.menu_productdetail_action_report -> {
                Log.e(TAG, "i want to report")
                // Signed-out users get a sign-in prompt instead of the report dialog.
                if(isSigningIn) {
                    doReport()
                }
                else {
                    showAlertDialogU("錯誤","需要登入才可使用，現在登入嗎?","好的","暫時不要",
                        { _, _ ->
                            Log.e(TAG,"OK is clicked")
                            doSigingIfNeeded()
                        }, this
                    )
                }
                handled = true
            }
            R.id.menu_productdetail_action_share -> {
                Log.e(TAG, "i want to share")
                shareThis()
                handled = true
            }
            R.id.menu_productdetail_action_unpublish -> {
                Log.e(TAG, "i want to delete")
                if (isMyProduct) {
                    // A product with at least one deal cannot be unpublished. The user only sees a
                    // snackbar.
                    if (docobjJobDetail.dealNos>0) {
                        Snackbar.make(findViewById(android.R.id.content),"已成交的物品不能下架/刪除",Snackbar.LENGTH_SHORT).show()
                    } else {
                        doUnpublish(this)
                    }
                }
                handled = true
            }
            else -> {}
        }
        // Unknown ids, including the home/up button, fall through to the default handling.
        return if (handled) true else super.onOptionsItemSelected(item)
    }

    // Returns true at the first listed field that differs from docobjJobDetail. Fields not checked
    // here, such as dealNos, never count as a change.
    private fun infoChanged(thejm: JobListModel): Boolean {
        var isUpdated = false
        if (thejm.text != docobjJobDetail.text) {
            isUpdated = true
            return isUpdated
        }
        if (thejm.desc1 != docobjJobDetail.desc1) {
            isUpdated = true
            return isUpdated
        }
        if (thejm.desc2 != docobjJobDetail.desc2) {
            isUpdated = true
            return isUpdated
        }
        if (thejm.desc3a != docobjJobDetail.desc3a) {
            isUpdated = true
            return isUpdated
        }
        if (thejm.desc3b != docobjJobDetail.desc3b) {
            isUpdated = true
            return isUpdated
        }
        if (thejm.desc3c != docobjJobDetail.desc3c) {
            isUpdated = true
            return isUpdated
        }
        if (thejm.address1 != docobjJobDetail.address1) {
            isUpdated = true
            return isUpdated
        }
        if (thejm.address2 != docobjJobDetail.address2) {
            isUpdated = true
            return isUpdated
        }
        if (thejm.conditionStats2a != docobjJobDetail.conditionStats2a) {
            isUpdated = true
            return isUpdated
        }
        if (thejm.isOriginal != docobjJobDetail.isOriginal) {
            isUpdated = true
            return isUpdated
        }
        if (thejm.isNew != docobjJobDetail.isNew) {
            isUpdated = true
            return isUpdated
        }
        if (thejm.conditionStats != docobjJobDetail.conditionStats) {
            isUpdated = true
            return isUpdated
        }
        if (thejm.toTarget1 != docobjJobDetail.toTarget1) {
            isUpdated = true
            return isUpdated
        }
        if (thejm.toTarget2 != docobjJobDetail.toTarget2) {
            isUpdated = true
            return isUpdated
        }
        if (thejm.toTarget3 != docobjJobDetail.toTarget3) {
            isUpdated = true
            return isUpdated
        }
        if (thejm.toTarget4 != docobjJobDetail.toTarget4) {
            isUpdated = true
            return isUpdated
        }

        if (thejm.expiryDate != docobjJobDetail.expiryDate) {
            isUpdated = true
            return isUpdated
        }

        if (thejm.toPriority != docobjJobDetail.toPriority) {
            isUpdated = true
            return isUpdated
        }



        return isUpdated
    }

}
