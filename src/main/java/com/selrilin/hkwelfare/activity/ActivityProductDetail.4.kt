package com.selrilin.hkwelfare.activity

import android.util.Log
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SnapHelper
import com.bumptech.glide.Glide
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.Task
import com.google.firebase.Timestamp
import com.google.firebase.firestore.DocumentSnapshot
import com.selrilin.hkwelfare.R
import com.selrilin.hkwelfare.activity.base.FirestoreActivity
import com.selrilin.hkwelfare.databinding.ActivityProductdetailBinding
import com.selrilin.hkwelfare.extension.DayHourBefore
import com.selrilin.hkwelfare.model.JobListModel
import com.selrilin.hkwelfare.model.UserProfileModel
import com.selrilin.hkwelfare.model.product.JobOfferModel
import com.selrilin.hkwelfare.ui.custom.PhotoListAdapter
import com.selrilin.hkwelfare.ui.diagfrag.DiagFragPostJobDealReview
import com.selrilin.hkwelfare.ui.diagfrag.DiagFragPostJobOffer
import com.selrilin.hkwelfare.ui.diagfrag.DiagFragReport
import java.util.Date

class ActivityProductDetail : FirestoreActivity(),
    PhotoListAdapter.OnItemSelectedListener,
    DiagFragReport.ReportSubmitListener,
    DiagFragPostJobOffer.ReplyListener,
    DiagFragPostJobDealReview.ReportSubmitListener,
    doneOfferInterface {


    companion object {
        private val TAG: String = ActivityProductDetail::class.java.simpleName
    }

    private lateinit var binding: ActivityProductdetailBinding


    var sellerProfile: UserProfileModel? = null
    private var docobjJobDetail: JobListModel = JobListModel()
    private var productcode: String = ""
    private var myfeeling = 0

    private var isFirsttimeDoingAIOffer = false
    private val minisnapshots: ArrayList<DocumentSnapshot> = ArrayList()

    val startSnapHelper: SnapHelper = object : LinearSnapHelper() {

        override fun findTargetSnapPosition(
            layoutManager: RecyclerView.LayoutManager?, velocityX: Int, velocityY: Int
        ): Int {
            Log.e(TAG, "findTargetSnapPosition Offset is called")
            // The super result is used only to tell whether snapping applies. When it does, the
            // target is always one item away from the currently snapped view, whatever the fling
            // speed.
            val superRet = super.findTargetSnapPosition(layoutManager, velocityX, velocityY)
            val currentView = findSnapView(layoutManager)

            if (superRet != RecyclerView.NO_POSITION && currentView != null) {

                val currentPostion = layoutManager!!.getPosition(currentView)

                // A positive velocityX steps forward one item. Zero or negative velocityX steps
                // back one item.
                if (velocityX > 0) {
                    return currentPostion + 1
                } else {
                    return currentPostion - 1
                }
            } else {
                // NO_POSITION, or no snapped view, falls back to LinearSnapHelper's own result.
                return superRet
            }
        }
    }


    var myOfferId: String = ""
    private var isMyProduct: Boolean = false

    var rvAdapter_vocab: PhotoListAdapter? = null


    private var lastAIOfferStartTS: Timestamp = Timestamp(Date())
    private var lastAIOfferEndTS: Timestamp = Timestamp(Date())
    private fun UpdateLastAIOfferDate(isfromAI: Boolean): Task<Void> {
        Log.e(TAG, "inside UpdateLastAIOfferDate")

        val offerSanpshotKeys = arrayListOf<DocumentSnapshot?>()
        // Firestore transactions need every read done before any write, so this first loop only
        // reads the offer document of each candidate. The writes in the second loop come after all
        // of them.
        val insideUpTransaction =
            firestore.runTransaction { transaction ->

                Log.e(TAG, " ... Step 1, minisnapshots.size = ${minisnapshots.size}")
                for (i in 0..minisnapshots.size - 1) {

                    Log.e(TAG, " ... Step 1a, i = $i")

                    val offerSnapshot = transaction.get(
                        (getFsDocRef()
                            .collection("joboffer").document(minisnapshots[i].id))
                    )

                    offerSanpshotKeys.add(offerSnapshot)
                }

                var needToUpdateLastAIOfferDate = false
                var lastAIOfferFirstRecordTS = Timestamp(Date())
                var lastAIOfferLastRecordTS = Timestamp(Date())

                // Index i here must match minisnapshots[i], because both lists are filled in the
                // same order by the loop above.
                for (i in 0..offerSanpshotKeys.size - 1) {

                    // A missing or null offer document means this buyer has no joboffer entry on
                    // the product yet. Buyers who already have one are skipped and get no second
                    // invitation.
                    if (offerSanpshotKeys[i] == null || offerSanpshotKeys[i]!!.exists() == false) {  //check if this buyer have not been suggested before

                        // The seller's own id can show up among the candidates, so it is skipped
                        // here.
                        if (minisnapshots[i].id != getMyuserID()) { //check to ensure it is not the seller himself

                            //only when the first offer found in this loop, update the value of the lastAIOfferStartTS and lastAIOfferEndTS (to ready for the next offer)
                            if (needToUpdateLastAIOfferDate == false) {


                                //in first time, start the interval from this offer
                                //in following time, just get the previous value
                                if (isFirsttimeDoingAIOffer) {
                                    // The first qualifying buyer seeds the interval. On a first
                                    // run both ends start at that buyer's startat. Later runs
                                    // continue from the stored lastAIOfferStartTS /
                                    // lastAIOfferEndTS.
                                    lastAIOfferFirstRecordTS =
                                        minisnapshots[i].getTimestamp("startat")!!
                                    lastAIOfferLastRecordTS =
                                        minisnapshots[i].getTimestamp("startat")!!
                                } else {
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

                            // The document() call with no id creates an auto id. The new id is
                            // stored in the joboffer below, so the buyer's entry and the product's
                            // offer point at each other. Both are written in the same transaction.
                            val addBuyerAskproduct = firestore.collection("Users")
                                .document(buyerID)
                                .collection("private").document("customlist")
                                .collection("askproduct").document()   //AutoID

                            transaction.set(
                                addBuyerAskproduct,
                                hashMapOf(
                                    "productId" to getFsDocRef().id,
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

                            // The offer is created with dealstatus -1. Step 2 in updateOneDoc only
                            // looks for dealstatus 0, so it does not pick these up.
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
                                getFsDocRef().collection("joboffer").document(buyerID),
                                j
                            )


                            needToUpdateLastAIOfferDate = true

                        }


                    } else {

                        Log.e(TAG, "it is not NULL , why ?, " + offerSanpshotKeys[i]!!.data)

                    }

                }


                // The interval fields are written only when at least one buyer was invited and the
                // call came from the AI path. Otherwise the stored interval stays unchanged.
                if (needToUpdateLastAIOfferDate && isfromAI) {
                    val bd =
                        mapOf(
                            "lastAIOfferTS" to Timestamp(Date()),
                            "lastAIOfferFirstRecordTS" to lastAIOfferFirstRecordTS,
                            "lastAIOfferLastRecordTS" to lastAIOfferLastRecordTS
                        )

                    transaction.update(
                        getFsDocRef(), bd
                    )
                }

                // The lambda's result becomes the Task<Void> value, so it returns null.
                null
            }
        return insideUpTransaction
    }

    fun SetupRV() {
        binding.rvPhoto.layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)


        // The adapter takes the photos held by docobjJobDetail at this moment. Call this after
        // onDocumentLoaded has set the loaded model.
        rvAdapter_vocab = PhotoListAdapter(docobjJobDetail.photos, binding.rvPhoto.context, this)
        binding.rvPhoto.adapter = rvAdapter_vocab

        startSnapHelper.attachToRecyclerView(binding.rvPhoto)
    }


    override fun onStart() {
        super.onStart()
        checkSigning(false)
    }

    override fun finish() {
        // The transition is set after super.finish() so it replaces the default exit animation.
        super.finish()
        this.overridePendingTransition(
            R.anim.slide_in_from_left,
            R.anim.slide_out_to_right
        )
    }

    override fun updateOneDoc(document: DocumentSnapshot) {
        Log.e(TAG, "updateOneDoc is called")
        super.updateOneDoc(document)

        if (document.exists()) {

            //step 1
            Log.e(TAG, "............Step1")
            // The feeling lookup runs only for a signed-in user and only when the count is above
            // zero. With zero likes, myfeeling keeps its current value.
            if (document.getLong("feeling0") != null && (getMyuserID() != "")) {

                if (document.getLong("feeling0")!! > 0) {  // if there is like ......

                    document.reference.collection("feelings")
                        .document(getMyuserID()).get()
                        .addOnSuccessListener(this, OnSuccessListener { document1 ->

                            if (document1.exists()) {
                                myfeeling =
                                    document1.getLong("myfeeling")!!
                                        .toInt()    // Long --> Int
                                Log.d(TAG, "value is set to $myfeeling ")
                                // This result arrives after step 3 has already bound the view, so
                                // a second bind is needed to show myfeeling.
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
            // limit(1) returns at most one open offer, so myOfferId ends up with that single id or
            // stays unchanged.
            document.reference.collection("joboffer").whereEqualTo("userId", getMyuserID())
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
            // Steps 1 and 2 are asynchronous. Step 3 runs right away, before either of them
            // completes.
            val docobj = document.toObject(JobListModel::class.java)
            if (docobj != null) {
                this.onDocumentLoaded(docobj)   //hashmap. to JobListModel

            } else {
                Log.e(TAG, "some wrong: this ID is ${document.id}")

            }
        }
    }


    private fun onDocumentLoaded(docobj: JobListModel) {
        Log.e(TAG, "onDocumentLoaded is called")

        this.docobjJobDetail = docobj

        // isMyProduct is only ever set to true here and is never cleared.
        if (docobj.userId == getMyuserID()) {
            Log.e(TAG, "... it is my Product")
            this.isMyProduct = true
        }


        // userId must be present, because !! throws before the profile query is made.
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

                    if (url != null && url != "") {
                        Glide.with(binding.imgUserPhoto.context)
                            .load(url)
                            .into(binding.imgUserPhoto)
                    }



                    binding.tvUsername.text = name.toString()


                    //show the time when join
                    val joinAt = document.getTimestamp("joinAt")
                    if (joinAt != null) {
                        binding.tvDayJoin.text =
                            "已加入：${DayHourBefore(joinAt.toDate())}"
                    }


                    //  product fullname
                    binding.tvCatDetail.text =
                        getItemDAOB().productcodeFullName(productcode.toLong())

                    if (rating != null && rating_no != null) {
                        // With fewer than one rating, or with either field missing, the stars are
                        // hidden and a placeholder text is shown.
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
                        onUserPhotoClicked(
                            docobj,
                            this,
                            view
                        )
                    }


                }

            })
            .addOnFailureListener(this, ::onProfileLoadFailed)


        // These run immediately, before the seller profile arrives. The profile callback only
        // fills the seller views.
        bindDocument()
        SetupTabLaout()

    }

}
