package com.selrilin.hkwelfare.activity

import android.content.Intent
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import com.google.android.gms.tasks.Task
import com.google.firebase.firestore.FieldValue
import com.selrilin.hkwelfare.R
import com.selrilin.hkwelfare.activity.base.FirestoreActivity
import com.selrilin.hkwelfare.activity.base.fsDocParcel
import com.selrilin.hkwelfare.databinding.ActivityProductdetailBinding
import com.selrilin.hkwelfare.extension.LoadChatroomU
import com.selrilin.hkwelfare.extension.checkIfIamBan
import com.selrilin.hkwelfare.extension.setupWithViewPager2
import com.selrilin.hkwelfare.extension.showAlertDialog
import com.selrilin.hkwelfare.extension.showAlertDialogU
import com.selrilin.hkwelfare.model.JobListModel
import com.selrilin.hkwelfare.ui.custom.PhotoListAdapter
import com.selrilin.hkwelfare.ui.diagfrag.DiagFragEditProduct
import com.selrilin.hkwelfare.ui.diagfrag.DiagFragPostJobDealReview
import com.selrilin.hkwelfare.ui.diagfrag.DiagFragPostJobOffer
import com.selrilin.hkwelfare.ui.main.treasure.FragTreasure
import com.selrilin.hkwelfare.ui.main.treasure.tsTab3
import java.text.SimpleDateFormat
import java.util.Date

/**
 * Detail screen for one product listing. The owner can edit, add photos, publish, unpublish or
 * delete it. Other signed-in users can open a chat with the owner.
 */
class ActivityProductDetail : FirestoreActivity(),
    PhotoListAdapter.OnItemSelectedListener,
    com.selrilin.hkwelfare.ui.diagfrag.DiagFragReport.ReportSubmitListener,
    com.selrilin.hkwelfare.ui.diagfrag.DiagFragPostJobOffer.ReplyListener,
    DiagFragPostJobDealReview.ReportSubmitListener,
    doneOfferInterface {

    companion object {
        val TAG = ActivityProductDetail::class.java.simpleName
    }

    private lateinit var binding: ActivityProductdetailBinding
    private var diagFragPostJobOffer: DiagFragPostJobOffer? = null
    private var isMyProduct = false
    private var myProductStatus: Int = 0
    private var chatUserID = ""
    private var chatUserName = ""

    private var documentID = ""
    private var docobjJobDetail: JobListModel = JobListModel()

    private var productcode = ""


    private val TAB_TITLES: Array<Int> = arrayOf<Int>()


    fun doEdit() {
        val tval = checkIfIamBan(this)
        // A negative value blocks the edit, and its magnitude is shown as minutes to wait. For
        // example, -15 shows "15".
        if (tval < 0) {
            showAlertDialog("錯誤", "操作暫時停止，" + (-tval) + "分鐘後再試。", this)
            return
        }

        // Clears earlier picks first so that doADDphoto uploads only the photos chosen in this
        // edit.
        clearOldPhotos() //For add new photos.
        Log.e(TAG, "onAddBtnClicked is called")

        val sl = object : DiagFragEditProduct.SubmitListener {
            override fun onSubmit(thejm: JobListModel) {
                // Field updates are written only if infoChanged reports a difference. Photo upload
                // runs only after that write succeeds, or at once when nothing changed. A failed
                // write is only logged, and the picked photos are then not uploaded.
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
                setPhotoListener2(photoCallback)
            }
        }

        DiagFragEditProduct(
            sl,
            docobjJobDetail
        ).show(supportFragmentManager, "DiagEditProduct")
    }


    private fun doADDphoto() {
        // With nothing picked, this returns before any upload or document write.
        if (imgSourceResizedToUploadArray.size == 0) return
        Log.e(tsTab3.TAG, "I want to add new product list $productcode")
        val doclist = mutableListOf<fsDocParcel>()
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
        // fbuser must be non-null here, or !! throws. The storage folder ends in a
        // second-resolution stamp such as yyyyMMdd_HHmmss, 15 characters.
        uploadFromUri(  fbuser!!.uid+"/ProductListing/" +
                        SimpleDateFormat(
                            "yyyyMMdd_HHmmss"
                        ).format(Date()),doclist)

}



    private fun editExistingProduct(thejm: JobListModel): Task<Void> {
        // Writes only the listed fields, so photos and publish state are left as they are. The
        // timestamp is set by the server. Firestore update fails if the document does not exist.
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

            // The transaction result is null because the caller only needs Task<Void>.
            null
        }
    }


    fun removeAphotolink(theURL: String) : Task<Void> {
        // arrayRemove drops every copy of theURL from "photos" and does nothing if it is absent.
        // Only the link in the document is changed here.
        return firestore.runTransaction { transaction ->
            transaction.update(fsDocRef, mapOf(
                "photos" to FieldValue.arrayRemove(theURL)
            ))
            null
        }
    }



    fun doUnpublish(theAct: ActivityProductDetail) {
        // A published item can only be unpublished from here. Delete is offered only once it is
        // unpublished.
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

    override fun onSupportNavigateUp(): Boolean {
        this.finish()
        return true
    }

    private fun SetupTabLaout() {
        val sectionsPagerAdapter = SectionsPagerAdapter2(this, TAB_TITLES.size)
        binding.viewPager.adapter = sectionsPagerAdapter
        setupWithViewPager2(binding.tabs, binding.viewPager, TAB_TITLES)

    }


    private fun SetupOnClick() {

        diagFragPostJobOffer = DiagFragPostJobOffer()
        binding.btnPM.setOnClickListener {
            if (isSigningIn()) {

            if (isMyProduct == false) {
                Log.e(TAG, "productcode = " + productcode + " , documentID = " + documentID)
                if (isSigningIn()) {
                    // Chat opens only once the profile has reached Stage3ProfileCreated. Otherwise
                    // the user is offered the profile screen.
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
                // Statuses 0, 1 and 2 mean publish privately, make public, and switch back to
                // private. Each passes its own status to onchangePublishStatus. Any other value
                // does nothing.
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
                val  tsss = getString(R.string.SingInWarningTitle)
                val  tssss = getString(R.string.SingInWarningBody)
            showAlertDialog(
                tsss, tssss, this
            )
        }

        }

        binding.llMid.setOnClickListener {
        }

        binding.btnOffer.setOnClickListener {


        }

        binding.btnSendDiscussion.setOnClickListener {

        }

        binding.edTxtDiscussionMesg.setOnFocusChangeListener{
                _:View, isfocus:Boolean ->
            if (isfocus) {
                // The alert bar is visible only while the message field has focus.
                binding.llAlert.visibility = VISIBLE
            }
            else
                binding.llAlert.visibility = GONE

        }

        binding.edTxtDiscussionMesg.setOnEditorActionListener { _:TextView, action:Int, _:KeyEvent? ->
            if (action == EditorInfo.IME_ACTION_DONE) {
                binding.btnSendDiscussion.callOnClick()
            }
            // Returns true for every editor action, so the keyboard never handles any of them
            // itself. Only DONE triggers a send.
            true
        }

        // Tapping the app bar or the tabs hides the alert bar, even though the field may keep
        // focus.
        binding.appbarlayout.setOnClickListener {
            binding.llAlert.visibility = GONE
        }

        binding.tabs.setOnClickListener {
            binding.llAlert.visibility = GONE
        }


    }


}
