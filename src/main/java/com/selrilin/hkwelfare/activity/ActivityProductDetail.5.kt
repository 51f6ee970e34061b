package com.selrilin.hkwelfare.activity

import android.content.DialogInterface
import android.util.Log
import android.view.Menu
import android.view.View
import com.google.android.gms.tasks.Task
import com.google.firebase.Timestamp
import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.FieldValue
import com.selrilin.hkwelfare.R
import com.selrilin.hkwelfare.activity.base.FirestoreActivity
import com.selrilin.hkwelfare.databinding.ActivityProductdetailBinding
import com.selrilin.hkwelfare.extension.DayHourBefore
import com.selrilin.hkwelfare.extension.MYDATETIMEFORMAT_DATE
import com.selrilin.hkwelfare.extension.loadUserProfile
import com.selrilin.hkwelfare.extension.openPhoto
import com.selrilin.hkwelfare.extension.shareText
import com.selrilin.hkwelfare.extension.showAlertDialogU
import com.selrilin.hkwelfare.model.JobListModel
import com.selrilin.hkwelfare.ui.custom.PhotoListAdapter
import com.selrilin.hkwelfare.ui.diagfrag.DiagFragPostJobDealReview
import com.selrilin.hkwelfare.ui.diagfrag.DiagFragPostJobOffer
import com.selrilin.hkwelfare.ui.diagfrag.DiagFragReport
import java.util.Date

