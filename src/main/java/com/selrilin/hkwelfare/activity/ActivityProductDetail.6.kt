package com.selrilin.hkwelfare.activity

import android.content.DialogInterface
import android.content.Intent
import android.util.Log
import android.view.View
import android.widget.EditText
import com.google.android.gms.tasks.Task
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.Timestamp
import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.FieldValue
import com.selrilin.hkwelfare.activity.base.FirestoreActivity
import com.selrilin.hkwelfare.databinding.ActivityProductdetailBinding
import com.selrilin.hkwelfare.db.READ_Swear
import com.selrilin.hkwelfare.extension.addMesgUnderDocument
import com.selrilin.hkwelfare.extension.checkIfIamBan
import com.selrilin.hkwelfare.extension.checkSwear
import com.selrilin.hkwelfare.extension.hideKeyboardu
import com.selrilin.hkwelfare.extension.onReportingU
import com.selrilin.hkwelfare.extension.showAlertDialog
import com.selrilin.hkwelfare.extension.showAlertDialogU
import com.selrilin.hkwelfare.model.DiscussionModel
import com.selrilin.hkwelfare.model.JobListModel
import com.selrilin.hkwelfare.model.ReportModel
import com.selrilin.hkwelfare.model.product.JobOfferModel
import com.selrilin.hkwelfare.ui.custom.PhotoListAdapter
import com.selrilin.hkwelfare.ui.diagfrag.DiagFragPostJobDealReview
import com.selrilin.hkwelfare.ui.diagfrag.DiagFragPostJobOffer
import com.selrilin.hkwelfare.ui.diagfrag.DiagFragReport
import java.util.Date

