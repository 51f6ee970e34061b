/*
 * Shows a star bar prefilled with the value passed to the constructor. On submit it sends a
 * StarRatingModel of the signed-in user and the bar's value to a StarRatingListener. The listener
 * can only come from the host context in onAttach, as there is no setter.
 */
package com.selrilin.hkwelfare.ui.diagfrag

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.DialogFragment

import com.google.firebase.auth.FirebaseAuth
import com.selrilin.hkwelfare.R
import com.selrilin.hkwelfare.databinding.DialogStarBinding
import com.selrilin.hkwelfare.model.StarRatingModel

class DiagFragStar(private val starvalue:Double)  : DialogFragment() {

    private var ratingListener: StarRatingListener? = null
    private var _binding : DialogStarBinding? = null
    private val binding get()=_binding!!

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = DialogStarBinding.inflate(inflater, container, false)
        inflater.inflate(
                R.layout.dialog_rating, container, false)

        return binding.root
    }
    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.restaurantFormButton.setOnClickListener { onSubmitClicked() }
        binding.restaurantFormCancel.setOnClickListener { onCancelClicked() }
        // The constructor's Double is narrowed to Float for the bar; submit reads the bar back as
        // a Double.
        binding.restaurantFormRating.rating=starvalue.toFloat()
    }


    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A host that does not implement the listener leaves it null, so submits are dropped
        // silently while the dialog still closes.
        if (context is StarRatingListener) {
            ratingListener = context
        }
    }

    override fun onResume() {
        super.onResume()
        dialog?.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }


    private fun onSubmitClicked() {
        // No signed-in user means no callback, but dismiss below still runs.
        FirebaseAuth.getInstance().currentUser?.let {user->
            val rating= StarRatingModel(user,binding.restaurantFormRating.rating.toDouble())
            ratingListener?.onSubmitStarRating(rating)
        }

        dismiss()
    }

    private fun onCancelClicked(){
        dismiss()
    }

    companion object {
        const val TAG = "RatingDialog"
    }

    interface StarRatingListener {
        fun onSubmitStarRating(ratingModel: StarRatingModel)
    }
}
