/*
 * Shows a post-deal review form and fills three text views from the fields the caller set. On
 * submit it builds a ReviewRating from the signed-in user, the typed remark, the star value and
 * those same fields, and hands it to a ReportSubmitListener. The listener comes either from the
 * host context in onAttach or from setListener. The view binding exists only between onCreateView
 * and onDestroyView.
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
import com.selrilin.hkwelfare.databinding.DialogPostjobdealreviewBinding
import com.selrilin.hkwelfare.model.ReviewRating

/**
 * Dialog that gathers a rating and remark after a deal and passes a ReviewRating to the listener.
 * The caller sets jobId, jobCat, jobDesc, fromBuyer and offerId before showing it, because
 * onViewCreated reads them once.
 */
class DiagFragPostJobDealReview  : DialogFragment() {

    private var ratingListener: ReportSubmitListener? = null
    private var _binding : DialogPostjobdealreviewBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, so only the view callbacks and
     * click handlers use it.
     */
    private val binding get()=_binding!!
    var jobId:String = ""
    var jobCat:String? = ""
    var jobDesc:String = ""
    /**
     * Passed unchanged into ReviewRating; it stays -1 if the caller never sets it.
     */
    var fromBuyer:Int = -1
    var offerId:String = ""

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = DialogPostjobdealreviewBinding.inflate(inflater, container, false)
        return binding.root
    }
    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.tvPostID.setText(jobId)
        binding.tvRatingID.setText(jobCat)
        binding.tvRatingID2.setText(jobDesc)
        binding.restaurantFormButton.setOnClickListener { onSubmitClicked() }
        binding.restaurantFormCancel.setOnClickListener { onCancelClicked() }
    }


    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A host that implements the listener replaces any listener given earlier through
        // setListener. Otherwise a listener set earlier is kept, and the error is logged only when
        // none exists.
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
        // With no signed-in user nothing is sent, yet the dialog still closes below. The bar's
        // Float rating is widened to Double for the model.
        FirebaseAuth.getInstance().currentUser?.let {user->
            val rating= ReviewRating(user, fromBuyer,
                binding.reportFormText.text.toString(), binding.restaurantFormRating2.rating.toDouble(),
                this.jobCat, this.jobId, this.jobDesc, offerId, false)

            ratingListener?.onReviewingAfterDeal(rating)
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
        fun onReviewingAfterDeal(review: ReviewRating)
    }

}