class ActivityProductDetail : FirestoreActivity()
    ,   PhotoListAdapter.OnItemSelectedListener
    ,   DiagFragReport.ReportSubmitListener
    ,   DiagFragPostJobOffer.ReplyListener
    ,   DiagFragPostJobDealReview.ReportSubmitListener
    ,   doneOfferInterface
{
    var myfeeling: Int = 0
    private var isMyProduct: Boolean = false
    private var callback4: onDocUpdatedIF? = null
    interface onDocUpdatedIF {
        fun onDocUpdated(isBuyerSide: Boolean)
    }

    private var mMenuItem: Menu? = null

    companion object {
        private val TAG: String = ActivityProductDetail::class.java.simpleName
    }
    private lateinit var binding: ActivityProductdetailBinding

    private var docobjJobDetail: JobListModel = JobListModel()

    private var productcode: String? = null
    var myProductStatus: Int = 0

    private fun loadUserProfileOnClick(docobj:JobListModel, view: View?) {
        // This throws if the document has no userId.
        loadUserProfile(docobj.userId!!, this)
    }

    private lateinit var  chatUserID: String
    private lateinit var  chatUserName:String
    private fun logDocumentLoadFailure(it: Exception) {
        Log.e(TAG , "onFail")
    }

    override fun onDocSelected(fsdoc: String) {
        openPhoto(fsdoc, this.supportFragmentManager, null,true)
    }

    private fun shareThis() {
        shareText("咪走雞(惺惺相惜) - 二手物品資訊\n\n" + docobjJobDetail.text + "\n\n\n", this)
    }

    // The !! calls below throw when userId, userName or timestamp is null, so the document must
    // carry them before binding.
    fun bindDocument() {
        Log.e(TAG, "inside onProductDocLoaded")
        title = getDocobjJobDetail()!!.text
        // takeLast(5) returns the whole id when it is shorter. For example, "abcdefgh" shows as
        // "[*defgh]".
        binding.tvUID.text = "[*" + "" + getDocobjJobDetail()!!.userId!!.takeLast(5) + "]"
        binding.tvEname3.text = getDocobjJobDetail()!!.timestamp!!.DayHourBefore()
        // When the price is 0.0 but isFree is false, tvPrice is left with whatever text it already
        // had.
        if (getDocobjJobDetail()!!.price == 0.0) {
            if (getDocobjJobDetail()!!.isFree) {
                binding.tvPrice.text = "無條件送贈\n不作任何收費"
            }
        } else {
            binding.tvPrice.text = "$ " + "" + getDocobjJobDetail()!!.price.toString()
        }
        binding.tvStatusPrivate.visibility =
            if (getDocobjJobDetail()!!.isPrivate) View.VISIBLE else View.GONE
        binding.tvStatusPublished.visibility =
            if (!getDocobjJobDetail()!!.published) View.VISIBLE else View.GONE

        //---------------------- desc (category)
        var desc = ""
        if ((getDocobjJobDetail()!!.desc1 == null) || getDocobjJobDetail()!!.desc1 == "") {
            // do nothing
        } else {
            desc = getDocobjJobDetail()!!.desc1!!
            Log.e(TAG, "..haha1 ," + desc)
        }
        if ((getDocobjJobDetail()!!.desc2 == null) || (getDocobjJobDetail()!!.desc2 == "")) {
            // do nothing
        } else {
            if (desc == "") {
                desc = getDocobjJobDetail()!!.desc2!!
                Log.e(TAG, "..haha2.1 ," + desc)
            } else {
                desc = desc + "、" + getDocobjJobDetail()!!.desc2
                Log.e(TAG, "..haha2.2 ," + desc)
            }
        }
        // Dimensions appear only when all three of desc3a, desc3b and desc3c are non-null. Empty
        // ones are then skipped one by one.
        if ((getDocobjJobDetail()!!.desc3a == null) || (getDocobjJobDetail()!!.desc3b == null) || (getDocobjJobDetail()!!.desc3c == null)) {
            // do nothing
        } else {
            val a = getDocobjJobDetail()!!.desc3a!!
            val b = getDocobjJobDetail()!!.desc3b!!
            val c = getDocobjJobDetail()!!.desc3c!!

            Log.e(TAG, "..haha3 ," + desc)
            // For example, desc1 "A", a "30", b "" and c "10" give "A、30(長)x10(高)". The "x" goes
            // only between dimensions that are present.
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

        binding.tvOriginal.text = if (getDocobjJobDetail()!!.isOriginal) "有" else "沒有" // 有 \u6709  // 沒有\u6c92\u6709
        if (getDocobjJobDetail()!!.isNew) {
            binding.tvconditionStats.text = "全新" // \u5168\u65b0
        } else {
            // Any conditionStats other than 1 is shown as flawed.
            if (getDocobjJobDetail()!!.conditionStats == 1) {
                binding.tvconditionStats.text = "二手，操作正常" // \u4e8c\u624b\uff0c\u64cd\u4f5c\u6b63\u5e38
            } else {
                if (getDocobjJobDetail()!!.conditionStats2a != null) {
                    binding.tvconditionStats.text =
                        "二手，有瑕疵(" + getDocobjJobDetail()!!.conditionStats2a + ")" // \u4e8c\u624b\uff0c\u6709\u7455\u75b5(
                } else {
                    binding.tvconditionStats.text = "二手，有瑕疵(沒有注明)" // \u6c92\u6709\u6ce8\u660e)
                }
            }
        }

        //---------------------- address location
        var addr: String? = ""
        if ((getDocobjJobDetail()!!.address1 == null) || getDocobjJobDetail()!!.address1 == "") {
            // no need to add anything
        } else {
            addr = getDocobjJobDetail()!!.address1!!
        }
        if ((getDocobjJobDetail()!!.address2 == null) || (getDocobjJobDetail()!!.address2 == "")) {
            // no need to add anything
        } else {
            if (addr == "") {
                addr = getDocobjJobDetail()!!.address2
            } else {
                // Two non-empty addresses are joined with "、". One alone is shown as is.
                addr = addr + "、" + getDocobjJobDetail()!!.address2
            }
        }
        binding.tvAddress.text = addr
        //----------------------

        //------------- target / priority
        if (getDocobjJobDetail()
                ?.toTarget1 != true && getDocobjJobDetail()
                ?.toTarget2 != true && getDocobjJobDetail()
                ?.toTarget3 != true && getDocobjJobDetail()
                ?.toTarget4 != true
        ) {
            binding.tvTarget.text = "--"
        } else {
            var xx = ""
            if (getDocobjJobDetail()?.toTarget1 == true) {
                xx = "劏房戶/臨屋戶" // 劏房戶\u52cf\u623f\u6236 臨屋戶\u81e8\u5c4b\u6236
            }
            if (getDocobjJobDetail()?.toTarget2 == true) {
                if (xx == "") {
                    xx = "失業/低收入人仕" // 失業/低收入人仕\u5931\u696d/\u4f4e\u6536\u5165\u4eba\u4ed5
                } else {
                    xx += "\n失業/低收入人仕" // \n失業/低收入人仕\n\u5931\u696d/\u4f4e\u6536\u5165\u4eba\u4ed5
                }
            }
            if (getDocobjJobDetail()?.toTarget3 == true) {
                if (xx == "") {
                    xx = "單親家庭" // 單親家庭\u55ae\u89aa\u5bb6\u5ead
                } else {
                    xx += "\n單親家庭" // \n單親家庭\n\u55ae\u89aa\u5bb6\u5ead
                }
            }
            if (getDocobjJobDetail()?.toTarget4 == true) {
                if (xx == "") {
                    xx = "長者" // 長者\u9577\u8005
                } else {
                    xx += "\n長者" // \n長者\n\u9577\u8005
                }
            }
            // "優先" is appended once, after the last line only.
            xx += "優先" // \u512a\u5148
            binding.tvTarget.text = xx
        }
        when (getDocobjJobDetail()?.toPriority) {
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
        if (getDocobjJobDetail()!!.expiryDate != null) {
            binding.tvexpiry.text = MYDATETIMEFORMAT_DATE.format(getDocobjJobDetail()!!.expiryDate)
        } else {
            binding.tvexpiry.text = "--"
        }

        //----------------------
        val userId = docobjJobDetail.userId
        chatUserID = userId!!
        val userName = docobjJobDetail.userName
        chatUserName = userName!!
        SetupRV()
        val likeNos = docobjJobDetail.feeling1
        binding.tvLikeCount1.text = "" + (if (likeNos > 0) "($likeNos)" else "-")

        // The filled heart shows only when this user's feeling is 1.
        binding.imgFeeling1.setImageResource(
            if (myfeeling == 1) R.drawable.ic_aheart_fill
            else if (likeNos > 1) R.drawable.ic_aheart else R.drawable.ic_aheart
        )
        binding.imgFeeling1.setOnClickListener {
            if (isSigningIn()) {
                // The current feeling is passed as old and 1 as new, so tapping again while
                // myfeeling is 1 removes the like.
                updateFeelingfn0(getFsDocRef(), myfeeling, 1)
            } else {
                showAlertDialogU("錯誤", "需要登入才可使用，現在登入嗎?", "好的", "暫時不要", { _: DialogInterface?, _: Int ->
                    Log.e(TAG, "OK is clicked")
                    doSigingIfNeeded()
                }, this)
            }
        }

        if (isMyProduct){
            // Unpublished takes precedence. A private product that is also unpublished reads as 0.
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

            // mMenuItem is null until the options menu exists, so binding before then leaves the
            // edit and delete items untouched.
            val menuItem = mMenuItem
            if ((menuItem !== null)) {
                Log.e(TAG, "... ... turning off the menuitem(edit, deletE)")
                // Indexes 1 to 3 must exist in the menu, or getItem throws.
                menuItem.getItem(1).setVisible(true)
                menuItem.getItem(2).setVisible(false) // edit
                menuItem.getItem(3).setVisible(false) // delete
            }
        }
        // --end of if-else

        callback4?.onDocUpdated(!isMyProduct)// true when the viewer is not the owner
    }

    // myfeeling changes only after the transaction succeeds, so a failed write leaves the local
    // state as it was. Listeners bound to the activity are dropped when it stops.
    fun updateFeelingfn0(doc: DocumentReference, oldFeeling: Int, newFeeling: Int) {
        doLikeUnlike(doc, oldFeeling, newFeeling).addOnSuccessListener(this) {
            Log.e(TAG , "Success")
            // Toggling the same value clears it to 0. Any other value becomes the current feeling.
            myfeeling = if(oldFeeling == newFeeling) 0 else newFeeling
        }.addOnFailureListener(this) {
            Log.e(TAG,"Failed, $it",)
        }
    }
    // update requires the product document to exist, otherwise the task fails.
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

    // No reads happen here, so the three writes commit atomically. update fails if the Users
    // document is missing, and that aborts the whole transaction, including both deletes.
    private fun doDeleteTask(doc: DocumentReference): Task<Void> {
        Log.e(TAG, "...... cancel the like")
        return firestore.runTransaction { transaction ->
            // remove the product from the user's product list
            transaction.delete(
                firestore.collection("Users")
                                .document(getMyuserID())
                                .collection("private").document("customlist")
                                .collection("productlist").document(doc.id)
            )
            transaction.delete(
                doc
            )
            transaction.update(
                firestore.collection("Users").document(getMyuserID()), mapOf(
                    "productPostNos" to FieldValue.increment(-1L)
                )
            )

            // Success
            null
        }
    }

    // oldFeeling == newFeeling means the user tapped the feeling they already hold, so it is
    // removed. Otherwise the new feeling is added. feeling0 is the running total across all
    // feeling kinds.
    private fun doLikeUnlike(doc: DocumentReference, oldFeeling: Int, newFeeling: Int): Task<Void> {
        Log.e(TAG, "doLikeUnlike is called: the doc is ${doc.path}, with id = ${doc.id}")
        if (oldFeeling == newFeeling) {
            Log.e(TAG, "...... cancel the like")
            // Firestore transactions require every read before any write, so the get comes first.
            // The block may rerun if the document changes meanwhile.
            return firestore.runTransaction { transaction ->
                val rest = transaction.get(doc)
                val p2 = rest.toObject(JobListModel::class.java)
                // The counters are touched only when the document still maps to JobListModel. The
                // deletes below run either way, so a missing product still loses this user's
                // feeling and favourite records.
                if (p2 == null) {
                    Log.e(TAG, "restaurent is NULL")
                } else {
                    Log.e(TAG, "restaurent is NOT NULL")
                    // For example, oldFeeling 1 gives feeling0 -1 and feeling1 -1.
                    val updates = mapOf<String, Any>(
                        "feeling0" to FieldValue.increment(-1L),
                        "feeling$oldFeeling" to FieldValue.increment(-1L)
                    )
                    transaction.update(doc, updates)
                }

                Log.e(TAG, "going to delete my feelings.")
                transaction.delete(
                    doc.collection("feelings").document(getMyuserID())
                )

                val myfeelingdocref = firestore.collection("Users").document(getMyuserID())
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
            // The three writes commit together or not at all, so the counters, the feelings entry
            // and the favourite stay in step.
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
                // This is keyed by user id, so one user holds at most one feeling per product, and
                // set replaces any earlier one.
                transaction.set(
                    doc.collection("feelings").document(getMyuserID()),
                    hashMapOf("myfeeling" to newFeeling) // the user's own choice, kept as "myfeeling"
                )

                // create the "favproduct" doc under User account .
                transaction.set(
                    firestore.collection("Users").document(getMyuserID())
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
}
