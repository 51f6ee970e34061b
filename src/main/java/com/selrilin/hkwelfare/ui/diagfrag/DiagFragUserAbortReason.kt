/*
 * Shows a dialog where the user picks reasons for ending a transaction, using three toggle buttons
 * plus free text, and reports the result as a negative review through RatingListener. Each toggle
 * flips its flag and recolours its button and label. Submit checks the flags and the text and may
 * ask the user to confirm. doReview then joins the text and the selected reasons into one string
 * and hands a ReviewRating and a code to the listener before dismissing. All view access goes
 * through binding, so clicks only work between onCreateView and onDestroyView.
 */
package com.selrilin.hkwelfare.ui.diagfrag

import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.DialogFragment

import com.selrilin.hkwelfare.R
import com.selrilin.hkwelfare.databinding.DialogAbortreasonBinding
import com.selrilin.hkwelfare.extension.showAlertDialogU
import com.selrilin.hkwelfare.model.ReviewRating
import com.google.firebase.auth.FirebaseAuth

class DiagFragUserAbortReason( private val ratingListener: RatingListener ) : DialogFragment() {

    /**
     * Selection flags flipped by the three option buttons and read only when submitting; options 1
     * and 2 share the txtOpt12 label, while option 3 has its own.
     */
    var isOpt1 = false
    var isOpt2 = false
    var isOpt3 = false

    private var _binding: DialogAbortreasonBinding? = null
    // This property is only valid between onCreateView and
    // onDestroyView.
    private val binding get() = _binding!!


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        _binding = DialogAbortreasonBinding.inflate(inflater, container,false)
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

        binding.btnOpt1.setOnClickListener {
            isOpt1 = !isOpt1
            binding.btnOpt1.setBackgroundResource(
                if (isOpt1) R.drawable.button_rounded_infill_orange
                else R.drawable.button_rounded_infill_white_grayborder )
            binding.btnOpt1.setTextColor(if (isOpt1) (Color.BLACK) else (Color.GRAY))
            // The shared label stays blue while either option 1 or option 2 is on, so it is
            // recomputed from both flags, not only the one just flipped.
            binding.txtOpt12.setTextColor( if (isOpt1 || isOpt2) Color.BLUE else Color.GRAY )
        }
        binding.btnOpt2.setOnClickListener {
            isOpt2 = !isOpt2
            binding.btnOpt2.setBackgroundResource(
                if (isOpt2) R.drawable.button_rounded_infill_orange
                else R.drawable.button_rounded_infill_white_grayborder )
            binding.btnOpt2.setTextColor(if (isOpt2) (Color.BLACK) else (Color.GRAY))
            binding.txtOpt12.setTextColor( if (isOpt1 || isOpt2) Color.BLUE else Color.GRAY )
        }
        binding.btnOpt3.setOnClickListener {
            isOpt3 = !isOpt3
            binding.btnOpt3.setBackgroundResource(
                if (isOpt3) R.drawable.button_rounded_infill_orange
                else R.drawable.button_rounded_infill_white_grayborder )
            binding.btnOpt3.setTextColor( if (isOpt3) (Color.BLACK) else (Color.GRAY))
            binding.txtOpt3.setTextColor( if (isOpt3) (Color.RED) else (Color.GRAY))
        }
    }


    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the full-width, content-height window size is reapplied each
        // time the dialog comes back.
        dialog?.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }

    private fun onSubmitClicked() {
        // Refuses to submit when the text is empty and no option is on; the alert's positive
        // action does nothing, so the dialog stays open for the user to choose.
        if ( binding.restaurantFormText.text.toString()  == "" && isOpt1 == false && isOpt2 == false && isOpt3 == false ) {
            showAlertDialogU("注意","請選擇中止交易原因",
                "好的", "暫時不要",
                { p0: DialogInterface, p1: Int -> }, requireContext())
        } else if ( isOpt3 ) {
            // Option 3 takes priority: whenever it is on, doReview waits for the user to confirm
            // in this alert, even if other options are also on.
            showAlertDialogU("注意","選擇「未有赴約」原因，將會給予負評對方，確定嗎？",
                "是", "取消",
                { p0: DialogInterface, p1: Int -> doReview()}, requireContext())
        } else {
            doReview()
        }
    }

    private fun doReview() {
        val currentUser = FirebaseAuth.getInstance().currentUser

        var reason = binding.restaurantFormText.text.toString()

        // Appends each selected reason in option order after any typed text, joined by 、; e.g.
        // text "遲到" with options 1 and 3 gives "遲到、未能協商、未有按時赴約", and option 1 alone with no text
        // gives "未能協商".
        if ( isOpt1 ) reason = if ( reason != "" ) "$reason、未能協商" else "未能協商"
        if ( isOpt2 ) reason = if ( reason != "" ) "$reason、失聯" else "失聯"
        if ( isOpt3 ) reason = if ( reason != "" ) "$reason、未有按時赴約" else "未有按時赴約"

        // Every abort reason gets the 負評： prefix, even when it holds only typed text.
        reason = "負評：$reason"

        // With no signed-in user nothing reaches the listener, but the dialog still closes.
        if (currentUser != null) {
            val rating = ReviewRating(
                currentUser,
                1,
                reason,
                0.0,
                "", "", "", "",
                true
            )
            // The code is picked by priority: 4 if option 3 is on, else 3 if option 2 is on, else
            // 2, which covers option 1 alone or text only. The rating above is fixed at 0.0 and
            // its last flag is true, where DiagFragUserRating passes the star value and false.
            ratingListener.onRating( rating, if (isOpt3) 4 else if (isOpt2) 3 else 2 )
        }
        dismiss()
    }

    private fun onCancelClicked() {
        dismiss()
    }

    interface RatingListener {
        fun onRating( rating: ReviewRating, updateOfferTo: Int )
    }

    companion object {
        const val TAG = "RatingDialog"
    }
}
