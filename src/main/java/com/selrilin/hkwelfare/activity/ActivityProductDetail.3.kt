package com.selrilin.hkwelfare.activity

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import com.google.android.gms.tasks.Task
import com.google.firebase.Timestamp
import com.google.firebase.firestore.DocumentChange
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.EventListener
import com.google.firebase.firestore.FirebaseFirestoreException
import com.google.firebase.firestore.MetadataChanges
import com.google.firebase.firestore.Query
import com.google.firebase.firestore.QuerySnapshot
import com.selrilin.hkwelfare.activity.base.FirestoreActivity
import com.selrilin.hkwelfare.databinding.ActivityProductdetailBinding
import com.selrilin.hkwelfare.extension.checkIfIamBan
import com.selrilin.hkwelfare.extension.hideKeyboardu
import com.selrilin.hkwelfare.extension.loadUserProfile
import com.selrilin.hkwelfare.extension.showAlertDialog
import com.selrilin.hkwelfare.extension.showAlertDialogU
import com.selrilin.hkwelfare.model.JobListModel
import com.selrilin.hkwelfare.model.UserProfileModel
import com.selrilin.hkwelfare.ui.custom.PhotoListAdapter
import com.selrilin.hkwelfare.ui.diagfrag.DiagFragPostJobDealReview
import com.selrilin.hkwelfare.ui.diagfrag.DiagFragPostJobOffer
import com.selrilin.hkwelfare.ui.diagfrag.DiagFragReport
import java.util.Calendar

