/*
 * Shows a report form for a post and displays the ids and text the caller set. On submit it builds
 * a ReportModel from the signed-in user, those fields, the chosen reason and the typed remark, and
 * passes it to a ReportSubmitListener. The caller sets the five post fields before the view is
 * created, since onViewCreated shows three of them once. postUserId and postUserName go only into
 * the model.
 */
package com.selrilin.hkwelfare.ui.diagfrag

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.DialogFragment

import com.google.firebase.auth.FirebaseAuth
import com.selrilin.hkwelfare.databinding.DialogReportBinding
import com.selrilin.hkwelfare.model.ReportModel

class DiagFragReport  : DialogFragment() {

    private var ratingListener: ReportSubmitListener? = null
    private var _binding : DialogReportBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it elsewhere throws.
     */
    private val binding get()=_binding!!
    var parentpostid:String = ""
    var postid:String = ""
    var postText:String = ""
    var postUserName:String = ""
    var postUserId:String = ""

    /**
     * Checks the radio buttons in order 1 to 4 and returns the fixed label of the first one
     * checked, or a fallback label when none is. It reads binding, so it must run while the view
     * exists.
     */
    fun repotCase() : String {
        when {
            binding.radioButton1.isChecked->{
                return "不雅內容"
            }
            binding.radioButton2.isChecked->{
                return "濫發洗版"
            }
            binding.radioButton3.isChecked->{
                return "違法內容"
            }
            binding.radioButton4.isChecked->{
                return "廣告宣傳"
            }
            else->{
                return "沒有指明"
            }
        }

    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = DialogReportBinding.inflate(inflater, container, false)
        return binding.root
    }
    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.tvPostID.setText(parentpostid)
        binding.tvRatingID.setText(postid)
        binding.tvRatingID2.setText(postText)
        binding.restaurantFormButton.setOnClickListener { onSubmitClicked() }
        binding.restaurantFormCancel.setOnClickListener { onCancelClicked() }
    }


    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A host implementing the listener replaces any listener set earlier with setListener.
        // Otherwise the earlier one is kept, and the error is logged only when none exists.
        if (context is ReportSubmitListener) {
            Log.e(TAG, "Success to attached the listener")
            ratingListener = context
        } else {
            if (ratingListener == null) {
                Log.e(TAG, "Fail to attached the listener, you may need call 'setListener' before load !")
            }
        }
    }

    override fun onResume() {
        super.onResume()
        dialog?.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }


    private fun onSubmitClicked() {
        // Without a signed-in user no report is sent, yet the dialog still closes.
        FirebaseAuth.getInstance().currentUser?.let {user->
            val rating= ReportModel(user,this.parentpostid, this.postid,
                this.postUserId,this.postUserName,this.postText, this.repotCase(), binding.reportFormText.text.toString())
            ratingListener?.onReporting(rating)
        }

        dismiss()
    }

    private fun onCancelClicked(){
        dismiss()
    }

    fun setListener(myListner :ReportSubmitListener){
        ratingListener = myListner
    }

    companion object {
        const val TAG = "RatingDialog"
    }

    interface ReportSubmitListener {
        fun onReporting(report: ReportModel)
    }
}
