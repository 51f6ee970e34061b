/*
 * Shows a dialog where the user types an appeal against a post, then builds a ReportModel and
 * passes it to a ReportSubmitListener. The caller fills the public post fields before showing the
 * dialog, and onViewCreated displays them. The listener comes from the host context when that
 * context implements the interface. Otherwise it is the one given through setListener. Submitting
 * needs non-empty text and a signed-in Firebase user to produce a report, and the dialog closes
 * whenever the text is non-empty.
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
import com.selrilin.hkwelfare.databinding.DialogAppealBinding
import com.selrilin.hkwelfare.extension.showAlertDialog
import com.selrilin.hkwelfare.model.ReportModel

/**
 * Dialog to submit an appeal as a report
 */

 class DiagFragAppeal : DialogFragment() {

    /**
     * Cleared in onDestroyView, so the binding getter throws if it is used after the view is gone.
     */
    private var _binding: DialogAppealBinding? = null
    private val binding get() = _binding!!

    private var ratingListener: ReportSubmitListener? = null

    /**
     * These values are set by the caller before the dialog is shown. They are read in
     * onViewCreated for display and again in onSubmitClicked to build the report.
     */
    var parentpostid :String  = ""
    var postid  :String  = ""
    var postUserId  :String  = ""
    var postUserName  :String  = ""
    var postText  :String  = ""

     companion object {
         const val TAG = "DiagAppeal"
     }

     override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) : View? {
        _binding = DialogAppealBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.tvPostID.text = parentpostid
        binding.tvRatingID.text = postid
        binding.tvRatingID2.text = postText

        // Click listener
        binding.restaurantFormButton.setOnClickListener { onSubmitClicked() }
        binding.restaurantFormCancel.setOnClickListener { onCancelClicked() }

    }

    /**
     * A host context that implements the interface replaces any listener set earlier. Otherwise an
     * earlier setListener value is kept, and a later call still overrides the listener.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)

        if (context is ReportSubmitListener) {
            Log.e(TAG, "Success to attached the listener")
            ratingListener = context
        }
        else {
            if (ratingListener == null)
                Log.e(TAG, "Fail to attached the listener, you may need call 'setListener' before load !")
        }
    }


    override fun onResume() {
        super.onResume()
        // The width fills the screen and the height fits the content, and this is reapplied on
        // every resume.
        dialog?.getWindow()?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    // when click Submit Button
    private fun onSubmitClicked() {
        // Empty text shows an alert and keeps the dialog open for editing.
        if (binding.reportFormText.text.toString() == "") {
            showAlertDialog("錯誤", "未有上訴內容", requireContext())
        } else {

            // Without a signed-in user, no report is built and the dialog still closes. A null
            // listener likewise drops the report silently.
            val acct = FirebaseAuth.getInstance().currentUser
            if (acct != null) {
                val report = ReportModel(acct,parentpostid,postid,postUserId, postUserName, postText,repotCase(),binding.reportFormText.text.toString())

                ratingListener?.onAppealing(report)
            }
            dismiss()
        }
    }

    // when click cancel button
     private fun onCancelClicked() {
        dismiss()

    }

    fun setListener(myListner: ReportSubmitListener) {
        ratingListener = myListner

    }

    /**
     * Supplies the fixed case label stored in every report this dialog builds.
     */
    fun repotCase():String {
        return "上訴"
    }

     /**
      * Listener for Reporting dialog
      */
     interface ReportSubmitListener {
        /**
         * Receives the fully built report, including the current user, the post fields, the case
         * label and the appeal text.
         */
        fun onAppealing(report: ReportModel)
    }

}
