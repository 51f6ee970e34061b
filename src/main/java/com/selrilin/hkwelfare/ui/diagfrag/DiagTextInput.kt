package com.selrilin.hkwelfare.ui.diagfrag

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.DialogFragment

import com.selrilin.hkwelfare.databinding.DialogTextinputBinding

/**
 * Shows title above one text field filled with p1, with p2 as its hint. On submit it hands the
 * current value to the listener.
 */
class DiagTextInput( private val textListener: SubmitTextListener, private val title: String, private val p1: String, private val p2: String ) : DialogFragment() {

    private var _binding: DialogTextinputBinding? = null
    // This property is only valid between onCreateView and
    // onDestroyView.
    private val binding get() = _binding!!


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        _binding = DialogTextinputBinding.inflate(inflater, container,false)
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

        binding.qnText.text = title
        binding.restaurantFormText.setText(p1)
        binding.restaurantFormText.hint = p2
    }


    override fun onResume() {
        super.onResume()
        dialog?.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }

    private fun onSubmitClicked() {
        // The value is sent as typed, with no check; the listener validates it.
        textListener.onSubmitText( binding.restaurantFormText.text.toString() )
        dismiss()
    }

    /**
     * Cancelling reports nothing to the listener.
     */
    private fun onCancelClicked() {
        dismiss()
    }

    interface SubmitTextListener {
        fun onSubmitText( theText: String )
    }
}
