/*
 * Shows a reply form whose only input is a text field, and on submit wraps that text with the
 * signed-in user in a JobQAModel for a ReplyListener. Click handlers are wired in onCreateView,
 * and the listener comes from the host context in onAttach or from SetListener.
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
import com.selrilin.hkwelfare.databinding.DialogPostjobqaBinding
import com.selrilin.hkwelfare.model.product.JobQAModel

class DiagFragPostJobQA  : DialogFragment() {

    private var _binding : DialogPostjobqaBinding? = null
    /**
     * Non-null only between onCreateView and onDestroyView; the getter throws outside that window.
     */
    private val binding get()=_binding!!
    private var ratingListener: ReplyListener? = null
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = DialogPostjobqaBinding.inflate(inflater, container, false)
        binding.restaurantFormButton.setOnClickListener { onSubmitClicked() }
        binding.restaurantFormCancel.setOnClickListener { onCancelClicked() }
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding=null

    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A host implementing ReplyListener overrides any listener passed to SetListener before
        // attach.
        if (context is ReplyListener) {
            ratingListener = context
        }else{
            Log.e(TAG,"Error, cannot attache listener")
        }
    }
    public fun SetListener(tlistener : ReplyListener){
        ratingListener = tlistener
    }

    override fun onResume() {
        super.onResume()
        dialog?.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }


    private fun onSubmitClicked() {
        Log.e(TAG, "replying,Step 11")
        // Only the typed text comes from the dialog; every other constructor argument is a fixed
        // literal. Without a signed-in user nothing is sent, but the dialog still closes.
        FirebaseAuth.getInstance().currentUser?.let {user->
            val rating= JobQAModel(user, "no title", binding.reportFormText.text.toString(),
                "title ar", "1", 0, 0,1,0,0,"0",0)
            Log.e(TAG, "replying,Step 12")
            ratingListener?.onReplying(rating)
        }
        Log.e(TAG, "replying,Step 13")
        dismiss()
        Log.e(TAG, "replying,Step 14")
    }

    private fun onCancelClicked(){
        dismiss()
    }

    companion object {
        const val TAG = "ReplyDialog"
    }

    interface ReplyListener {
        fun onReplying(rating: JobQAModel)
    }
}
