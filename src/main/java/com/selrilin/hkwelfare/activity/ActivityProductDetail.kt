/*
 * Shows and acts on one listing document at productlisting/{category}/listing/{id}, which is named
 * by two required intent extras. onCreate builds fsDocRef and hands it to the FirestoreActivity
 * base. Each delivered snapshot goes through updateOneDoc, which looks up the viewer's like and
 * pending offer. onDocumentLoaded then stores the model, fetches the seller's profile and calls
 * bindDocument to fill the views and choose owner or visitor controls. Owners edit, change
 * visibility, unpublish or delete, and run a matching search whose waitlist queries chain through
 * one snapshot listener before a transaction writes invitations. Visitors like, chat, offer,
 * report and post discussion, and offers move through dealstatus 0, 1 and 2 by transactions before
 * each side rates the other.
 */
package com.selrilin.hkwelfare.activity

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.emoji.bundled.BundledEmojiCompatConfig
import androidx.emoji.text.EmojiCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SnapHelper
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.bumptech.glide.Glide
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.Task
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.Timestamp
import com.google.firebase.firestore.DocumentChange
import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.EventListener
import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.FirebaseFirestoreException
import com.google.firebase.firestore.ListenerRegistration
import com.google.firebase.firestore.MetadataChanges
import com.google.firebase.firestore.Query
import com.google.firebase.firestore.QuerySnapshot
import com.google.firebase.firestore.SetOptions
import com.google.firebase.firestore.Transaction
import com.selrilin.hkwelfare.R
import com.selrilin.hkwelfare.activity.base.FirestoreActivity
import com.selrilin.hkwelfare.activity.base.fsDocParcel
import com.selrilin.hkwelfare.adapter.ads.LoadAdsFn
import com.selrilin.hkwelfare.databinding.ActivityProductdetailBinding
import com.selrilin.hkwelfare.db.READ_Swear
import com.selrilin.hkwelfare.db.READ_productcode
import com.selrilin.hkwelfare.extension.DayHourBefore
import com.selrilin.hkwelfare.extension.LoadChatroomU
import com.selrilin.hkwelfare.extension.MYDATETIMEFORMAT_DATE
import com.selrilin.hkwelfare.extension.addMesgUnderDocument
import com.selrilin.hkwelfare.extension.checkIfIamBan
import com.selrilin.hkwelfare.extension.checkSwear
import com.selrilin.hkwelfare.extension.hideKeyboardu
import com.selrilin.hkwelfare.extension.loadUserProfile
import com.selrilin.hkwelfare.extension.onReportingU
import com.selrilin.hkwelfare.extension.openPhoto
import com.selrilin.hkwelfare.extension.setupWithViewPager2
import com.selrilin.hkwelfare.extension.shareText
import com.selrilin.hkwelfare.extension.showAlertDialog
import com.selrilin.hkwelfare.extension.showAlertDialogU
import com.selrilin.hkwelfare.model.DiscussionModel
import com.selrilin.hkwelfare.model.JobListModel
import com.selrilin.hkwelfare.model.LogonedUserModel
import com.selrilin.hkwelfare.model.ReportModel
import com.selrilin.hkwelfare.model.ReviewRating
import com.selrilin.hkwelfare.model.ReviewRatingModel
import com.selrilin.hkwelfare.model.UserProfileModel
import com.selrilin.hkwelfare.model.product.JobListMyFavOffer
import com.selrilin.hkwelfare.model.product.JobOfferModel
import com.selrilin.hkwelfare.ui.custom.PhotoListAdapter
import com.selrilin.hkwelfare.ui.custom.SnapHelperOneByOne
import com.selrilin.hkwelfare.ui.diagfrag.DiagFragEditProduct
import com.selrilin.hkwelfare.ui.diagfrag.DiagFragPostJobDealReview
import com.selrilin.hkwelfare.ui.diagfrag.DiagFragPostJobOffer
import com.selrilin.hkwelfare.ui.diagfrag.DiagFragReport
import com.selrilin.hkwelfare.ui.main.FragEmpty
import com.selrilin.hkwelfare.ui.main.productdetail.pdTab1
import com.selrilin.hkwelfare.ui.main.productdetail.pdTab2
import com.selrilin.hkwelfare.ui.main.productdetail.pdTab3
import com.selrilin.hkwelfare.ui.main.treasure.FragTreasure
import com.selrilin.hkwelfare.ui.main.treasure.tsTab3
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

/**
 * Detail screen for one product listing. The owner can edit, add photos, publish, unpublish or
 * delete it. Other signed-in users can open a chat with the owner.
 *
 * Shows one job listing. The owner accepts and confirms offers on it, other users withdraw their
 * own, and after a deal each side rates the other.
 */