class ActivityProductDetail : FirestoreActivity()
    , PhotoListAdapter.OnItemSelectedListener
    , DiagFragReport.ReportSubmitListener
    , DiagFragPostJobOffer.ReplyListener
    , DiagFragPostJobDealReview.ReportSubmitListener, doneOfferInterface {

    private lateinit var binding: ActivityProductdetailBinding

    private val itemDAOswear: READ_Swear by lazy { READ_Swear(this) }

    private var hadReported: Boolean = false

    private var myOfferId: String = ""

    private var docobjJobDetail : JobListModel? = null
    private var productcode: String? = null

    fun doUpdateOffer(doc: DocumentReference, newStatus : Int, timestampeName: String, buyerID : String, userAskDocID : String): Task<Void> {
        Log.e(TAG, "...... do update Offer ,to newStatus = " + newStatus)
        // The offer, and for status 2 the buyer's ask record and counters, change together or not
        // at all.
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
                // The total and the per-product-code counters both grow by 1. With productcode
                // null the key becomes "buyProduct_null".
                transaction.update(firestore.collection("Users").document(buyerID), mapOf(
                        "buyProductNos" to FieldValue.increment(1),
                        "buyProduct_" + productcode to FieldValue.increment(1)
                ))

            }

            null
        }
    }

    // The buyer's ask record and the offer are removed together, so neither is left without the
    // other.
    fun doDeleteOffer(doc: DocumentReference, buyerID: String, userAskDocID: String): Task<Void> {
        Log.e(TAG, "...... doDeleteOffer")
        return firestore.runTransaction { transaction ->
            transaction.delete(firestore.collection("Users").document(buyerID)
                    .collection("private").document("customlist").collection("askproduct").document(userAskDocID))
            transaction.delete(doc)
            null
        }
    }

    private fun doReport() {
        Log.e(TAG, "...... doing report")
        doSigingIfNeeded()

        if (isSigningIn()) {
            // Only one report per screen instance. Later attempts just show the thank-you message.
            if (this.hadReported == false) {

                val checkIfIamBan: Long = this.checkIfIamBan()
                // A negative value is the remaining block time in minutes, negated. For example,
                // -15 shows "15分鐘後再試".
                if (checkIfIamBan < 0) {
                    showAlertDialog("錯誤", "操作暫時停止，" + (-checkIfIamBan) + "分鐘後再試。", this)
                } else {
                    val newFragment = DiagFragReport()
                    // The submitted report comes back through onReporting
                    newFragment.setListener(this)
                    newFragment.parentpostid = fsDocRef.path
                    // The product itself is reported, not a reply, so postid stays empty. The !!
                    // calls throw if the detail has not been loaded.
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


    override fun onReporting(report: ReportModel) {
        onReportingU(report, firestore, this)
        // This is set only after a report is submitted. Cancelling the dialog allows another try.
        this.hadReported = true
    }


    private var discussionIsAdding: Boolean = false
    private fun doPostQA(editText: EditText) {


        // Empty text, or an add still in flight, is ignored. This prevents double posting.
        if (editText.getText().toString() != "" && discussionIsAdding == false) {

            if (!isSigningIn()) {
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
                // Posting needs a finished profile, not just a sign-in.
                if (profilestatus == FirestoreActivity.ProfileStatus.Stage3ProfileCreated) {

                    if (checkSwear(listOf(editText.getText().toString()), itemDAOswear.getAllSwear()) > 0) {
                        showAlertDialog("錯誤", "內容不能含有限制字詞", this)
                    } else {

                        val checkIfIamBan: Long = this.checkIfIamBan()
                        if (checkIfIamBan < 0) {
                            showAlertDialog("錯誤", "操作暫時停止，" + (-checkIfIamBan) + "分鐘後再試。", this)
                        } else {
                            val currentUsere = fbuser!!
                            val model = DiscussionModel(currentUsere, editText.getText().toString(), 1, "")
                            discussionIsAdding = true
                            hideKeyboardu(this)

                            // Counter field names are passed only when replying inside a
                            // "pdiscuss" collection. Otherwise both are null.
                            var isPdiscuss: Boolean = (getReplyDocReference().parent.getId()).equals("pdiscuss")
                            addMesgUnderDocument("pdiscuss", getReplyDocReference(), model, firestore
                                    , if (isPdiscuss) "replyCount" else null
                                    , if (isPdiscuss) "lastupdate" else null
                            ).addOnSuccessListener(this) {
                                Log.e(TAG, "Rating added")
                                editText.setText("")
                                // The in-flight flag is cleared on both success and failure, so
                                // posting is never left locked.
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


    // startIsDoing is paired with stopIsDoing on both the success and the failure path.
    override fun onPostingOffer(rating: JobOfferModel) {
        startIsDoing()
        addOffer(fsDocRef, rating, this)
                .addOnSuccessListener(this) {
                    Log.e(TAG, "Rating added")

                    stopIsDoing()

                    // Switch to the second tab
                    if (binding.tabs.getSelectedTabPosition() != 1) {
                        // Tab 1 is where the posted offer shows.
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

    private fun addOffer(docref: DocumentReference, rating: JobOfferModel, doneOfferInterface: doneOfferInterface) : Task<Void>{
        Log.e(TAG, "inside addOffer")

        // In a transaction, add or update the offer and the user's ask record
        val ratingRef = if (myOfferId!!.equals("")) docref.collection("joboffer").document() else docref.collection("joboffer").document(myOfferId!!)
        Log.e(TAG, ratingRef.path)
        Log.e(TAG, "inside addRating,Step 2")

        // All reads come before any write, as Firestore transactions require. If either read
        // changes underneath, the whole block may be run again.
        return firestore.runTransaction { transaction ->

            val boughtObj : JobOfferModel? = transaction.get(ratingRef).toObject((JobOfferModel::class.java))
            val restaurantObj : JobListModel? = transaction.get(docref).toObject((JobListModel::class.java))
            var isBaseOnOldAsk : Boolean = false
            // This defaults to a fresh ask record under the current user. It is replaced below
            // when an earlier ask can be reused.
            var myAskJobRef =  firestore.collection("Users").document(getMyuserID()!!)
                    .collection("private").document("customlist").collection("askproduct").document()

            var needAdd = false
            // With no offer stored, a new one is written. Status 0 allows re-offering on the same
            // ask record. Any other status writes nothing, and no id is reported back.
            if (boughtObj == null) {
                needAdd = true
            } else if (boughtObj!!.dealstatus == 0) {
                myAskJobRef = firestore.collection("Users").document(getMyuserID()!!)
                        .collection("private").document("customlist").collection("askproduct").document(boughtObj!!.userAskDocID!!)

                needAdd = true
                isBaseOnOldAsk = true
            }

            if (needAdd) {

                // Commit to Firestore
                transaction.set(ratingRef, rating)
                if (restaurantObj == null) Log.e(TAG, "restaurent is NULL") else Log.e(TAG, "restaurent is NOT NULL")
                if (isBaseOnOldAsk) {
                    Log.e(TAG, "is reOffer")
                    // A re-offer points the new offer at the ask record it replaced, so the buyer
                    // keeps one ask entry.
                    transaction.update(ratingRef, mapOf("userAskDocID" to myAskJobRef.id))
                } else {
                    Log.e(TAG, "NOT is reOffer")

                    if (myOfferId!!.equals("")) {
                        Log.e(TAG, "myaskjob is null")
                        // A first offer creates the ask record with askcount 1 and status 0, then
                        // links it through userAskDocID.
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
                        // This ask record is keyed by the product id, and askcount counts repeat
                        // offers. Update fails on a missing document, which fails the whole
                        // transaction.
                        var myAskJobRef =  firestore.collection("Users").document(getMyuserID()!!)
                                .collection("private").document("customlist").collection("askproduct").document(docref.id)
                        transaction.update(myAskJobRef, hashMapOf<String, Any>(
                                "askcount" to FieldValue.increment(1),
                                "timestamp" to Timestamp(Date()))
                        )
                    }
                }
                // This runs inside the transaction block, so a retried transaction can report the
                // id more than once. A transaction that later fails may still have reported it.
                doneOfferInterface.onPostingOfferID(ratingRef.id)
            }

            // The block returns null so the Task resolves as Task<Void>.
            null

        }
    }

    companion object {

        private val TAG: String = ActivityProductDetail::class.java.simpleName
    }


}
