/*
 * Shows a dialog with two text fields prefilled from p1 and p2 and returns both edited values
 * through SubmitTextListener. Submit reports the current text of both fields and then dismisses;
 * cancel only dismisses and never calls the listener.
 */
package com.selrilin.hkwelfare.ui.diagfrag

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.DialogFragment

import com.selrilin.hkwelfare.R
import com.selrilin.hkwelfare.databinding.DialogText2inputBinding

/**
 * The listener comes in through the constructor, and p1 and p2 serve only as starting text for the
 * two fields.
 */
class DiagText2Input( private val ratingListener: SubmitTextListener, private val p1: String, private val p2: String ) : DialogFragment() {

    private var _binding: DialogText2inputBinding? = null
    // This property is only valid between onCreateView and
    // onDestroyView.
    private val binding get() = _binding!!


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        _binding = DialogText2inputBinding.inflate(inflater, container,false)
        val view = inflater.inflate(R.layout.dialog_rating, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.restaurantFormButton.setOnClickListener{ onSubmitClicked() }
        binding.restaurantFormCancel.setOnClickListener{ onCancelClicked() }

        // Prefilling happens in onViewCreated, after the binding exists, so every newly created
        // view starts again from p1 and p2.
        binding.fromTextInput1.setText(p1)
        binding.fromTextInput2.setText(p2)
    }


    override fun onResume() {
        super.onResume()
        dialog?.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }

    private fun onSubmitClicked() {
        // Sends field 1 then field 2, in that order, as they stand at click time; an empty field
        // is passed as an empty string.
        ratingListener.onSubmitText( binding.fromTextInput1.text.toString(), binding.fromTextInput2.text.toString() )
        dismiss()
    }

    private fun onCancelClicked() {
        dismiss()
    }

    interface SubmitTextListener {
        fun onSubmitText( s1: String, s2: String  )
    }

    companion object {
        const val TAG = "diagText2input"
    }
}