class ActivityProductDetail : FirestoreActivity(), PhotoListAdapter.OnItemSelectedListener, DiagFragReport.ReportSubmitListener
                            , DiagFragPostJobOffer.ReplyListener, DiagFragPostJobDealReview.ReportSubmitListener, doneOfferInterface {

    // Inflated in onCreate before SetupOnClick or any document callback touches a view; reading it
    // earlier throws UninitializedPropertyAccessException.
    private lateinit var binding: ActivityProductdetailBinding
    // 0 = draft, 1 = published (private), 2 = published (public)
    private var myProductStatus:Int = 0
    // Built once in SetupOnClick and reused for every offer. doOffer dereferences it with !!, so
    // SetupOnClick must run first, and onCreate makes sure it does.
    private var diagFragPostJobOffer: DiagFragPostJobOffer? = null
    // Set to true only in onDocumentLoaded, when the listing's userId equals myuserID. It chooses
    // owner or visitor behaviour for the menu, both bottom buttons, bindDocument and
    // dealOperation. Before the first load it is false, so early taps take the visitor path.
    var isMyProduct:Boolean = false
    // Menu captured in onCreateOptionsMenu. It may still be null when bindDocument first runs, so
    // visibility is set in both places: item 1 is for visitors and items 2 and 3 are for the
    // owner. The menu resource must hold at least four items, or getItem(3) throws.
    var mMenuItem:Menu? = null
    // Replaced by SetupRV on each bindDocument, so it shows the photos list of the most recently
    // bound model.
    private lateinit var rvAdapter_vocab: PhotoListAdapter
    // Opened on first use in onDocumentLoaded to turn the numeric productcode into the category's
    // full name.
    private val itemDAOB by lazy {READ_productcode(this)}
    // Filled from the listing's userId and userName in bindDocument and passed to LoadChatroomU by
    // btnPM; both stay empty until the first bind.
    var chatUserID = ""
    var chatUserName = ""
    // Both come from the required intent extras in onCreate. docCatID names the category document,
    // and documentID names the listing inside that category's listing collection.
    var documentID = ""
    var docCatID = ""
    // Latest listing model, replaced on every onDocumentLoaded. Until the first load it is an
    // empty JobListModel, and bindDocument, infoChanged and the offer dialog read whatever it
    // holds at that moment.
    var docobjJobDetail = JobListModel()
    var productcode = ""
    // Set by DiagFragEditProduct through setupphotocallback; onHavingBmpForUpload tells it when
    // the picked photos are ready.
    var photoListener2: FragTreasure.photoCallBack2? = null
    // 0 means no feeling is recorded, and 1 means the viewer likes the listing, matching the
    // feeling1 counter. It is read from feelings/{myuserID} in updateOneDoc and set after each
    // like toggle.
    private var myfeeling = 0
    // Set by onReporting. Once it is true, doReport shows a thank-you note instead of the dialog,
    // and doReviewAfterDeal refuses to open the review dialog, for the rest of this activity
    // instance.
    private var hadReported = false
    // Fetched in onDocumentLoaded from Users/{userId}. It stays null until that read succeeds and
    // is handed to the offer dialog as it is.
    private var sellerProfile: UserProfileModel? = null // the seller's profile
    // When set, onBackPressed hands the back key to this callback instead of closing; the holder
    // calls doBackPressed to fall through to the default.
    var callback3:onBackIF? = null

    // True while a discussion write is pending. doPostQA ignores sends until that write succeeds
    // or fails, which blocks double posts from repeated taps or Done keys.
    private var discussionIsAdding = false
    var callback4:onDocUpdatedIF? = null // notified when the post is updated
    // Set by onAIOffer from whether the listing has lastAIOfferTS. UpdateLastAIOfferDate seeds the
    // new search interval from the first invited entry when it is true, and from the stored bounds
    // when it is false.
    private var isFirsttimeDoingAIOffer = false

    // Lets a hosted fragment take over the back key through setOnBackCallback.
    interface onBackIF {
        fun onBackHit()
    }

    // Called at the end of every bindDocument, with true when the viewer is not the owner.
    interface onDocUpdatedIF {
        fun onDocUpdated(isBuyerSide: Boolean)
    }

    // Keys of the two extras that onCreate requires; a missing one throws
    // IllegalArgumentException.
    companion object {
        val TAG = "ActProductDet"
        const val KEY_RESTAURANT_ID = "key_product_id"
        const val KEY_JOBLISTCAT_ID = "key_joblistcat_id"
    }

    ///////////////////////////////
    // AIOffer part
    ///////////////////////////////
    var offerStep:Int = 3

    // Holds the documents of the offer queries. It must only be changed through the listener's
    // change handlers, which match documents by id.
    val minisnapshots = arrayListOf<DocumentSnapshot>()

    // The one live waitlist listener of the matching search. It is removed when its step gets a
    // server snapshot, when onAIOffer starts a new search, and in onDestroy, so at most one step
    // listens at a time.
    private var aiOfferRegistration: ListenerRegistration? = null

    // Counts ADDED changes across the steps of one search; it is reset in onAIOffer and only
    // logged.
    var offeredCount: Int = 0

    // Shared by steps 1 and 3 of the matching search. It is registered with
    // MetadataChanges.INCLUDE, so it may see a cached snapshot first and the server one after.
    // Changes from each snapshot are folded into minisnapshots, and only a snapshot that is not
    // from cache ends the step. Example: step 1 gets one entry from cache, then a server snapshot
    // adds a second, so two entries are held before step 3 starts.
    private val abc: EventListener<QuerySnapshot> = object : EventListener<QuerySnapshot> {
        override fun onEvent(snapshot: QuerySnapshot?, e: FirebaseFirestoreException?) {
            Log.e(TAG, "offerStep = " + offerStep + " , onEvent is called")
            // On an error the step neither removes its listener nor advances, so the search stops
            // here and the step 4 prompt does not appear.
            if (e != null) {
                Log.w(TAG, "onEvent:error", e)
                return
            }
            if (snapshot == null) {
                Log.e(TAG, "onEvent:null")
                return
            }
            Log.e(TAG, "onEvent:numChanges:" + (snapshot.documentChanges).size)
            // ADDED, MODIFIED and REMOVED are applied by document id, so entries from both steps
            // can share one list.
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
            // A server-confirmed snapshot ends the step even when it has no changes. While results
            // come from cache, the listener stays registered and waits.
            if (!snapshot.metadata.isFromCache) {
                Log.e(TAG, "offerStep = $offerStep .is finished, total offer count(accumulated) = ${offeredCount}t., next... doAIofferStep123 ")
                // Removed before the next step starts, because that step stores its own
                // registration in the same field.
                aiOfferRegistration?.remove()
                aiOfferRegistration = null
                doAIofferStep123(offerStep + 1)  // no more from cache, from server already, can move.
            } else {
                Log.e(TAG, "... still in cache, wait..")
            }
        }

        // Entries are kept in arrival order, with step 1's before step 3's. UpdateLastAIOfferDate
        // pairs its reads with this order by index.
        fun miniDocumentAdded(dc: DocumentChange) {
            // Each step's query has its own indices, so the document is appended rather than
            // placed at newIndex.
            minisnapshots.add(dc.document)
            offeredCount ++
        }

        fun miniDocumentModified(dc: DocumentChange) {
            // oldIndex and newIndex count within one step's query only, so the document is
            // matched by id.
            val i = minisnapshots.indexOfFirst { it.id == dc.document.id }
            if (i >= 0) minisnapshots[i] = dc.document
        }

        fun miniDocumentRemoved(dc: DocumentChange) {
            Log.e(TAG,"onDocumentRemoved")
            // oldIndex counts within one step's query only, so the document is matched by id.
            minisnapshots.removeAll { it.id == dc.document.id }
        }
    }

    private var day0TS = Timestamp(1577836800,0)            // 2020-01-01 UTC
    // These three fields only hold starting values: onAIOffer overwrites all of them before any
    // query or transaction reads them.
    private var lastAIOfferTS = Timestamp(1642464000,0)
    private var lastAIOfferStartTS = Timestamp(1640563200,0)
    private var lastAIOfferEndTS = Timestamp(1641772800,0)

    // One snap helper, attached to rvPhoto each time SetupRV runs.
    private val startSnapHelper: SnapHelper = SnapHelperOneByOne()
    // Id of the viewer's pending offer in this listing's joboffer collection, or empty when there
    // is none. updateOneDoc finds it by userId and dealstatus 0, onPostingOfferID sets it after an
    // offer is written, and doDeleteOffer clears it. While it is set, addOffer reuses that
    // document instead of creating a new one.
    private var myOfferId = ""

    ///////////////////////////////
    // AIOffer part
    ///////////////////////////////

    private val itemDAOswear by lazy {READ_Swear(this)}
    // User whose ratingCtl onReviewingAfterDeal updates. doReviewAfterDeal sets it to the buyer
    // when the seller reviews and to the seller when the buyer does. Empty means no review dialog
    // has been opened yet.
    private var reviewTargetID:String = ""
    // Receives the native-ads event forwarded by adsListener; it is set through
    // setAdsLoadedcallback.
    var callback2:LoadAdsFn.adsLoadedListener? = null

    // Only the native-ads event is passed on, and only when callback2 is set; the other ad events
    // are ignored here.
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
    // Created at construction with this activity; onCreate calls Setup1 once the layout is set.
    val loadadsFn = LoadAdsFn( this, adsListener, this)

    // Target of discussion posts. onCreate sets it to fsDocRef, whose parent collection is
    // listing, so doPostQA passes no counter fields unless it is later pointed into a pdiscuss
    // collection.
    lateinit var replyDocReference: DocumentReference
    // Offer document whose buyerreview or sellerreview flag addReview sets; dealOperation assigns
    // it before opening the review dialog.
    private var reviewPostDocRef: DocumentReference? = null

    // Order matters here. setupFireStore provides firestore before fsDocRef is built, and
    // SetupOnClick creates diagFragPostJobOffer before any tap. The extras are read after the
    // listeners exist but before the document is registered through setQueryDocOrCollection, whose
    // loaded document reaches updateOneDoc.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityProductdetailBinding.inflate(layoutInflater)
        val view = binding.root
        setContentView(view)
        setupFireStore()
        checkSigning(false)
        loadadsFn.Setup1(false,
                             true,
                             false,
                             false,
                             false)
        setupActionBar()
        SetupOnClick()

        // A missing bundle and a missing key both throw, so the activity cannot start without both
        // ids.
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

        // Takes the text after the last underscore: docCatID product_12 gives 12, and an id with
        // no underscore is used whole. onDocumentLoaded parses it with toLong, so it must be
        // digits.
        productcode = docCatID.substringAfterLast("_")
        // Listing path productlisting/{docCatID}/listing/{documentID}. Its parent.parent is the
        // category document that the third tab receives.
        this.fsDocRef = firestore.collection("productlisting").document(docCatID).collection("listing").document(documentID)
        replyDocReference = this.fsDocRef

        this.setQueryDocOrCollection(this.fsDocRef)

        // Uses the emoji font bundled with the app, so emoji render from local data.
        EmojiCompat.init(BundledEmojiCompatConfig(this))
    }

    private fun setupActionBar() {
        val supportActionBar = supportActionBar
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    // Its size sets the pager's page count of three, matching createFragment's positions 0 to 2.
    private val TAB_TITLES = arrayOf(
        R.string.productdetail_tab_1,
        R.string.productdetail_tab_2,
        R.string.productdetail_tab_3
    )

    // The menu may be created before or after the listing loads. Visibility here follows
    // isMyProduct at that moment, and bindDocument or updateViewAfterChangingProductStatus applies
    // it again later.
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_productdetail_options, menu)
        mMenuItem = menu
        Log.e(TAG, "onCreateOptionsMenu is done.")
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

    // Returns true for the four handled ids whatever happened inside them, and passes any other
    // id, such as home, to the superclass. Edit needs ownership; report needs sign-in or offers a
    // sign-in prompt.
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        var handled = false
        when (item.itemId) {
            R.id.menu_productdetail_action_edit -> {
                Log.e(TAG, "i want to edit")
                if (isMyProduct) {
                    doEdit()
                }
                handled = true
            }
            R.id.menu_productdetail_action_report -> {
                Log.e(TAG, "i want to report")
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
                    // dealNos counts confirmed deals, raised by confirmOffer and by doUpdateOffer
                    // with status 2. A listing with any confirmed deal is neither unpublished nor
                    // deleted from here.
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
        return if (handled) true else super.onOptionsItemSelected(item)
    }

    // Compares the dialog's model with docobjJobDetail field by field and returns true at the
    // first difference. It checks the same fields editExistingProduct writes, so a field added to
    // one list must be added to the other. Otherwise an edit that touches only that field skips
    // the write and goes straight to the photo upload. Example: if only address2 differs, every
    // earlier check passes and that check returns true.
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



    fun doEdit() {
        // A negative result means a temporary block, and its magnitude is shown as minutes to
        // wait: -15 shows 15.
        val tval = checkIfIamBan(this)
        if (tval < 0) {
            showAlertDialog("錯誤", "操作暫時停止，" + (-tval) + "分鐘後再試。", this)
            return
        }

        // Previous picks are dropped before the dialog opens, so doADDphoto uploads only the
        // photos picked in this edit.
        clearOldPhotos() //For add new photos.
        Log.e(TAG, "onAddBtnClicked is called")

        val sl = object : DiagFragEditProduct.SubmitListener {
            override fun onSubmit(thejm: JobListModel) {
                // Text edits are written first, and photos are uploaded only after that update
                // succeeds. On failure the picked photos stay unsent and only a log records it.
                // With no text change, the upload starts at once.
                if (infoChanged(thejm)) {
                    editExistingProduct(thejm)
                        .addOnSuccessListener { doADDphoto() }
                        .addOnFailureListener { exception -> Log.e(
                        TAG,"Fail to update(erro = $exception)") }
                } else {
                    doADDphoto()
                }

            }

            override fun onPickPhoto() {
                startPhotoPicker(true)
            }

            override fun setupphotocallback(photoCallback: FragTreasure.photoCallBack2) {
                changePhotoSelectedListener(photoCallback)
            }
        }

        // The dialog gets the current model to prefill its fields; its answer comes back through
        // sl.
        DiagFragEditProduct(
            sl,
            docobjJobDetail
        ).show(supportFragmentManager, "DiagEditProduct")
    }


    private fun doADDphoto() {
        // Nothing picked in the edit dialog means there is nothing to upload.
        if (imgSourceResizedToUploadArray.size == 0) return
        Log.e(tsTab3.TAG, "I want to add new product list $productcode")
        val doclist = mutableListOf<fsDocParcel>()
        // Describes the upload target, the listing document's photos field. The path is rebuilt
        // from productcode, so it names fsDocRef only when docCatID has the form product_<code>.
        doclist.add(
            fsDocParcel(
                "/productlisting/product_$productcode/listing/" + documentID,
                null,
                "photos",
                true,
                null,
                0,
                arrayOf("timestamp"),
                true, null, -1
            )
        )
        // The storage folder is the signed-in user's uid, then ProductListing, then a local time
        // stamp in yyyyMMdd_HHmmss form. fbuser!! requires a signed-in user.
        uploadFromUri(  fbuser!!.uid+"/ProductListing/" +
                        SimpleDateFormat(
                            "yyyyMMdd_HHmmss"
                        ).format(Date()),doclist)

}



    // A transaction with no reads, so it acts as a single update. It fails if the listing no
    // longer exists, and timestamp takes the server's time. Price is neither compared in
    // infoChanged nor written here.
    private fun editExistingProduct(thejm: JobListModel): Task<Void> {
        return firestore.runTransaction { transaction ->
            transaction.update(fsDocRef, mapOf(
                "desc1" to thejm.desc1,
                "desc2" to thejm.desc2,
                "desc3a" to thejm.desc3a,
                "desc3b" to thejm.desc3b,
                "desc3c" to thejm.desc3c,

                "isOriginal" to thejm.isOriginal,
                "isNew" to thejm.isNew,
                "conditionStats" to thejm.conditionStats,
                "conditionStats2a" to thejm.conditionStats2a,

                "toTarget1" to thejm.toTarget1,
                "toTarget2" to thejm.toTarget2,
                "toTarget3" to thejm.toTarget3,
                "toTarget4" to thejm.toTarget4,

                "expiryDate" to thejm.expiryDate,
                "toPriority" to thejm.toPriority,
                "address1" to thejm.address1,

                "address2" to thejm.address2,
                "text" to thejm.text,
                "timestamp" to FieldValue.serverTimestamp()
            ))

            // This null is the Void result that the transaction task completes with.
            null
        }
    }


    // arrayRemove drops every element equal to theURL and leaves the array unchanged when the URL
    // is absent.
    fun removeAphotolink(theURL: String) : Task<Void> {
        return firestore.runTransaction { transaction ->
            transaction.update(fsDocRef, mapOf(
                "photos" to FieldValue.arrayRemove(theURL)
            ))
            null
        }
    }



    // Removal happens in two stages. A published listing is only unpublished and keeps its
    // document. An unpublished one is deleted together with the owner's productlist entry and post
    // count. Both paths ask for confirmation and report success or failure in a dialog.
    fun doUnpublish(theAct: ActivityProductDetail) {
        if (docobjJobDetail.published) {
            showAlertDialogU("注意", "確認要取消發佈嗎？", "確定", "取消", { _, _ ->
                    doUnpublishTask(fsDocRef)
                        .addOnSuccessListener(theAct) {
                        // Operation succeeded
                        Log.e(TAG, "Success")
                        showAlertDialog("注意", "成功！", this)
                    }
                    .addOnFailureListener(theAct) { e ->
                        // Operation failed
                        Log.e(TAG, "Failed, $e")
                        showAlertDialog("注意", "失敗！($e)", this)
                    }
                }, this)

        } else {
            showAlertDialogU("注意", "確認要刪除嗎？", "確定", "取消", { _, _ ->
                doDeleteTask(fsDocRef)
                    .addOnSuccessListener(theAct) {
                        // Operation succeeded
                        Log.e(TAG, "Success")
                        showAlertDialog("注意", "成功！", this)
                    }
                    .addOnFailureListener(theAct) { e ->
                        // Operation failed
                        Log.e(TAG, "Failed, $e")
                        showAlertDialog("注意", "失敗！($e)", this)
                    }
            }, this)
        }
    }

    // Up closes the screen through finish, which adds the slide-out animation.
    override fun onSupportNavigateUp(): Boolean {
        this.finish()
        return true
    }

    // Builds the pager and ties the tabs to TAB_TITLES; onDocumentLoaded calls it only while the
    // pager has no adapter.
    private fun SetupTabLaout() {
        val sectionsPagerAdapter = SectionsPagerAdapter2(this, TAB_TITLES.size)
        binding.viewPager.adapter = sectionsPagerAdapter
        binding.tabs.setupWithViewPager2(binding.viewPager, TAB_TITLES)

    }


    // Wires the bottom bar. For visitors btnPM opens a chat with the owner, and for the owner it
    // steps the publish state. btnOffer goes to onOfferClicked. The discussion box posts on the
    // send button or on Done, and its focus hides funFrame and shows llAlert.
    private fun SetupOnClick() {

        diagFragPostJobOffer = DiagFragPostJobOffer()
        binding.btnPM.setOnClickListener {
            if (isSigningIn) {

            // Visitors need a created profile before the chat room opens with the owner's id and
            // name, productcode and documentID.
            if (isMyProduct == false) {
                Log.e(TAG, "productcode = " + productcode + " , documentID = " + documentID)
                if (isSigningIn) {
                    if (profilestatus == ProfileStatus.Stage3ProfileCreated) {
                        LoadChatroomU(null, chatUserID, chatUserName, this, productcode,documentID)
                        } else {
                            showAlertDialogU(
                                "錯誤", "需要設定個人檔案，現在設定嗎?", "好的", "暫時不要",
                                { _, _ ->
                                    Log.e(TAG, "OK is clicked")
                                    val intent = Intent(this, ActivityProfile::class.java)
                                    startActivity(intent)
                                }, this
                            )
                        }

                } else {
                    showAlertDialogU(
                        "錯誤", "需要登入才可使用，現在登入嗎?", "好的", "暫時不要",
                        { _, _ ->
                            Log.e(TAG, "OK is clicked")
                            doSigingIfNeeded()
                        }, this
                    )
                }
            } else {
                // The owner's button follows myProductStatus: a draft goes to private (0), private
                // goes to public (1), and public goes back to private (2). The argument is the
                // current state, which onchangePublishStatus maps to the next one.
                if (myProductStatus == 0) {
                    val mesg = "要立即發佈物品嗎?(發佈後為私密模式，只有受邀請的人才可瀏覽物品)"
                    showAlertDialogU("注意", mesg, "確定", "取消", { _, _ ->
                            onchangePublishStatus(0)
                    }, this)

                } else if (myProductStatus == 1) {
                    val mesg = "要立即公開物品，讓所有人都可瀏覽物品嗎?"
                    showAlertDialogU("注意", mesg, "確定", "取消", { _, _ ->
                            onchangePublishStatus(1)
                    }, this)
                } else if (myProductStatus == 2) {
                    val mesg = "要更改物品為私人模式嗎?(只有受邀請的人才可瀏覽物品)"
                    showAlertDialogU("注意", mesg, "確定", "取消", { _, _ ->
                            onchangePublishStatus(2)
                    }, this)
                }
            }
        }else{
                // A signed-out tap on btnPM only gets a warning dialog, with no sign-in offer.
                val  title = getString(R.string.SingInWarningTitle)
                val  body = getString(R.string.SingInWarningBody)
            showAlertDialog(
                title, body, this
            )
        }

        }

        // An empty listener still makes llMid clickable, so taps on it are consumed there.
        binding.llMid.setOnClickListener {
        }

        binding.btnOffer.setOnClickListener {
            onOfferClicked(it)

        }

        binding.btnSendDiscussion.setOnClickListener {
            postDiscussionMessage(it)
        }

        // Focus hides funFrame through onDiscussionFocusChanged and shows llAlert; losing focus
        // reverses both.
        binding.edTxtDiscussionMesg.setOnFocusChangeListener{
                _:View, isfocus:Boolean ->
            onDiscussionFocusChanged(binding.edTxtDiscussionMesg, isfocus)
            if (isfocus) {
                binding.llAlert.visibility = VISIBLE
            }
            else
                binding.llAlert.visibility = GONE

        }

        // Done triggers the send button. Returning true reports every action as handled, so the
        // editor's default action does not run.
        binding.edTxtDiscussionMesg.setOnEditorActionListener { _:TextView, action:Int, _:KeyEvent? ->
            if (action == EditorInfo.IME_ACTION_DONE) {
                binding.btnSendDiscussion.callOnClick()
            }
            true
        }

        // Tapping the app bar or the tabs dismisses llAlert.
        binding.appbarlayout.setOnClickListener {
            binding.llAlert.visibility = GONE
        }

        binding.tabs.setOnClickListener {
            binding.llAlert.visibility = GONE
        }


    }


    /**
     * Loads the seller's user profile.
     */
    private fun loadSellerProfile(view: View) {
        val sellerId = docobjJobDetail.userId

        loadUserProfile(sellerId!!, this)
    }


    /**
     * Unpublishes the product after the user confirms.
     */
    private fun onUnpublishConfirmed(dialog: DialogInterface, which: Int) {
        onchangePublishStatus(2)
    }


    /**
     * Handles the offer button click.
     */
    fun onOfferClicked(view: View) {

        Log.e(ActivityProductDetail.TAG, "OnOffer is clicked")

        if (!isMyProduct) {
            if (isSigningIn) {
                if (profilestatus == FirestoreActivity.ProfileStatus.Stage3ProfileCreated) {
                    doOffer()
                } else {
                    showAlertDialogU(
                        "錯誤",
                        "需要設定個人檔案，現在設定嗎?"
                        , "好的"
                        , "暫時不要"
                        , DialogInterface.OnClickListener { _, _ ->
                            Log.e(ActivityProductDetail.TAG, "OK is clicked")
                            val intent =
                                Intent(this@ActivityProductDetail, ActivityProfile::class.java)
                            startActivity(intent)

                        }

                        , this
                    )
                }
            } else {
                showAlertDialogU(
                    "錯誤",
                    "需要登入才可使用，現在登入嗎?"
                    , "好的"
                    , "暫時不要"
                    , DialogInterface.OnClickListener { _, _ ->
                        Log.e(ActivityProductDetail.TAG, "OK is clicked")
                        doSigingIfNeeded()
                    }
                    , this
                )
            }
        } else {
            when (myProductStatus) {
                0 -> {
                    showAlertDialogU(
                        "注意",
                        "要立即發佈物品嗎?(發佈後為私密模式，只有受邀請的人才可瀏覽物品)"
                        , "確定"
                        , "取消"
                        , DialogInterface.OnClickListener { dialog, which ->

                            onchangePublishStatus(0)

                        }
                        , this
                    )
                }

                1, 2 -> {

                    showAlertDialogU(
                        "注意",
                        "確定要自動配對適合/需要的人嗎"
                        , "確定"
                        , "取消"
                        , DialogInterface.OnClickListener { _, _ ->
                            onAIOffer()
                        }
                        , this
                    )

                }
            }
        }
    }


    // Sends the discussion box's text through doPostQA.
    private fun postDiscussionMessage(view: View) {
        doPostQA(binding.edTxtDiscussionMesg)
    }


    /**
     * Hides the function frame while the discussion editor has focus.
     */
    private fun onDiscussionFocusChanged(view: View, hasFocus: Boolean) {
        // The function frame is hidden while typing and shown again when focus leaves.
        if (hasFocus) {
            binding.funFrame.visibility = View.GONE
        } else {
            binding.funFrame.visibility = View.VISIBLE
        }
    }


    /**
     * Shows the function frame again when the discussion editor is done.
     */
    fun onDiscussionEditorAction(view: TextView, actionId: Int, event: KeyEvent?): Boolean {
        // Enter or Done shows the frame again; returning false leaves the key to the editor's own
        // handling.
        if ((event != null && (event.keyCode == KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_DONE)) {
            Log.e(ActivityProductDetail.TAG, "Enter pressed")

            binding.funFrame.visibility = View.VISIBLE
        }
        return false
    }


    // Closes the keyboard and shows the frame again; the next method does the same.
    fun showFunFrameAfterHide(view: View) {
        hideKeyboardu(this)
        binding.funFrame.visibility = View.VISIBLE
    }


    fun showFunFrameAfterHideAgain(view: View) {
        hideKeyboardu(this)
        binding.funFrame.visibility = View.VISIBLE
    }


    // Repeats onOfferClicked's sign-in and profile checks, then checks the temporary block before
    // opening the offer dialog. The dialog gets the seller profile, which is still null if its
    // fetch has not returned, the listing price and the viewer's display name.
    private fun doOffer() {
        // check if this device is temporarily banned from offering
        Log.e(ActivityProductDetail.TAG, "onAddBtnClicked is called")

        if (isSigningIn) {
            if (profilestatus == FirestoreActivity.ProfileStatus.Stage3ProfileCreated) {
                val parentActivity: Context = this
                val timeSpan = checkIfIamBan(parentActivity)
                if (timeSpan < 0) {
                    showAlertDialog(
                        "錯誤",
                        "操作暫時停止，${-timeSpan}分鐘後再試。",
                        parentActivity
                    )

                } else {

                    Log.e(ActivityProductDetail.TAG, "doOffer is called")

                    // Answers come back through onPostingOffer.
                    diagFragPostJobOffer!!.setListener(this)
                    diagFragPostJobOffer!!.setInfo(
                        sellerProfile
                        , docobjJobDetail.price
                        , fbuser!!.displayName
                    )

                    diagFragPostJobOffer?.show(
                        supportFragmentManager,
                        "ReplyDialog"
                    )
                }
            } else {

                showAlertDialogU(
                    "錯誤",
                    "需要設定個人檔案，現在設定嗎?"
                    , "好的"
                    , "暫時不要"
                    , DialogInterface.OnClickListener { _, _ ->
                        Log.e(ActivityProductDetail.TAG, "OK is clicked")
                        val intent = Intent(this, ActivityProfile::class.java)
                        startActivity(intent)

                    }

                    , this
                )

            }
        } else {
            showAlertDialogU(
                "錯誤",
                "需要登入才可使用，現在登入嗎?"
                , "好的"
                , "暫時不要"
                , DialogInterface.OnClickListener { _, _ ->
                    Log.e(ActivityProductDetail.TAG, "OK is clicked")

                    doSigingIfNeeded()
                }

                , this
            )

        }

    }



    /**
     * Steps of the AI offer: 1 queries the waitlist before the last start,
     * 2 is skipped, 3 queries the waitlist after the last end, 4 asks to send the offers.
     */
    private fun doAIofferStep123(fromStep: Int) {
        Log.e(ActivityProductDetail.TAG, "doAIofferStep123 is called fromStep = $fromStep")
        // offerStep records the running step, so the listener can start offerStep + 1 when this
        // step finishes.
        offerStep = fromStep
        when (fromStep) {
            1 -> {
                // Selects the two earliest active waitlist entries whose startat is before
                // lastAIOfferStartTS. The query is ascending, endBefore cuts at the bound, and
                // limit keeps the first two.
                aiOfferRegistration = firestore.collection("productlisting").document(docCatID).collection("waitlist")
                    .whereEqualTo("isActive", true)
                    .orderBy("startat", Query.Direction.ASCENDING)
                    .endBefore(lastAIOfferStartTS)
                    .limit(2)
                    .addSnapshotListener(MetadataChanges.INCLUDE, abc)
            }

            2 -> {
                Log.e(ActivityProductDetail.TAG, " doAIofferStep123 is skipping offerStep = $fromStep")
                // Step 2 has no query and moves straight to step 3.
                doAIofferStep123(offerStep + 1)
            }

            3 -> {
                // Selects the two earliest active entries whose startat is after lastAIOfferEndTS;
                // a first search starts here, from the seeded bound.
                aiOfferRegistration = firestore.collection("productlisting").document(docCatID).collection("waitlist")
                    .whereEqualTo("isActive", true)
                    .orderBy("startat", Query.Direction.ASCENDING)
                    .startAfter(lastAIOfferEndTS)
                    .limit(2)
                    .addSnapshotListener(MetadataChanges.INCLUDE, abc)
            }

            4 -> {
                // Step 4 runs once both query steps have server results and offers to invite
                // everyone gathered. If the owner's own waitlist entry is among them,
                // UpdateLastAIOfferDate skips it.
                if (minisnapshots.size > 0) {
                    showAlertDialogU(
                        "注意",
                        "找到 ${minisnapshots.size} 個徵求者，要發送邀請嗎？"
                        , "確定"
                        , "取消"
                        , DialogInterface.OnClickListener { _, _ ->
                            postingOffertoAIresult(true)
                        }
                        , this
                    )
                } else {
                    showAlertDialog("結果", "找不到適合人選！", this)
                }
            }
        }
    }


    // Writes the invitations and the new search bounds. The result is only logged, and
    // minisnapshots keeps its entries until the next search clears them.
    fun postingOffertoAIresult(isfromAI: Boolean) {
        val task: Task<Void> = UpdateLastAIOfferDate(isfromAI)
        task.addOnSuccessListener(this) {
            Log.e(ActivityProductDetail.TAG, "UpdateLastAIOfferDate is succeeded")
        }.addOnFailureListener(this) { e ->
            Log.e(ActivityProductDetail.TAG, "UpdateLastAIOfferDate is FAIL, e = $e")
        }
    }


    // Resets the search and starts it. Bounds come from the listing's three stored timestamps; on
    // a first search all three are seeded to the same moment instead. Any old listener is then
    // removed and the gathered list cleared, so a restarted search does not mix results.
    private fun onAIOffer() {
        Log.e(ActivityProductDetail.TAG, "onAIOffer is called")
        Log.e(ActivityProductDetail.TAG, "lastAIOfferTS = $lastAIOfferTS , ${lastAIOfferTS.toDate()}")
        Log.e(ActivityProductDetail.TAG, "lastAIOfferStartTS = $lastAIOfferStartTS , ${lastAIOfferStartTS.toDate()}")
        Log.e(ActivityProductDetail.TAG, "lastAIOfferEndTS = $lastAIOfferEndTS , ${lastAIOfferEndTS.toDate()}")

        if (docobjJobDetail.lastAIOfferTS == null) {
            // no AI offer yet: search from the beginning of 2020
            val instance = Calendar.getInstance()
            instance.set(Calendar.YEAR, 2020)
            instance.set(Calendar.MONTH, 0)
            instance.set(Calendar.DAY_OF_MONTH, 1)
            val time = instance.time
            lastAIOfferTS = Timestamp(time)
            lastAIOfferEndTS = Timestamp(time)
            lastAIOfferStartTS = Timestamp(time)
            Log.e(ActivityProductDetail.TAG, "..... updated lastAIOfferTS = $lastAIOfferTS , ${lastAIOfferTS.toDate()}")
            Log.e(ActivityProductDetail.TAG, "..... updated lastAIOfferEndTS = $lastAIOfferEndTS , ${lastAIOfferEndTS.toDate()}")
            Log.e(ActivityProductDetail.TAG, "..... updated lastAIOfferStartTS = $lastAIOfferStartTS , ${lastAIOfferStartTS.toDate()}")
        } else {
            // A stored lastAIOfferTS is expected to come with both record bounds, which
            // UpdateLastAIOfferDate writes together; !! throws if either is missing.
            lastAIOfferTS = Timestamp(docobjJobDetail.lastAIOfferTS!!)
            lastAIOfferEndTS = Timestamp(docobjJobDetail.lastAIOfferLastRecordTS!!)
            lastAIOfferStartTS = Timestamp(docobjJobDetail.lastAIOfferFirstRecordTS!!)
            Log.e(ActivityProductDetail.TAG, "..... updated lastAIOfferTS = $lastAIOfferTS , ${lastAIOfferTS.toDate()}")
            Log.e(ActivityProductDetail.TAG, "..... updated lastAIOfferEndTS = $lastAIOfferEndTS , ${lastAIOfferEndTS.toDate()}")
            Log.e(ActivityProductDetail.TAG, "..... updated lastAIOfferStartTS = $lastAIOfferStartTS , ${lastAIOfferStartTS.toDate()}")
        }

        aiOfferRegistration?.remove()
        aiOfferRegistration = null
        offeredCount = 0
        minisnapshots.clear()
        // A first search starts at step 3, after the seeded bound. Later searches look before the
        // stored interval in step 1 and after it in step 3.
        if (docobjJobDetail.lastAIOfferTS == null) {
            isFirsttimeDoingAIOffer = true
            doAIofferStep123(3)
        } else {
            isFirsttimeDoingAIOffer = false
            doAIofferStep123(1)
        }
    }


    // One transaction invites every gathered waitlist entry, except the owner, that has no offer
    // yet under joboffer/{entryId}. For each entry it writes an askproduct record under the buyer
    // with dealstatus -1, and the offer itself. It also widens [first, last] to cover the entries'
    // startat values and, when isfromAI, stores those bounds so the next search looks outside
    // them. Firestore requires all reads before writes, which is why there are two loops.
    private fun UpdateLastAIOfferDate(isfromAI: Boolean): Task<Void> {
        Log.e(TAG, "inside UpdateLastAIOfferDate")

        val offerSanpshotKeys = arrayListOf<DocumentSnapshot?>()
        val insideUpTransaction: Task<Void> =
            firestore.runTransaction { transaction ->

                // A retried transaction runs this block again, so earlier reads are dropped first.
                offerSanpshotKeys.clear()
                Log.e(TAG, " ... Step 1, minisnapshots.size = ${minisnapshots.size}")
                // Reads joboffer/{entryId} for each gathered entry; the waitlist document id is
                // used as the buyer's user id.
                for (i in 0..minisnapshots.size - 1) {

                    Log.e(TAG, " ... Step 1a, i = $i")

                    val offerSnapshot = transaction.get(
                        (fsDocRef
                            .collection("joboffer").document(minisnapshots[i].id))
                    )

                    offerSanpshotKeys.add(offerSnapshot)
                }

                var needToUpdateLastAIOfferDate = false
                // Placeholders only: they are replaced when the first entry is invited, and stored
                // only if at least one entry was.
                var lastAIOfferFirstRecordTS = Timestamp(Date())
                var lastAIOfferLastRecordTS = Timestamp(Date())

                // offerSanpshotKeys[i] pairs with minisnapshots[i] because both lists were filled
                // in the same order.
                for (i in 0..offerSanpshotKeys.size - 1) {

                    if (offerSanpshotKeys[i] == null || offerSanpshotKeys[i]!!.exists() == false) {  //check if this buyer have not been suggested before

                        if (minisnapshots[i].id != myuserID) { //check to ensure it is not the seller himself

                            //only when the first offer found in this loop, update the value of the lastAIOfferStartTS and lastAIOfferEndTS (to ready for the next offer)
                            if (needToUpdateLastAIOfferDate == false) {


                                //in first time, start the interval from this offer
                                //in following time, just get the previous value
                                if (isFirsttimeDoingAIOffer) {
                                    // The comparisons below leave this entry's own values
                                    // unchanged, and later entries widen the interval.
                                    lastAIOfferFirstRecordTS =
                                        minisnapshots[i].getTimestamp("startat")!!
                                    lastAIOfferLastRecordTS =
                                        minisnapshots[i].getTimestamp("startat")!!
                                } else {
                                    // Worked example: stored bounds S and E, step 1 found a before
                                    // S, and step 3 found b after E. For entry a, the bounds are
                                    // seeded to [S, E]; a is earlier, so first becomes a. For
                                    // entry b, b is not earlier than a but is later than E, so
                                    // last becomes b. The stored interval is [a, b], and the next
                                    // search looks before a and after b.
                                    lastAIOfferFirstRecordTS = lastAIOfferStartTS
                                    lastAIOfferLastRecordTS = lastAIOfferEndTS
                                }
                            }


                            // need to decide new firstTS and lastTS for new interval
                            if (minisnapshots[i].getTimestamp("startat")!!
                                    .compareTo(lastAIOfferFirstRecordTS) < 0
                            ) {
                                Log.e(
                                    TAG, "newlastAIOfferStartTS is OK new enough " +
                                            "${minisnapshots[i].getTimestamp("startat")} < ${lastAIOfferFirstRecordTS} "
                                )
                                lastAIOfferFirstRecordTS =
                                    minisnapshots[i].getTimestamp("startat")!!
                            } else {
                                Log.e(
                                    TAG,
                                    "newlastAIOfferStartTS is not new enough " +
                                            "${minisnapshots[i].getTimestamp("startat")} !< ${lastAIOfferFirstRecordTS} "
                                )
                            }

                            if (minisnapshots[i].getTimestamp("startat")!!
                                    .compareTo(lastAIOfferLastRecordTS) > 0
                            ) {
                                Log.e(
                                    TAG, "newlastAIOfferStartTS is OK old enough " +
                                            "${minisnapshots[i].getTimestamp("startat")} !> ${lastAIOfferLastRecordTS} "
                                )
                                lastAIOfferLastRecordTS =
                                    minisnapshots[i].getTimestamp("startat")!!
                            } else {
                                Log.e(
                                    TAG,
                                    "newlastAIOfferStartTS is not old enough " +
                                            "${minisnapshots[i].getTimestamp("startat")} !> ${lastAIOfferLastRecordTS} "
                                )
                            }


                            Log.e(
                                TAG,
                                "need to add offer to user : minisnapshots[i].id = ${minisnapshots[i].id}"
                            )

                            val buyerID = minisnapshots[i].id

                            // Auto-id ask record under the buyer. Its id is passed into the offer
                            // model so the buyer's record can be found from the offer.
                            val addBuyerAskproduct = firestore.collection("Users")
                                .document(buyerID)
                                .collection("private").document("customlist")
                                .collection("askproduct").document()   //AutoID

                            // dealstatus -1 marks an owner invitation; addOffer writes 0 for an
                            // offer the user makes.
                            transaction.set(
                                addBuyerAskproduct,
                                hashMapOf(
                                    "productId" to fsDocRef.id,
                                    "productCat" to productcode,
                                    "timestamp" to Timestamp(Date()),
                                    "askcount" to 1,
                                    "userId" to docobjJobDetail.userId!!,
                                    "dealstatus" to -1
                                )
                            )


                            val msg = "由物主發出邀請"
                            val ts = Date()

                            val askproduct_RefId = addBuyerAskproduct.id

                            // The offer document's id is the buyer id, the same document the first
                            // loop reads, so a buyer invited once is skipped in later searches.
                            val j = JobOfferModel(
                                buyerID,
                                msg,
                                0.0F,
                                -1,
                                0,
                                0,
                                true,
                                askproduct_RefId,
                                ts,
                                ts,
                                ts,
                                ts,
                                ts
                            )

                            //update the product's joboffer for this buyer
                            transaction.set(
                                fsDocRef.collection("joboffer").document(buyerID),
                                j
                            )


                            needToUpdateLastAIOfferDate = true

                        }


                    } else {

                        Log.e(TAG, "it is not NULL , why ?, " + offerSanpshotKeys[i]!!.data)

                    }

                }


                // Bounds move only when someone was actually invited and the call came from the
                // matching search.
                if (needToUpdateLastAIOfferDate && isfromAI) {
                    val bd =
                        mapOf(
                            "lastAIOfferTS" to Timestamp(Date()),
                            "lastAIOfferFirstRecordTS" to lastAIOfferFirstRecordTS,
                            "lastAIOfferLastRecordTS" to lastAIOfferLastRecordTS
                        )

                    transaction.update(
                        fsDocRef, bd
                    )
                }

                null
            }
        return insideUpTransaction
    }

    // Rebuilt on every bind, so the list reflects the current photos array, in a horizontal layout
    // with the snap helper attached.
    fun SetupRV() {
        binding.rvPhoto.layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)


        rvAdapter_vocab = PhotoListAdapter(docobjJobDetail.photos, binding.rvPhoto.context, this)
        binding.rvPhoto.adapter = rvAdapter_vocab

        startSnapHelper.attachToRecyclerView(binding.rvPhoto)
    }


    // Re-checks sign-in each time the screen becomes visible.
    override fun onStart() {
        super.onStart()
        checkSigning(false)
    }

    // Stops a running search, so its listener cannot advance steps on a destroyed activity.
    override fun onDestroy() {
        aiOfferRegistration?.remove()
        aiOfferRegistration = null
        super.onDestroy()
    }

    // Every close, including Up, slides the screen out to the right.
    override fun finish() {
        super.finish()
        this.overridePendingTransition(
            R.anim.slide_in_from_left,
            R.anim.slide_out_to_right
        )
    }

    // Handles each snapshot in three steps. Steps 1 and 2 start reads and return, and step 3 binds
    // at once. The first bind of a snapshot may therefore use the previous myfeeling and
    // myOfferId; step 1 binds again when its read returns.
    override fun updateOneDoc(document: DocumentSnapshot) {
        Log.e(TAG, "updateOneDoc is called")
        super.updateOneDoc(document)

        if (document.exists()) {

            //step 1
            Log.e(TAG, "............Step1")
            // The like lookup needs a signed-in user id and a feeling0 counter.
            if (document.getLong("feeling0") != null && (myuserID != "")) {

                // With no likes on the listing, the viewer cannot have one, so the read is skipped
                // and myfeeling keeps its earlier value.
                if (document.getLong("feeling0")!! > 0) {  // if there is like ......

                    document.reference.collection("feelings")
                        .document(myuserID).get()
                        .addOnSuccessListener(this, OnSuccessListener { document1 ->

                            if (document1.exists()) {
                                myfeeling =
                                    document1.getLong("myfeeling")!!
                                        .toInt()    // Long --> Int
                                Log.d(TAG, "value is set to $myfeeling ")
                                bindDocument()  //always after setting the value, do a bindDocument to apply the change!

                            } else {
                                Log.d(TAG, "document not exist")
                            }

                        })
                        .addOnFailureListener(this, OnFailureListener { e ->
                            Log.d(TAG, "Fail to get the document, error : " + e)
                        })


                }


            }

            //step 2
            Log.e(TAG, "............Step2")
            // Finds the viewer's pending offer (dealstatus 0), at most one, so addOffer updates it
            // rather than adding another.
            document.reference.collection("joboffer").whereEqualTo("userId", myuserID)
                .whereEqualTo("dealstatus", 0).limit(1)
                .get()
                .addOnSuccessListener(this, OnSuccessListener { documents ->

                    if (documents.isEmpty) {

                        Log.e(TAG, "documents.isEmpty, joboffer document not exist")
                    } else {
                        for (document in documents) {


                            Log.e(
                                TAG,
                                "My previous offer ID = ${document.id} => ${document.data}" + " , size = ${document.data.size}"
                            )

                            if (document.exists()) {

                                // Remembers the id, so the next offer overwrites this document.
                                myOfferId = document.reference.id
                            } else {
                                Log.e(TAG, "joboffer document not exist")

                            }




                        }


                    }

                })
                .addOnFailureListener(this, OnFailureListener { e ->
                    Log.e(
                        TAG,
                        "Fail to get the joboffer document, error : " + e
                    )
                })



            //step 3
            Log.e(TAG, "............Step3")
            // Maps the snapshot to JobListModel; a document that cannot be mapped is only logged.
            val docobj = document.toObject(JobListModel::class.java)
            if (docobj != null) {
                this.onDocumentLoaded(docobj)   //hashmap. to JobListModel

            } else {
                Log.e(TAG, "some wrong: this ID is ${document.id}")

            }
        }
    }


    // Stores the model, marks ownership and starts the seller profile read, then binds at once
    // without waiting for that read. The header filled by the read uses activity-scoped listeners,
    // which are dropped when the activity stops.
    private fun onDocumentLoaded(docobj: JobListModel) {
        Log.e(TAG, "onDocumentLoaded is called")

        this.docobjJobDetail = docobj

        if (docobj.userId == myuserID) {
            Log.e(TAG, "... it is my Product")
            this.isMyProduct = true
        }


        // Seller header data comes from Users/{userId}; userId!! requires the listing to carry an
        // owner id.
        firestore.collection("Users")
            .document(docobj.userId!!)
            .get()
            .addOnSuccessListener(this, OnSuccessListener { document ->


                if (document.exists()) {
                    sellerProfile = document.toObject(UserProfileModel::class.java)
                    Log.e(TAG, "onSuccess in getting user profile")


                    val url = document.getString("photoURL")
                    val name = document.getString("userName")
                    val rating = document.getDouble("productRatingOverall")
                    val rating_no = document.getLong("productRatingNosOverall")

                    // Without a photo URL, the default image stays.
                    if (url != null && url != "") {
                        Glide.with(binding.imgUserPhoto.context)
                            .load(url)
                            .into(binding.imgUserPhoto)
                    }



                    binding.tvUsername.text = name.toString()


                    //show the time when join
                    val joinAt = document.getTimestamp("joinAt")
                    if (joinAt != null) {
                        // Join time is shown relative to now through DayHourBefore.
                        binding.tvDayJoin.text =
                            "已加入：${DayHourBefore(joinAt.toDate())}"
                    }


                    //  product fullname
                    binding.tvCatDetail.text =
                        itemDAOB.productcodeFullName(productcode.toLong())

                    // The rating bar is hidden when either field is missing or the count is below
                    // 1. Example: rating 4.5 with 3 ratings shows 4.5 stars and (3).
                    if (rating != null && rating_no != null) {
                        if (rating_no < 1) {  // no rating yet
                            binding.tvRatingNos.text = "暫時沒有評分"
                            binding.restaurantRating.visibility = View.GONE
                        } else {
                            binding.restaurantRating.rating = rating.toFloat()
                            binding.tvRatingNos.text = "(${rating_no}" + ")"

                        }

                    } else {

                        binding.tvRatingNos.text = "暫時沒有評分"
                        binding.restaurantRating.visibility = View.GONE
                    }


                    binding.imgUserPhoto.setOnClickListener { view ->
                        loadUserProfileOnClick(
                            docobj,
                            view
                        )
                    }


                }

            })
            .addOnFailureListener(this, ::logDocumentLoadFailure)


        bindDocument()
        if (binding.viewPager.adapter == null) SetupTabLaout() // once: a new pager on each listing update sent the viewer back to the first tab and detached the tab pages mid-action

    }


    // Opens the listing owner's profile.
    private fun loadUserProfileOnClick(docobj:JobListModel, view: View?) {
        loadUserProfile(docobj.userId!!, this)
    }

    private fun logDocumentLoadFailure(it: Exception) {
        Log.e(TAG , "onFail")
    }

    // Called when a photo in the list is tapped; opens it through openPhoto with this activity's
    // fragment manager.
    override fun onDocSelected(fsdoc: String) {
        openPhoto(fsdoc, this.supportFragmentManager, null,true)
    }

    private fun shareThis() {
        // Shares a fixed heading and the listing text as plain text.
        shareText("咪走雞(惺惺相惜) - 二手物品資訊\n\n" + docobjJobDetail.text + "\n\n\n", this)
    }

    // Fills every listing view from docobjJobDetail and sets the owner or visitor controls. It
    // runs on each load and after the like state changes. It needs userId, userName and timestamp
    // to be set, since !! throws otherwise.
    fun bindDocument() {
        Log.e(TAG, "inside onProductDocLoaded")
        title = docobjJobDetail!!.text
        // Only the last five characters of the owner id are shown: userId abcdefgh gives [*defgh].
        binding.tvUID.text = "[*" + "" + docobjJobDetail!!.userId!!.takeLast(5) + "]"
        binding.tvEname3.text = DayHourBefore(docobjJobDetail!!.timestamp!!)
        // A zero price shows the free text only when isFree is set; otherwise tvPrice keeps its
        // earlier text.
        if (docobjJobDetail!!.price == 0.0) {
            if (docobjJobDetail!!.isFree) {
                binding.tvPrice.text = "無條件送贈\n不作任何收費"
            }
        } else {
            binding.tvPrice.text = "$ " + "" + docobjJobDetail!!.price.toString()
        }
        binding.tvStatusPrivate.visibility =
            if (docobjJobDetail!!.isPrivate) View.VISIBLE else View.GONE
        binding.tvStatusPublished.visibility =
            if (!docobjJobDetail!!.published) View.VISIBLE else View.GONE

        //---------------------- desc (category)
        var desc = ""
        // Builds one line: desc1 and desc2 joined by 、, then the size parts. Example: desc1 A,
        // desc2 B, desc3a 30, desc3b empty and desc3c 10 give A、B、30(長)x10(高). The 、 is added
        // because desc is non-empty and a size exists, and x joins a size part only after an
        // earlier one.
        if ((docobjJobDetail!!.desc1 == null) || docobjJobDetail!!.desc1 == "") {
            // do nothing
        } else {
            desc = docobjJobDetail!!.desc1!!
            Log.e(TAG, "..haha1 ," + desc)
        }
        if ((docobjJobDetail!!.desc2 == null) || (docobjJobDetail!!.desc2 == "")) {
            // do nothing
        } else {
            if (desc == "") {
                desc = docobjJobDetail!!.desc2!!
                Log.e(TAG, "..haha2.1 ," + desc)
            } else {
                desc = desc + "、" + docobjJobDetail!!.desc2
                Log.e(TAG, "..haha2.2 ," + desc)
            }
        }
        // Size parts are used only when all three are non-null; any null skips all of them.
        if ((docobjJobDetail!!.desc3a == null) || (docobjJobDetail!!.desc3b == null) || (docobjJobDetail!!.desc3c == null)) {
            // do nothing
        } else {
            val a = docobjJobDetail!!.desc3a!!
            val b = docobjJobDetail!!.desc3b!!
            val c = docobjJobDetail!!.desc3c!!

            Log.e(TAG, "..haha3 ," + desc)
            if (desc != "" && (a != "" || b != "" || c != "") ) {
                desc = desc.toString()+ "、"
            }
            if (a != "") {
                desc = "${desc}$a(長)"
            }
            if (b != "") {
                desc = if (a != "") {
                    "${desc}x$b(闊)"
                } else {
                    "${desc}$b(闊)" // \u95ca
                }
            }
            if (c != "") {
                desc = if ((a == "") && (b == "")) {
                    "${desc}$c(高)"
                } else {
                    "${desc}x$c(高)" // \u9ad8
                }
            }
        }

        Log.e(TAG, "..haha $desc")
        binding.tvDetail.text = desc
        // end of desc

        binding.tvOriginal.text = if (docobjJobDetail!!.isOriginal) "有" else "沒有" // 有 \u6709  // 沒有\u6c92\u6709
        // isNew takes precedence over conditionStats. conditionStats 1 shows as working
        // second-hand, and any other value shows as second-hand with defects, using
        // conditionStats2a as the note.
        if (docobjJobDetail!!.isNew) {
            binding.tvconditionStats.text = "全新" // \u5168\u65b0
        } else {
            if (docobjJobDetail!!.conditionStats == 1) {
                binding.tvconditionStats.text = "二手，操作正常" // \u4e8c\u624b\uff0c\u64cd\u4f5c\u6b63\u5e38
            } else {
                if (docobjJobDetail!!.conditionStats2a != null) {
                    binding.tvconditionStats.text =
                        "二手，有瑕疵(" + docobjJobDetail!!.conditionStats2a + ")" // \u4e8c\u624b\uff0c\u6709\u7455\u75b5(
                } else {
                    binding.tvconditionStats.text = "二手，有瑕疵(沒有注明)" // \u6c92\u6709\u6ce8\u660e)
                }
            }
        }

        //---------------------- address location
        var addr: String? = ""
        // Non-empty address parts are joined with 、; with none, the text is empty.
        if ((docobjJobDetail!!.address1 == null) || docobjJobDetail!!.address1 == "") {
            // no need to add anything
        } else {
            addr = docobjJobDetail!!.address1!!
        }
        if ((docobjJobDetail!!.address2 == null) || (docobjJobDetail!!.address2 == "")) {
            // no need to add anything
        } else {
            if (addr == "") {
                addr = docobjJobDetail!!.address2
            } else {
                addr = addr + "、" + docobjJobDetail!!.address2
            }
        }
        binding.tvAddress.text = addr
        //----------------------

        //------------- target / priority
        if (docobjJobDetail
                ?.toTarget1 != true && docobjJobDetail
                ?.toTarget2 != true && docobjJobDetail
                ?.toTarget3 != true && docobjJobDetail
                ?.toTarget4 != true
        ) {
            // No priority group selected shows --.
            binding.tvTarget.text = "--"
        } else {
            // Selected groups go one per line, and 優先 is appended after the last one: toTarget2
            // and toTarget4 give 失業/低收入人仕, then 長者優先 on the next line.
            var xx = ""
            if (docobjJobDetail?.toTarget1 == true) {
                xx = "劏房戶/臨屋戶" // 劏房戶\u52cf\u623f\u6236 臨屋戶\u81e8\u5c4b\u6236
            }
            if (docobjJobDetail?.toTarget2 == true) {
                if (xx == "") {
                    xx = "失業/低收入人仕" // 失業/低收入人仕\u5931\u696d/\u4f4e\u6536\u5165\u4eba\u4ed5
                } else {
                    xx += "\n失業/低收入人仕" // \n失業/低收入人仕\n\u5931\u696d/\u4f4e\u6536\u5165\u4eba\u4ed5
                }
            }
            if (docobjJobDetail?.toTarget3 == true) {
                if (xx == "") {
                    xx = "單親家庭" // 單親家庭\u55ae\u89aa\u5bb6\u5ead
                } else {
                    xx += "\n單親家庭" // \n單親家庭\n\u55ae\u89aa\u5bb6\u5ead
                }
            }
            if (docobjJobDetail?.toTarget4 == true) {
                if (xx == "") {
                    xx = "長者" // 長者\u9577\u8005
                } else {
                    xx += "\n長者" // \n長者\n\u9577\u8005
                }
            }
            xx += "優先" // \u512a\u5148
            binding.tvTarget.text = xx
        }
        // toPriority values 1 to 3 each have a label; any other value, including null, shows --.
        when (docobjJobDetail?.toPriority) {
            1 -> {
                binding.tvPriority.text = "快取優先" // 快取優先\u5feb\u53d6\u512a\u5148
            }
            2 -> {
                binding.tvPriority.text = "全取優先" // 全取優先\u5168\u53d6\u512a\u5148
            }
            3 -> {
                binding.tvPriority.text = "曾捐物優先" // 曾捐物優先\u66fe\u6350\u7269\u512a\u5148
            }

            else -> {
                binding.tvPriority.text = "--"
            }
        }
        //-------------

        //------------- expiry
        if (docobjJobDetail!!.expiryDate != null) {
            binding.tvexpiry.text = MYDATETIMEFORMAT_DATE.format(docobjJobDetail!!.expiryDate)
        } else {
            binding.tvexpiry.text = "--"
        }

        //----------------------
        val userId = docobjJobDetail.userId
        // Chat targets the listing's owner; both fields must be present, since !! throws on null.
        chatUserID = userId!!
        val userName = docobjJobDetail.userName
        chatUserName = userName!!
        SetupRV()
        val likeNos = docobjJobDetail.feeling1
        // A positive count shows in brackets, so 3 shows (3); zero or less shows -.
        binding.tvLikeCount1.text = "" + (if (likeNos > 0) "($likeNos)" else "-")

        // The filled heart shows only when the viewer's feeling is 1; every other case uses the
        // outline icon.
        binding.imgFeeling1.setImageResource(
            if (myfeeling == 1) R.drawable.ic_aheart_fill
            else if (likeNos > 1) R.drawable.ic_aheart else R.drawable.ic_aheart
        )
        // Reads myfeeling at click time. When it is already 1, old and new match and the like is
        // removed; otherwise a like is added.
        binding.imgFeeling1.setOnClickListener {
            if (isSigningIn) {
                updateFeelingfn0(fsDocRef, myfeeling, 1)
            } else {
                showAlertDialogU("錯誤", "需要登入才可使用，現在登入嗎?", "好的", "暫時不要", { _: DialogInterface?, _: Int ->
                    Log.e(TAG, "OK is clicked")
                    doSigingIfNeeded()
                }, this)
            }
        }

        // Owner states: unpublished is 0, published private is 1 and published public is 2. The
        // view then shows the matching labels and menu items.
        if (isMyProduct){
            myProductStatus = if (!docobjJobDetail.published){
                        0 // unpublished
                } else {
                    if (docobjJobDetail.isPrivate) {
                        1 // private
                    } else {
                        2 // public
                    }
                }
            updateViewAfterChangingProductStatus()

        } else {
            // not my product
            binding.btnPM.text = "私訊" // == Chat
            binding.btnOffer.text = "排隊" // == Offer
            // just to turn off the menuitem under binding
            Log.e(TAG, "... ... TRY turning off the menuitem under binding")

            val menuItem = mMenuItem
            if ((menuItem !== null)) {
                Log.e(TAG, "... ... turning off the menuitem(edit, deletE)")
                menuItem.getItem(1).setVisible(true)
                menuItem.getItem(2).setVisible(false) // edit
                menuItem.getItem(3).setVisible(false) // delete
            }
        }
        // --end of if-else

        callback4?.onDocUpdated(!isMyProduct)// true when the viewer is not the owner
    }

    // Toggles the viewer's like. After the write succeeds, myfeeling becomes 0 when the same
    // feeling was chosen again and the new feeling otherwise, so 1 then 1 gives 0. A failure
    // leaves it unchanged.
    fun updateFeelingfn0(doc: DocumentReference, oldFeeling: Int, newFeeling: Int) {
        doLikeUnlike(doc, oldFeeling, newFeeling).addOnSuccessListener(this) {
            Log.e(TAG , "Success")
            myfeeling = if(oldFeeling == newFeeling) 0 else newFeeling
            bindDocument() // the document update may have been bound before this, with the old feeling
        }.addOnFailureListener(this) {
            Log.e(TAG,"Failed, $it",)
        }
    }
    // Only published is cleared. isPrivate keeps its value, so a later publish sets both fields
    // again through changeProductStatus.
    private fun doUnpublishTask(doc: DocumentReference): Task<Void> {
        Log.e(TAG, "...... cancel the like")
        return firestore.runTransaction { transaction ->
            transaction.update(doc, mapOf(

            "published" to false
        )
            )
            // Success
            null
        }

    }

    // Makes three writes in one transaction: it deletes the owner's productlist entry and the
    // listing, and decrements the owner's productPostNos. myuserID must be the owner's id, which
    // the owner-only menu path provides. If the Users document is missing, the update fails and
    // nothing is deleted.
    private fun doDeleteTask(doc: DocumentReference): Task<Void> {
        Log.e(TAG, "...... cancel the like")
        return firestore.runTransaction { transaction ->
            // remove the product from the user's product list
            transaction.delete(
                firestore.collection("Users")
                                .document(myuserID)
                                .collection("private").document("customlist")
                                .collection("productlist").document(doc.id)
            )
            transaction.delete(
                doc
            )
            transaction.update(
                firestore.collection("Users").document(myuserID), mapOf(
                    "productPostNos" to FieldValue.increment(-1L)
                )
            )

            // Success
            null
        }
    }

    // Removing (old and new are equal) decrements feeling0 and feeling{old} and deletes the
    // viewer's feelings entry and favproduct record. Adding increments feeling0 and feeling{new}
    // and writes both of those documents; for example, newFeeling 1 raises feeling0 and feeling1
    // by one. The counters move only if the listing still maps to a model, while the per-user
    // documents are written either way.
    private fun doLikeUnlike(doc: DocumentReference, oldFeeling: Int, newFeeling: Int): Task<Void> {
        Log.e(TAG, "doLikeUnlike is called: the doc is ${doc.path}, with id = ${doc.id}")
        if (oldFeeling == newFeeling) {
            Log.e(TAG, "...... cancel the like")
            return firestore.runTransaction { transaction ->
                val rest = transaction.get(doc)
                val p2 = rest.toObject(JobListModel::class.java)
                if (p2 == null) {
                    Log.e(TAG, "restaurent is NULL")
                } else {
                    Log.e(TAG, "restaurent is NOT NULL")
                    val updates = mapOf<String, Any>(
                        "feeling0" to FieldValue.increment(-1L),
                        "feeling$oldFeeling" to FieldValue.increment(-1L)
                    )
                    transaction.update(doc, updates)
                }

                Log.e(TAG, "going to delete my feelings.")
                transaction.delete(
                    doc.collection("feelings").document(myuserID)
                )

                val myfeelingdocref = firestore.collection("Users").document(myuserID)
                    .collection("private").document("customlist")
                    .collection("favproduct")
                    .document(doc.id)
                Log.e(TAG, "going to delete my favjob")
                transaction.delete(
                    myfeelingdocref
                )

                // Success
                null
            }
        } else {
            Log.e(TAG, "...... add the like")
            return firestore.runTransaction { transaction ->
                val rest = transaction.get(doc)
                val p2 = rest.toObject(JobListModel::class.java)
                if (p2 != null) {
                    val updates = mapOf<String, Any>(
                        "feeling0" to FieldValue.increment(+1L),
                        "feeling$newFeeling" to FieldValue.increment(+1L)
                    )
                    transaction.update(doc, updates)
                }
                transaction.set(
                    doc.collection("feelings").document(myuserID),
                    hashMapOf("myfeeling" to newFeeling) // the user's own choice, kept as "myfeeling"
                )

                // create the "favproduct" doc under User account .
                transaction.set(
                    firestore.collection("Users").document(myuserID)
                        .collection("private").document("customlist")
                        .collection("favproduct").document(doc.id),
                    hashMapOf(
                        "productId" to doc.id,
                        "productCat" to productcode,
                        "timestamp" to Timestamp(Date()),
                        "userId" to docobjJobDetail.userId
                    )
                )

                // Success
                null
            }
        }
    }

    // Sets dealstatus, the update time and the timestamp field named by timestampeName. Status 2
    // also marks the buyer's ask record and raises the buyer's buyProductNos, the per-category
    // buyProduct_{productcode} counter and the listing's dealNos. doc.parent.parent is the
    // listing, because offers live in its joboffer collection.
    fun doUpdateOffer(doc: DocumentReference, newStatus : Int, timestampeName: String, buyerID : String, userAskDocID : String): Task<Void> {
        Log.e(TAG, "...... do update Offer ,to newStatus = " + newStatus)
        return firestore.runTransaction { transaction ->

            transaction.update(doc, mapOf(
                    "dealstatus" to newStatus,
                    "update" to Timestamp(Date()),
                    timestampeName to Timestamp(Date())
            ))

            if (newStatus == 2) { //bought
                transaction.update(firestore.collection("Users").document(buyerID)
                        .collection("private").document("customlist").collection("askproduct").document(userAskDocID),
                        mapOf(
                                "dealstatus" to newStatus,
                                "timestamp" to Timestamp(Date())
                        ))
                transaction.update(firestore.collection("Users").document(buyerID), mapOf(
                        "buyProductNos" to FieldValue.increment(1),
                        "buyProduct_" + productcode to FieldValue.increment(1)
                ))
                transaction.update(doc.parent.parent!!, "dealNos", FieldValue.increment(1)) // the listing's deals: unpublish/delete refuse one that has any

            }

            null
        }
    }

    // Deletes the offer and the buyer's ask record together, so neither is left without the other.
    fun doDeleteOffer(doc: DocumentReference, buyerID: String, userAskDocID: String): Task<Void> {
        Log.e(TAG, "...... doDeleteOffer")
        return firestore.runTransaction<Void> { transaction ->
            transaction.delete(firestore.collection("Users").document(buyerID)
                    .collection("private").document("customlist").collection("askproduct").document(userAskDocID))
            transaction.delete(doc)
            null
        }.addOnSuccessListener(this) { if (doc.id == myOfferId) myOfferId = "" } // its ask record is gone: a new offer starts a new one
    }

    // Reports need a signed-in user and are limited to one per screen. The dialog gets the listing
    // path as parent with an empty post id, plus the owner's id, name and text, and its result
    // returns through onReporting.
    private fun doReport() {
        Log.e(TAG, "...... doing report")
        doSigingIfNeeded()

        if (isSigningIn) {
            if (this.hadReported == false) {

                val checkIfIamBan: Long = checkIfIamBan(this)
                if (checkIfIamBan < 0) {
                    showAlertDialog("錯誤", "操作暫時停止，" + (-checkIfIamBan) + "分鐘後再試。", this)
                } else {
                    val newFragment = DiagFragReport()
                    // The submitted report comes back through onReporting
                    newFragment.setListener(this)
                    newFragment.parentpostid = fsDocRef.path
                    newFragment.postid = ""
                    newFragment.postUserId = docobjJobDetail?.userId!!
                    newFragment.postUserName = docobjJobDetail?.userName!!
                    newFragment.postText = docobjJobDetail?.text!!
                    newFragment.show(supportFragmentManager, "RatingDialog")
                }
            } else {
                Snackbar.make(findViewById<View>(android.R.id.content)
                        , "成功檢舉，多謝回報。",
                        Snackbar.LENGTH_SHORT)
                        .show()
            }
        }

    }


    // Hands the report to onReportingU, then blocks further reports and deal reviews on this
    // screen.
    override fun onReporting(report: ReportModel) {
        onReportingU(report, firestore, this)
        this.hadReported = true
    }

    // Posting needs non-empty text and no pending post, then sign-in, a created profile, no
    // restricted word and no temporary block. The keyboard hides when the write starts. The text
    // is cleared only on success, so a failed message stays for a retry.
    private fun doPostQA(editText: EditText) {


        if (editText.getText().toString() != "" && discussionIsAdding == false) {

            if (!isSigningIn) {
                showAlertDialogU("錯誤",
                        "需要登入才可使用，現在登入嗎?",
                        "好的",
                        "暫時不要",
                        DialogInterface.OnClickListener { dialog, which ->
                            Log.e(TAG, "OK is clicked")
                            doSigingIfNeeded()
                        },
                        this
                )
            } else {
                if (profilestatus == FirestoreActivity.ProfileStatus.Stage3ProfileCreated) {

                    // checkSwear counts matches of the text against the stored word list, and any
                    // match rejects the post.
                    if (checkSwear(listOf(editText.getText().toString()), itemDAOswear.getAllSwear()) > 0) {
                        showAlertDialog("錯誤", "內容不能含有限制字詞", this)
                    } else {

                        val checkIfIamBan: Long = checkIfIamBan(this)
                        if (checkIfIamBan < 0) {
                            showAlertDialog("錯誤", "操作暫時停止，" + (-checkIfIamBan) + "分鐘後再試。", this)
                        } else {
                            val currentUsere = fbuser!!
                            val model = DiscussionModel(currentUsere, editText.getText().toString(), 1, "")
                            discussionIsAdding = true
                            hideKeyboardu(this)

                            // When replies go under a pdiscuss document, its replyCount and
                            // lastupdate are updated too; otherwise the null arguments skip them.
                            var isPdiscuss: Boolean = (replyDocReference.parent.getId()).equals("pdiscuss")
                            addMesgUnderDocument("pdiscuss", replyDocReference, model, firestore
                                    , if (isPdiscuss) "replyCount" else null
                                    , if (isPdiscuss) "lastupdate" else null
                            ).addOnSuccessListener(this) {
                                Log.e(TAG, "Rating added")
                                editText.setText("")
                                discussionIsAdding = false
                            }
                                    .addOnFailureListener(this) { e ->
                                        Log.e(TAG, "Add rating failed", e)

                                        // Show failure message
                                        discussionIsAdding = false
                                        Snackbar.make(findViewById(android.R.id.content),
                                                "Failed to add discussion", Snackbar.LENGTH_SHORT)
                                                .show()
                                    }
                        }
                    }
                } else {
                    showAlertDialogU("錯誤",
                            "需要設定個人檔案，現在設定嗎?",
                            "好的",
                            "暫時不要",
                            DialogInterface.OnClickListener { dialog, which ->
                                Log.e(TAG, "OK is clicked")
                                val intent = Intent(this, ActivityProfile::class.java)
                                startActivity(intent)
                            },
                            this
                    )
                }
            }
        }

    }


    // Called by the offer dialog. The busy overlay covers the write, and on success the second
    // tab, pdTab2, is selected.
    override fun onPostingOffer(rating: JobOfferModel) {
        startIsDoing()
        addOffer(fsDocRef, rating, this)
                .addOnSuccessListener(this) {
                    Log.e(TAG, "Rating added")

                    stopIsDoing()

                    // Switch to the second tab
                    if (binding.tabs.getSelectedTabPosition() != 1) {
                        binding.tabs.getTabAt(1)?.select()
                    }

                }
                .addOnFailureListener(this) { e ->
                    Log.e(TAG, "Add rating failed", e)

                    // Show failure message
                    showAlertDialog("注意", "失敗！" , this)
                    stopIsDoing()
                }
    }

    // Creates or replaces the viewer's offer. ratingRef is the pending offer when myOfferId is
    // set, and a new auto id otherwise. With no offer there, it writes the offer and a new ask
    // record (askcount 1, dealstatus 0), linked by userAskDocID. With a pending offer (dealstatus
    // 0), it overwrites the offer and keeps the existing ask record link. Any other status writes
    // nothing. All reads come before writes, as Firestore requires.
    private fun addOffer(docref: DocumentReference, rating: JobOfferModel, doneOfferInterface: doneOfferInterface) : Task<Void>{
        Log.e(TAG, "inside addOffer")

        // In a transaction, add or update the offer and the user's ask record
        val ratingRef = if (myOfferId!!.equals("")) docref.collection("joboffer").document() else docref.collection("joboffer").document(myOfferId!!)
        Log.e(TAG, ratingRef.path)
        Log.e(TAG, "inside addRating,Step 2")

        return firestore.runTransaction { transaction ->

            val boughtObj : JobOfferModel? = transaction.get(ratingRef).toObject((JobOfferModel::class.java))
            val restaurantObj : JobListModel? = transaction.get(docref).toObject((JobListModel::class.java))
            var isBaseOnOldAsk : Boolean = false
            var myAskJobRef =  firestore.collection("Users").document(myuserID!!)
                    .collection("private").document("customlist").collection("askproduct").document()

            var needAdd = false
            if (boughtObj == null) {
                needAdd = true
            } else if (boughtObj!!.dealstatus == 0) {
                myAskJobRef = firestore.collection("Users").document(myuserID!!)
                        .collection("private").document("customlist").collection("askproduct").document(boughtObj!!.userAskDocID!!)

                needAdd = true
                isBaseOnOldAsk = true
            }

            if (needAdd) {

                // Commit to Firestore
                transaction.set(ratingRef, rating)
                if (restaurantObj == null) Log.e(TAG, "restaurent is NULL") else Log.e(TAG, "restaurent is NOT NULL")
                // Both branches update userAskDocID after the set, and the update applies on top
                // of it within the transaction.
                if (isBaseOnOldAsk) {
                    Log.e(TAG, "is reOffer")
                    transaction.update(ratingRef, mapOf("userAskDocID" to myAskJobRef.id))
                } else {
                    Log.e(TAG, "NOT is reOffer")

                    if (myOfferId!!.equals("") || boughtObj == null) {
                        Log.e(TAG, "myaskjob is null")
                        transaction.set(myAskJobRef, hashMapOf<String, Any?>(
                                "productId" to docref.id,
                                "productCat" to productcode,
                                "timestamp" to Timestamp(Date()),
                                "askcount" to 1
                                , "userId" to docobjJobDetail!!.userId!!
                                , "dealstatus" to 0
                        ))
                        transaction.update(ratingRef, mapOf("userAskDocID" to myAskJobRef.id))
                    } else {
                        Log.e(TAG, "myaskjob is not null")
                        var myAskJobRef =  firestore.collection("Users").document(myuserID!!)
                                .collection("private").document("customlist").collection("askproduct").document(docref.id)
                        transaction.update(myAskJobRef, hashMapOf<String, Any>(
                                "askcount" to FieldValue.increment(1),
                                "timestamp" to Timestamp(Date()))
                        )
                    }
                }
                // Passes the offer id back so myOfferId names it for the next offer.
                doneOfferInterface.onPostingOfferID(ratingRef.id)
            }

            null

        }
    }

    // Acts on a tapped offer according to role and state. For the owner, dealstatus 0 is accepted,
    // 1 is confirmed, and 2 without a seller review opens a review of the buyer. For a visitor, 0
    // withdraws the offer, and 2 without a buyer review opens a review of the owner. Other
    // combinations do nothing.
    fun dealOperation(snapshot: DocumentSnapshot) {
        val model = snapshot.toObject(JobOfferModel::class.java)
        if (model != null) {
            if (isMyProduct) {
                Log.e(TAG,"I m seller")
                if (model.dealstatus == 0) {
                    Log.e(TAG,"I m seller, i want to accept offer")
                    acceptOffer(snapshot.reference)
                        .addOnSuccessListener(this) {
                        Log.e(TAG, "Removed ")
                    }
                    .addOnFailureListener(this) { e ->
                        Log.e(TAG,"Failed to remove", e)
                    }
                } else if (model.dealstatus == 1) {
                    Log.e(TAG,"I m seller, i want to CONFIRM offer")
                    confirmOffer(snapshot.reference)
                        .addOnSuccessListener(this) {
                            Log.e(TAG, "Removed ")
                        }
                        .addOnFailureListener(this) { e ->
                            Log.e(TAG,"Failed to remove", e)
                        }
                } else if (model.dealstatus == 2 && model.sellerreview == 0) {
                    Log.e(TAG, "I m seller, i want to give Review")
                    reviewPostDocRef = snapshot.reference
                    doReviewAfterDeal(0, snapshot.reference.id, model.userId!!)
                }
            } else {
                Log.e(TAG,"I m buyer")
                if (model.dealstatus == 0) {
                    removeOffer(snapshot.reference)
                        .addOnSuccessListener(this) {
                            Log.e(TAG, "Removed ")
                        }
                        .addOnFailureListener(this) { e ->
                            Log.e(TAG,"Failed to remove", e)
                        }
                } else if (model.dealstatus == 2 && model.buyerreview == 0) {
                    // ask for reviewing
                    reviewPostDocRef = snapshot.reference
                    doReviewAfterDeal(1, snapshot.reference.id, docobjJobDetail?.userId!!)
                }
            }
        }
    }

    // Moves an offer from 1 to 2 only if the fresh read still shows 1, so a repeated tap cannot
    // count a deal twice. The listing's dealCount and dealNos rise by one and holdCount falls by
    // one, so holdCount 1 becomes 0.
    private fun confirmOffer(doc: DocumentReference): Task<Void?> {
        Log.e(TAG, "inside acceptOffer")
        return firestore.runTransaction { transaction ->
            val objOffer = transaction.get(doc).toObject(JobOfferModel::class.java)
            if (objOffer != null && objOffer.dealstatus == 1) {
                val map: MutableMap<String, Any> = HashMap()
                map["dealstatus"] = FieldValue.increment(1L)
                map["dealtimestamp"] = Timestamp(Date())
                map["update"] = Timestamp(Date())
                transaction.update(doc, map)
                transaction.update(doc.parent.parent!!, hashMapOf<String, Any>(
                    "dealCount" to FieldValue.increment(1),
                    "dealNos" to FieldValue.increment(1),
                    "holdCount" to FieldValue.increment(-1),
                    "timestamp" to Timestamp(Date()) ))
            }
            null
        }
    }

    // Moves an offer from 0 to 1 only if it is still 0, and raises the listing's holdCount, which
    // confirmOffer lowers later.
    private fun acceptOffer(doc: DocumentReference): Task<Void?> {
        Log.e(TAG, "inside acceptOffer")
        return firestore.runTransaction { transaction ->
            val objOffer = transaction.get(doc).toObject(JobOfferModel::class.java)
            if (objOffer != null && objOffer.dealstatus == 0) {
                val map: MutableMap<String, Any> = HashMap()
                map["dealstatus"] = FieldValue.increment(1L)
                map["accepttimestamp"] = Timestamp(Date())
                map["update"] = Timestamp(Date())
                transaction.update(doc, map)
                transaction.update(doc.parent.parent!!, "holdCount", FieldValue.increment(1))
            }
            null
        }
    }

    // Withdraws the viewer's offer. The ask record id comes from the offer's userAskDocID, or from
    // the listing id when that is empty. The offer is deleted and the listing's offercount
    // lowered. The ask record's askcount drops by one when above 1, so 2 becomes 1; otherwise the
    // record is deleted. A missing record is only logged.
    private fun removeOffer(doc: DocumentReference): Task<Void?> {
        Log.e(TAG, "inside removeOffer")
        // This is the user's own ask record for the offer, named by the offer's userAskDocID.
        val docMyaskjobs = firestore.collection("Users").document(myuserID)
            .collection("private").document("customlist")
            .collection("askproduct")
        Log.e(TAG, "the path = ${docMyaskjobs.path}" )
        return firestore.runTransaction { transaction ->
            val askDocID = transaction.get(doc).getString("userAskDocID")
            val docMyaskjob = docMyaskjobs.document(if (askDocID.isNullOrEmpty()) doc.parent.parent!!.id else askDocID)
            val myaskjob = transaction.get(docMyaskjob).toObject(JobListMyFavOffer::class.java)

            transaction.delete(doc)
            transaction.update(doc.parent.parent!!, "offercount", FieldValue.increment(-1))
            Log.e(TAG,"Try delete from personal record")
            if (myaskjob != null) {
                Log.e(TAG,"myaskjob != null")
                if (myaskjob.askcount > 1) {
                    transaction.update(docMyaskjob,hashMapOf<String, Any>(
                        "askcount" to FieldValue.increment(-1),
                        "timestamp" to Timestamp(Date())
                    ))
                } else {
                    transaction.delete(docMyaskjob)
                }
            } else {
                Log.e(TAG,"myaskjob == null, why ????")
            }
            null
        }
    }

    // fromBuyer is 1 when the buyer reviews and 0 when the seller does, and tartgetID is the user
    // being rated. The dialog gets the listing id, category id, text and offer id, and answers
    // through onReviewingAfterDeal.
    fun doReviewAfterDeal(fromBuyer: Int, offerId: String, tartgetID: String) {
        Log.e(TAG, "I wnt to report")
        doSigingIfNeeded()
        if (!hadReported) {
            val dialog = DiagFragPostJobDealReview()
            dialog.setListener(this)
            reviewTargetID = tartgetID
            dialog.fromBuyer = fromBuyer
            dialog.jobId = fsDocRef.id
            dialog.jobCat = docCatID
            dialog.jobDesc = docobjJobDetail?.text!!
            dialog.offerId = offerId
            dialog.show(supportFragmentManager, TAG)
        } else {
            Snackbar.make(findViewById(android.R.id.content),
                "Already reported.  Please try again later.", Snackbar.LENGTH_SHORT).show()
        }
    }

    // The argument is the current state. After the write, the local state moves 0 to 1, 1 to 2 and
    // 2 to 1, and the labels follow. A failure only logs and leaves the state and view unchanged.
    fun onchangePublishStatus(currentProductStatus:Int) {
        changeProductStatus(currentProductStatus)
            .addOnSuccessListener(this) {
                Log.e(TAG,"onchangePublishStatus changed")
                when (currentProductStatus) {
                    0 -> myProductStatus = 1
                    1 -> myProductStatus = 2
                    2 -> myProductStatus = 1
                }
                updateViewAfterChangingProductStatus()
            }
            .addOnFailureListener(this) { e ->
                Log.e(TAG,"onchangePublishStatus changed", e)
            }
    }
    // Sets both button labels and the status tags for myProductStatus, then the menu items by
    // ownership, as in onCreateOptionsMenu.
    private fun updateViewAfterChangingProductStatus() {
        when (myProductStatus) {
            0 -> {
                binding.btnPM.text = "未發佈"
                binding.btnOffer.text = "立即發佈"
                binding.tvStatusPrivate.visibility = View.GONE
                binding.tvStatusPublished.visibility = View.VISIBLE
            }
            1 -> {
                binding.btnPM.text = "已發佈(私密)"
                binding.btnOffer.text = "AI 尋人"
                binding.tvStatusPrivate.visibility = View.VISIBLE
                binding.tvStatusPublished.visibility = View.GONE
            }
            2 -> {
                binding.btnPM.text = "已發佈(公開)"
                binding.btnOffer.text = "AI 尋人"
                binding.tvStatusPrivate.visibility = View.GONE
                binding.tvStatusPublished.visibility = View.GONE
            }
        }
        if (isMyProduct) {
            Log.e(TAG, "... ... it is my product, try to do the menuitem")
            mMenuItem?.let {
                Log.e(TAG, "... ... turning off the menuitem(report)")
                it.getItem(1).isVisible = false
                it.getItem(2).isVisible = true
                it.getItem(3).isVisible = true
            }
        } else {
            Log.e(TAG, "... ... it is NOT my product, try to do the menuitem")
            mMenuItem?.let {
                Log.e(TAG, "... ... turning off the menuitem(edit, deletE)")
                it.getItem(1).isVisible = true
                it.getItem(2).isVisible = false
                it.getItem(3).isVisible = false
            }
        }
    }

    // States 0 and 2 both write published private, and 1 writes published public; timestamp takes
    // the server time.
    private fun changeProductStatus(productStatus:Int): Task<Void?> {
        Log.e(TAG, "inside changeProductStatus, fsDocRef = ${fsDocRef.path}")
        return firestore.runTransaction { transaction ->
                when (productStatus) {
                    0 -> {
                        transaction.update(fsDocRef,mapOf(
                        "isPrivate" to true,
                        "published" to true,
                        "timestamp" to FieldValue.serverTimestamp() ))
                    }
                    1 -> {
                        transaction.update(fsDocRef,mapOf(
                            "isPrivate" to false,
                            "published" to true,
                            "timestamp" to FieldValue.serverTimestamp() ))
                    }
                    2 -> {
                        transaction.update(fsDocRef,mapOf(
                            "isPrivate" to true,
                            "published" to true,
                            "timestamp" to FieldValue.serverTimestamp() ))
                    }
                }
                null
            }
    }

    // Applies the dialog's review to the user chosen in doReviewAfterDeal; with no target, nothing
    // is written.
    override fun onReviewingAfterDeal(review: ReviewRating) {
        if (reviewTargetID != "") {
            val docUserRating = firestore.collection("Users").document(reviewTargetID)
            addReview(docUserRating, review)
                .addOnSuccessListener(this) {
                    Log.e(TAG, "Rating added")
                }
                .addOnFailureListener(this) { e ->
                    Log.e(TAG,"Add rating failed", e)
                }
        } else {
            Log.e(TAG,"Why target ID = null ?")
        }
    }

    ///////// Add rating //
    private fun addReview(doc: DocumentReference, review: ReviewRating): Task<Void?> {
        Log.e(TAG, "inside addRating")
        return firestore.runTransaction { transaction ->
            val fetchedUser = transaction.get(doc).toObject(LogonedUserModel::class.java)
            if (fetchedUser != null) {
                var controlRating = ReviewRatingModel()
                controlRating.commentList = fetchedUser.ratingCtl.commentList
                controlRating.numberRating = fetchedUser.ratingCtl.numberRating
                controlRating.sumRating = fetchedUser.ratingCtl.sumRating
                val newRating = review.rating
                controlRating.sumRating = fetchedUser.ratingCtl.sumRating + newRating
                controlRating.numberRating = fetchedUser.ratingCtl.numberRating + 1
                val average = controlRating.sumRating / controlRating.numberRating.toDouble()
                controlRating.averageRating = Math.round(average * 100).toDouble() / 100.0
                val comment = review.comment
                if (comment != "") {
                    if (controlRating.commentList == null) {
                        controlRating.commentList = arrayListOf()
                    }
                    controlRating.commentList!!.add(0, comment)
                }
                val map: MutableMap<String, Any?> = HashMap()
                map["ratingCtl"] = controlRating
                // Merge keeps the user document's other fields.
                transaction.set(doc, map, SetOptions.merge())

                // the 2nd write
                if (reviewPostDocRef != null) {
                    Log.e(TAG,"2nd write add Rating method")
                    val docmap: MutableMap<String, Any?> = HashMap()
                    if (review.fromBuyer == 1) {
                        docmap["buyerreview"] = 1
                    } else {
                        docmap["sellerreview"] = 1
                    }
                    transaction.set(reviewPostDocRef!!, docmap,
                        SetOptions.merge())
                } else {
                    Log.e(TAG,"Why reviewPostDocRef = null ????")
                }
            }
            null
        }
    }

    // Measured heights are 0 until the frames have been laid out.
    fun getBottomSendFrameHeight(): Int {
        Log.e(TAG, "getBottomSendFrameHeight is called, " + binding!!.BottomFrame.getMeasuredHeight())
        return binding!!.BottomFrame.getMeasuredHeight()
    }

    fun getBottomFunFrameHeight(): Int {
        Log.e(TAG, "getBottomFunFrameHeight is called, " + binding!!.funFrame.getMeasuredHeight())
        return binding!!.funFrame.getMeasuredHeight()
    }

    // Page 0 shows the send frame and page 1 hides it; other pages leave it as it is.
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

    // When callback3 is set it takes the back key entirely, and only doBackPressed then closes the
    // screen.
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

    fun doBackPressed() {
        super.onBackPressed()
    }


    fun setAdsLoadedcallback(callback: LoadAdsFn.adsLoadedListener?) {
        callback2 = callback
    }

    fun setOnBackCallback(callback: onBackIF?) {
        callback3 = callback
    }

    fun setOnDocUpdatedCallback(callback: onDocUpdatedIF?) {
        callback4 = callback
    }

    // After the base class prepares the picked images, tells the edit dialog through
    // photoListener2.
    override fun onHavingBmpForUpload() {
        super.onHavingBmpForUpload()
        Log.e(TAG, "photos URI is obtained.")
        Log.e(TAG, "imgSourceToUploadArray.size = " + imgSourceToUploadArray.size)
        Log.e(TAG, "imgSourceResizedToUploadArray.size = " + imgSourceResizedToUploadArray.size)
        if (photoListener2 != null) photoListener2!!.onPhotoPicked()
    }

    // Set by startIsDoing; calling stopIsDoing first throws UninitializedPropertyAccessException.
    private lateinit var rocketAnimation: AnimationDrawable

    fun startIsDoing() {
        Log.e(TAG, "startIsDoing is called")
        binding!!.llisdoing.setVisibility(View.VISIBLE)
        binding!!.llisdoingani.imgAni.setBackgroundResource(R.drawable.logoani)
        rocketAnimation = binding!!.llisdoingani.imgAni.getBackground() as AnimationDrawable
        rocketAnimation.start()
    }

    fun stopIsDoing() {
        Log.e(TAG, "stopIsDoing is called")
        rocketAnimation.stop()
        binding!!.llisdoing.setVisibility(View.GONE)
    }

    // Called from addOffer, so later offers update this document.
    override fun onPostingOfferID(theID: String) {
        Log.e(TAG, "onPostingOfferID is called, theID = $theID")
        myOfferId = theID
    }

    // start of review deal part

    private fun addReviewTransaction(doc: DocumentReference, review: ReviewRating, transaction: Transaction): Void? {
        val jobOfferModel: JobOfferModel?
        if (reviewPostDocRef != null) {
            Log.e(TAG, "reviewPostDocRef != null")
            jobOfferModel = transaction.get((reviewPostDocRef)!!).toObject(JobOfferModel::class.java)
            val b = transaction[doc].toObject(UserProfileModel::class.java)
            if (jobOfferModel != null && b != null) {
                Log.e(TAG, "a != null")
                if (review.fromBuyer == 1) {
                    // dealstatus must be 2 and the buyer must not have reviewed yet
                    if (jobOfferModel.dealstatus == 2 && jobOfferModel.buyerreview == 0) {
                        transaction.update(doc, hashMapOf(
                                "jobRatingNosfromBuyer" to FieldValue.increment(1),
                                "jobRatingNosOverall" to FieldValue.increment(1),
                                "jobRatingfromBuyer" to ((b.productRatingNosfromBuyer * b.productRatingfromBuyer + review.rating) / (b.productRatingNosfromBuyer + 1)),
                                "jobRatingOverall" to ((b.productRatingNosfromBuyer * b.productRatingfromBuyer + b.productRatingNosfromSeller * b.productRatingfromSeller + review.rating) / (b.productRatingNosfromBuyer + b.productRatingNosfromSeller + 1))
                        ))
                        Log.e(TAG, "reviewPostDocRef = " + reviewPostDocRef!!.path)
                        transaction.update((reviewPostDocRef)!!, "buyerreview", 1)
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

    /*pager adapter to load fragment*/
    inner class SectionsPagerAdapter2(fa: FragmentActivity, val tc: Int) : FragmentStateAdapter(fa) {
        /**
         * tc is TAB_TITLES.size, passed in by SetupTabLaout.
         */
        override fun getItemCount(): Int {
            return tc
        }

        /**
         * Tabs 0 and 1 get the listing reference, and tab 2 gets its parent.parent, the category
         * document productlisting/{docCatID}. As an inner class, the adapter reads fsDocRef when
         * each page is created.
         */
        override fun createFragment(position: Int): Fragment {
            val fragment: Fragment
            when (position) {
                0 -> fragment = pdTab1(fsDocRef)
                1 -> fragment = pdTab2(fsDocRef)
                2 -> fragment = pdTab3(fsDocRef.parent.parent!!)
                else -> fragment = FragEmpty()
            }
            return fragment
        }
    }
}
