package com.selrilin.hkwelfare.activity

import android.util.Log
import android.view.Menu
import android.view.View
import com.google.android.gms.tasks.Task
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.Timestamp
import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.SetOptions
import com.selrilin.hkwelfare.activity.base.FirestoreActivity
import com.selrilin.hkwelfare.databinding.ActivityProductdetailBinding
import com.selrilin.hkwelfare.model.JobListModel
import com.selrilin.hkwelfare.model.LogonedUserModel
import com.selrilin.hkwelfare.model.ReviewRating
import com.selrilin.hkwelfare.model.ReviewRatingModel
import com.selrilin.hkwelfare.model.product.JobListMyFavOffer
import com.selrilin.hkwelfare.model.product.JobOfferModel
import com.selrilin.hkwelfare.ui.custom.PhotoListAdapter
import com.selrilin.hkwelfare.ui.diagfrag.DiagFragPostJobDealReview
import com.selrilin.hkwelfare.ui.diagfrag.DiagFragPostJobOffer
import com.selrilin.hkwelfare.ui.diagfrag.DiagFragReport
import java.util.Date

/**
 * Shows one job listing. The owner accepts and confirms offers on it, other users withdraw their
 * own, and after a deal each side rates the other.
 */
class ActivityProductDetail : FirestoreActivity(),
    PhotoListAdapter.OnItemSelectedListener,
    DiagFragReport.ReportSubmitListener,
    DiagFragPostJobOffer.ReplyListener,
    DiagFragPostJobDealReview.ReportSubmitListener,
    doneOfferInterface
{

    private lateinit var binding : ActivityProductdetailBinding
    private var docobjJobDetail: JobListModel? = null
    private var isMyProduct = false
    // 0 = draft, 1 = published (private), 2 = published (public)
    private var myProductStatus = 0
    private var mMenuItem: Menu? = null
    private var hadReported = false

    // Moves one offer a single step, chosen by role and dealstatus: 0 is accepted, 1 is confirmed,
    // and 2 opens a review if that side has not reviewed yet. Any other combination does nothing.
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
                    // Must be set before the dialog opens, so addReview can flag this offer as
                    // reviewed by the seller.
                    reviewPostDocRef = snapshot.reference
                    // The seller rates the offer's author. The 0 marks the review as coming from
                    // the seller side.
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
                    // The buyer rates the listing's owner. This throws if the listing has not been
                    // loaded.
                    doReviewAfterDeal(1, snapshot.reference.id, docobjJobDetail?.userId!!)
                }
            }
        }
    }

    var reviewPostDocRef: DocumentReference? = null
    var reviewTargetID: String = ""

    private fun confirmOffer(doc: DocumentReference): Task<Void?> {
        Log.e(TAG, "inside acceptOffer")
        return firestore.runTransaction { transaction ->
            val objOffer = transaction.get(doc).toObject(JobOfferModel::class.java)
            // The status is re-read inside the transaction, so only an offer still at 1 moves to
            // 2. A repeated tap or a second device cannot count the same deal twice.
            if (objOffer != null && objOffer.dealstatus == 1) {
                val map: MutableMap<String, Any> = HashMap()
                map["dealstatus"] = FieldValue.increment(1L)
                map["dealtimestamp"] = Timestamp(Date())
                map["update"] = Timestamp(Date())
                transaction.update(doc, map)
                // doc.parent.parent is the listing that holds the offers subcollection. The offer
                // leaves holdCount and is added to dealCount.
                transaction.update(doc.parent.parent!!, hashMapOf<String, Any>(
                    "dealCount" to FieldValue.increment(1),
                    "holdCount" to FieldValue.increment(-1),
                    "timestamp" to Timestamp(Date()) ))
            }
            null
        }
    }

    private fun acceptOffer(doc: DocumentReference): Task<Void?> {
        Log.e(TAG, "inside acceptOffer")
        return firestore.runTransaction { transaction ->
            val objOffer = transaction.get(doc).toObject(JobOfferModel::class.java)
            // Only an offer still at 0 is accepted, so holdCount tracks offers sitting at status
            // 1.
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

    private fun removeOffer(doc: DocumentReference): Task<Void?> {
        Log.e(TAG, "inside removeOffer")
        // This is the user's own record of listings they offered on, keyed by listing id.
        val docMyaskjob = firestore.collection("Users").document(myuserID)
            .collection("private").document("joblist")
            .collection("askjob").document(doc.parent.parent!!.id)
        Log.e(TAG, "the path = ${docMyaskjob.path}" )
        return firestore.runTransaction { transaction ->
            val myaskjob = transaction.get(docMyaskjob).toObject(JobListMyFavOffer::class.java)

            transaction.delete(doc)
            transaction.update(doc.parent.parent!!, "offercount", FieldValue.increment(-1))
            Log.e(TAG,"Try delete from personal record")
            // A missing record does not stop the offer from being deleted and offercount lowered.
            if (myaskjob != null) {
                Log.e(TAG,"myaskjob != null")
                // askcount counts this user's offers on the listing. The last one deletes the
                // record rather than leaving it at 0.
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

    fun doReviewAfterDeal(fromBuyer: Int, offerId: String, tartgetID: String) {
        Log.e(TAG, "I wnt to report")
        doSigingIfNeeded()
        // Once hadReported is set, the dialog is refused and a notice is shown instead.
        if (!hadReported) {
            val dialog = DiagFragPostJobDealReview()
            dialog.listener = this
            reviewTargetID = tartgetID
            dialog.fromBuyer = fromBuyer
            dialog.jobId = fsDocRef.id
            dialog.jobCat = docCatID
            // This throws if the listing or its text is null.
            dialog.jobDesc = docobjJobDetail?.text!!
            dialog.offerId = offerId
            dialog.show(supportFragmentManager, TAG)
        } else {
            Snackbar.make(findViewById(android.R.id.content),
                "Already reported.  Please try again later.", Snackbar.LENGTH_SHORT).show()
        }
    }

    private var docCatID : String? = null
    fun onchangePublishStatus(currentProductStatus:Int) {
        changeProductStatus(currentProductStatus)
            .addOnSuccessListener(this) {
                Log.e(TAG,"onchangePublishStatus changed")
                // Local status changes only after the write succeeds. From 0 or 2 it becomes 1
                // (private), and from 1 it becomes 2 (public).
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
            // The menu is null until it has been created, so this step is skipped before then. The
            // indices depend on the menu's item order.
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

    private fun changeProductStatus(productStatus:Int): Task<Void?> {
        Log.e(TAG, "inside changeProductStatus, fsDocRef = ${fsDocRef.path}")
        return firestore.runTransaction { transaction ->
                when (productStatus) {
                    0 -> {
                        transaction.update(fsDocRef,mapOf(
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

    override fun onReviewingAfterDeal(review: ReviewRating) {
        // An empty target means no review dialog set one.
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
            // Nothing is written when the user document is missing, so the offer also stays
            // unflagged.
            if (fetchedUser != null) {
                var controlRating = ReviewRatingModel()
                controlRating.commentList = fetchedUser.ratingCtl.commentList
                controlRating.numberRating = fetchedUser.ratingCtl.numberRating
                controlRating.sumRating = fetchedUser.ratingCtl.sumRating
                val newRating = review.rating
                controlRating.sumRating = fetchedUser.ratingCtl.sumRating + newRating
                controlRating.numberRating = fetchedUser.ratingCtl.numberRating + 1
                // For example, a sum of 9 over 2 ratings plus a new 5 gives 14 over 3 = 4.666…,
                // which rounds to 4.67.
                val average = controlRating.sumRating.toDouble() / controlRating.numberRating.toDouble()
                controlRating.averageRating = Math.round(average * 100).toDouble() / 100.0
                val comment = review.comment
                // Empty comments are not stored. Others are put first, so the list runs newest
                // first.
                if (comment != "") {
                    if (controlRating.commentList == null) {
                        controlRating.commentList = arrayListOf()
                    }
                    controlRating.commentList!!.add(0, comment)
                }
                val map: MutableMap<String, Any?> = HashMap()
                map["ratingCtl"] = controlRating
                // Merge keeps the user's other fields and replaces only ratingCtl.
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

    companion object {
        private val TAG = ActivityProductDetail::class.java.simpleName
    }
}