class ActivityProductDetail :
    FirestoreActivity()
    , PhotoListAdapter.OnItemSelectedListener
    , DiagFragReport.ReportSubmitListener
    , DiagFragPostJobOffer.ReplyListener
    , DiagFragPostJobDealReview.ReportSubmitListener
    , doneOfferInterface {
    companion object {
        private val TAG: String = ActivityProductDetail::class.java.simpleName
    }

    private lateinit var binding: ActivityProductdetailBinding

    private var diagFragPostJobOffer: DiagFragPostJobOffer? = null
    var isFirsttimeDoingAIOffer: Boolean = false

    private var isMyProduct = false
    private var myProductStatus = 0

    var offeredCount = 0

    private var sellerProfile: UserProfileModel? = null

    private var docCatID: String = ""
    private var docobjJobDetail: JobListModel = JobListModel()


    /**
     * Loads the seller's user profile.
     */
    private fun loadSellerProfile(view: View) {
        val sellerId = docobjJobDetail.userId

        // userId is read with !!, so a job without a seller id throws here.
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

        // Owners skip the sign-in and profile checks. Other users must be signed in and have a
        // created profile before doOffer, which checks both again.
        if (!isMyProduct) {
            if (isSigningIn()) {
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
            // Status 0 publishes the item, and 1 or 2 starts the AI offer. Any other status does
            // nothing.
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


    private fun postDiscussionMessage(view: View) {
        doPostQA(binding.edTxtDiscussionMesg)
    }


    /**
     * Hides the function frame while the discussion editor has focus.
     */
    private fun onDiscussionFocusChanged(view: View, hasFocus: Boolean) {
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
        if ((event != null && (event.keyCode == KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_DONE)) {
            Log.e(ActivityProductDetail.TAG, "Enter pressed")

            binding.funFrame.visibility = View.VISIBLE
        }
        // Returning false leaves the event unconsumed, so the editor's default action still runs.
        return false
    }


    fun showFunFrameAfterHide(view: View) {
        hideKeyboardu(this)
        binding.funFrame.visibility = View.VISIBLE
    }


    fun showFunFrameAfterHideAgain(view: View) {
        hideKeyboardu(this)
        binding.funFrame.visibility = View.VISIBLE
    }


    private fun doOffer() {
        // check if this device is temporarily banned from offering
        Log.e(ActivityProductDetail.TAG, "onAddBtnClicked is called")

        if (isSigningIn()) {
            if (profilestatus == FirestoreActivity.ProfileStatus.Stage3ProfileCreated) {
                val parentActivity: Context = this
                val timeSpan = checkIfIamBan(parentActivity)
                // A negative timeSpan blocks the offer, and its negation is shown as minutes. For
                // example, -15 shows 15.
                if (timeSpan < 0) {
                    showAlertDialog(
                        "錯誤",
                        "操作暫時停止，${-timeSpan}分鐘後再試。",
                        parentActivity
                    )

                } else {

                    Log.e(ActivityProductDetail.TAG, "doOffer is called")

                    // diagFragPostJobOffer must already be assigned, or the !! throws.
                    diagFragPostJobOffer!!.setListener(this)
                    // fbuser must be non-null here, because it is read with !!.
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

    var offerStep = 0
    val minisnapshots: ArrayList<DocumentSnapshot> = ArrayList<DocumentSnapshot>()

    // collects the waitlist records of the current query step, then moves on to the next step
    val abc = object : EventListener<QuerySnapshot> {
        override fun onEvent(
            snapshots: QuerySnapshot?,
            e: FirebaseFirestoreException?
        ) {
            // An error returns before offerStep is advanced, so the chain stops and the step 4
            // dialog never appears.
            if (e != null) {
                return
            }

            snapshots!!.documentChanges.forEach { snap ->

                when (snap.type) {
                    DocumentChange.Type.ADDED -> {
                        // Only ADDED changes are kept. A listener's first snapshot reports every
                        // matching record as ADDED, so this gathers the query result into
                        // minisnapshots.
                        minisnapshots.add(snap.document)
                    }
                    DocumentChange.Type.MODIFIED -> {
                        Log.e(ActivityProductDetail.TAG, "DocumentChange.Type.MODIFIED. ")
                    }

                    DocumentChange.Type.REMOVED -> {
                        Log.e(ActivityProductDetail.TAG, "DocumentChange.Type.REMOVED. ")
                    }
                } // when

            } // end of foreach

            // Every snapshot delivered here moves the chain one step on. Step 1 therefore leads to
            // step 2, which goes straight on to 3, and step 3 leads to step 4.
            offerStep++
            doAIofferStep123(offerStep)

        } // onEvent

    }// end of listener abc

    var day0TS: Timestamp = Timestamp.now()
    var lastAIOfferTS: Timestamp = Timestamp.now()
    var lastAIOfferStartTS: Timestamp = Timestamp.now()
    var lastAIOfferEndTS: Timestamp = Timestamp.now()


    /**
     * Steps of the AI offer: 1 queries the waitlist before the last start,
     * 2 is skipped, 3 queries the waitlist after the last end, 4 asks to send the offers.
     */
    private fun doAIofferStep123(fromStep: Int) {
        Log.e(ActivityProductDetail.TAG, "doAIofferStep123 is called fromStep = $fromStep")
        // Stored in offerStep because the listener advances from this value.
        offerStep = fromStep
        when (fromStep) {
            1 -> {
                // Sorted ascending by startat and ending before lastAIOfferStartTS, this yields at
                // most the 2 earliest active records that start before the previously offered
                // range.
                getFirestore().collection("productlisting").document(docCatID).collection("waitlist")
                    .whereEqualTo("isActive", true)
                    .orderBy("startat", Query.Direction.ASCENDING)
                    .endBefore(lastAIOfferStartTS)
                    .limit(2)
                    .addSnapshotListener(MetadataChanges.INCLUDE, abc)
            }

            2 -> {
                Log.e(ActivityProductDetail.TAG, " doAIofferStep123 is skipping offerStep = $fromStep")
                // Step 2 does no work and passes straight on to step 3.
                doAIofferStep123(offerStep + 1)
            }

            3 -> {
                // Starting after lastAIOfferEndTS, this yields at most the 2 earliest active
                // records beyond the previously offered range. Together with step 1, that gives at
                // most 4 candidates.
                getFirestore().collection("productlisting").document(docCatID).collection("waitlist")
                    .whereEqualTo("isActive", true)
                    .orderBy("startat", Query.Direction.ASCENDING)
                    .startAfter(lastAIOfferEndTS)
                    .limit(2)
                    .addSnapshotListener(MetadataChanges.INCLUDE, abc)
            }

            4 -> {
                // The count covers records from steps 1 and 3 together. For example, 2 from step 1
                // plus 1 from step 3 shows 3.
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


    fun postingOffertoAIresult(isfromAI: Boolean) {
        val task: Task<Void> = UpdateLastAIOfferDate(isfromAI)
        // Listeners registered with the activity are removed when it stops, so these logs do not
        // fire after leaving the screen.
        task.addOnSuccessListener(this) {
            Log.e(ActivityProductDetail.TAG, "UpdateLastAIOfferDate is succeeded")
        }.addOnFailureListener(this) { e ->
            Log.e(ActivityProductDetail.TAG, "UpdateLastAIOfferDate is FAIL, e = $e")
        }
    }


    private fun onAIOffer() {
        Log.e(ActivityProductDetail.TAG, "onAIOffer is called")
        Log.e(ActivityProductDetail.TAG, "lastAIOfferTS = $lastAIOfferTS , ${lastAIOfferTS.toDate()}")
        Log.e(ActivityProductDetail.TAG, "lastAIOfferStartTS = $lastAIOfferStartTS , ${lastAIOfferStartTS.toDate()}")
        Log.e(ActivityProductDetail.TAG, "lastAIOfferEndTS = $lastAIOfferEndTS , ${lastAIOfferEndTS.toDate()}")

        if (docobjJobDetail.lastAIOfferTS == null) {
            // no AI offer yet: search from the beginning of 2020
            val instance = Calendar.getInstance()
            // Only the year, month and day are replaced, so the time of day stays that of the
            // call. All three timestamps start out equal.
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
            // When lastAIOfferTS is set, lastAIOfferLastRecordTS and lastAIOfferFirstRecordTS must
            // also be non-null, or these !! throw.
            lastAIOfferTS = Timestamp(docobjJobDetail.lastAIOfferTS!!)
            lastAIOfferEndTS = Timestamp(docobjJobDetail.lastAIOfferLastRecordTS!!)
            lastAIOfferStartTS = Timestamp(docobjJobDetail.lastAIOfferFirstRecordTS!!)
            Log.e(ActivityProductDetail.TAG, "..... updated lastAIOfferTS = $lastAIOfferTS , ${lastAIOfferTS.toDate()}")
            Log.e(ActivityProductDetail.TAG, "..... updated lastAIOfferEndTS = $lastAIOfferEndTS , ${lastAIOfferEndTS.toDate()}")
            Log.e(ActivityProductDetail.TAG, "..... updated lastAIOfferStartTS = $lastAIOfferStartTS , ${lastAIOfferStartTS.toDate()}")
        }

        // The counts and collected records are reset here so a previous run's results are not
        // shown again. The timestamps above must be set before this, because steps 1 and 3 read
        // them.
        offeredCount = 0
        minisnapshots.clear()
        if (docobjJobDetail.lastAIOfferTS == null) {
            isFirsttimeDoingAIOffer = true
            // A first run skips step 1 and searches only after the start point set above.
            doAIofferStep123(3)
        } else {
            isFirsttimeDoingAIOffer = false
            doAIofferStep123(1)
        }
    }

}
