/*
 * Shows a rating dialog with a star bar, free text and three toggle buttons for praise tags, and
 * passes the result to RatingListener as a ReviewRating. A toggle click flips its flag and swaps
 * the button background. Submit warns about an empty review and asks for confirmation, then
 * doReview builds the text from the input plus the selected tags, reads the star value and calls
 * the listener before dismissing. All view access goes through binding, which is only valid
 * between onCreateView and onDestroyView.
 */
package com.selrilin.hkwelfare.ui.diagfrag

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.DialogFragment

import com.google.firebase.auth.FirebaseAuth
import com.selrilin.hkwelfare.R
import com.selrilin.hkwelfare.databinding.DialogUserratingBinding
import com.selrilin.hkwelfare.extension.showAlertDialogU
import com.selrilin.hkwelfare.model.ReviewRating

class DiagFragUserRating( private val ratingListener: RatingListener ) : DialogFragment() {

    /**
     * Tag flags flipped by each button click and read only in onSubmitClicked and doReview.
     */
    var isOpt1 = false
    var isOpt2 = false
    var isOpt3 = false

    private var _binding: DialogUserratingBinding? = null
    // This property is only valid between onCreateView and
    // onDestroyView.
    private val binding get() = _binding!!


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        _binding = DialogUserratingBinding.inflate(inflater, container,false)
        val view = inflater.inflate(R.layout.dialog_rating, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupOnCLick()
    }

    private fun setupOnCLick() {
        binding.restaurantFormButton.setOnClickListener{ onSubmitClicked() }
        binding.restaurantFormCancel.setOnClickListener{ onCancelClicked() }

        // Unlike the abort dialog, these toggles only change the background and leave the text
        // colour alone.
        binding.btnOpt1.setOnClickListener {
            isOpt1 = !isOpt1
            binding.btnOpt1.setBackgroundResource(
                if (isOpt1) R.drawable.button_rounded_infill_orange
                else R.drawable.button_rounded_infill_white )
        }
        binding.btnOpt2.setOnClickListener {
            isOpt2 = !isOpt2
            binding.btnOpt2.setBackgroundResource(
                if (isOpt2) R.drawable.button_rounded_infill_orange
                else R.drawable.button_rounded_infill_white )
        }
        binding.btnOpt3.setOnClickListener {
            isOpt3 = !isOpt3
            binding.btnOpt3.setBackgroundResource(
                if (isOpt3) R.drawable.button_rounded_infill_orange
                else R.drawable.button_rounded_infill_white )
        }
    }


    override fun onResume() {
        super.onResume()
        dialog?.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }

    private fun onSubmitClicked() {
        // An empty review is allowed: with empty text and no tag on, the alert's positive button
        // still runs doReview, so the user only has to confirm. The star bar plays no part in this
        // check.
        if ( binding.restaurantFormText.text.toString()  == "" && isOpt1 == false && isOpt2 == false && isOpt3 == false ) {
            showAlertDialogU("注意","你沒有任何評價，確定要提交嗎?",
                "好的", "暫時不要",
                { p0: DialogInterface, p1: Int -> doReview()}, requireContext())
        } else {
            doReview()
        }
    }

    private fun doReview() {
        val currentUser = FirebaseAuth.getInstance().currentUser

        var text = binding.restaurantFormText.text.toString()

        // Tags are appended in button order after any typed text, joined by 、; e.g. empty text
        // with options 2 and 3 gives "交談有禮、描述相符".
        if ( isOpt1 ) text = if ( text != "" ) "$text、準時" else "準時"
        if ( isOpt2 ) text = if ( text != "" ) "$text、交談有禮" else "交談有禮"
        if ( isOpt3 ) text = if ( text != "" ) "$text、描述相符" else "描述相符"

        if (currentUser != null) {
            // The star bar value becomes the rating as a Double, and the last flag is false, where
            // the abort dialog passes true.
            val rating = ReviewRating(
                currentUser,
                1,
                text,
                binding.restaurantFormRating.rating.toDouble(),
                "", "", "", "",
                false
            )
            // Called only when someone is signed in; the dismiss below runs in either case.
            ratingListener.onRating( rating )
        }
        dismiss()
    }

    private fun onCancelClicked() {
        dismiss()
    }

    interface RatingListener {
        fun onRating( rating: ReviewRating )
    }

    companion object {
        const val TAG = "RatingDialog"
    }
}
